/*
 * Handles swipe-to-delete for single favorite rows: moves are refused, and a completed swipe is
 * passed to SwipeListener with the adapter position. During a swipe, onChildDraw paints the
 * coloured strip and delete icon into the area the row uncovers. The default UI util shifts only
 * valueLayout in both draw callbacks, and onSelectedChanged and clearView set up and undo that
 * shift. All casts expect FavoriteAdapter.FavoriteViewHolder, so any other holder type throws
 * ClassCastException.
 */
package sollatix.com.ndfilterexpert.favorites.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import sollatix.com.ndfilterexpert.pro.R

class FavoriteSwipeCallback(
        context: Context,
        dragDirs: Int,
        swipeDirs: Int,
        private val swipeListener: SwipeListener
) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {
    private val background = ColorDrawable(ContextCompat.getColor(context,R.color.colorPinkAccentDark))

    /**
     * If the drawable is null, only the icon drawing is skipped; the white tint is set once here.
     */
    private val deleteIcon = ContextCompat.getDrawable(context,
            R.drawable.ic_delete_24dp_inverse
    )?.apply {
        setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
    }
    /**
     * Pixel value, in the same units as the view bounds used below.
     */
    private val iconMargin = context.resources.getDimension(R.dimen.margin_medium)

    override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
    ): Boolean {
        // No move is ever accepted, so drag directions given to the constructor do nothing.
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // adapterPosition may be RecyclerView.NO_POSITION (-1) while updates are pending; the
        // listener receives it as is.
        swipeListener.onItemSwiped(viewHolder, direction, viewHolder.adapterPosition)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // The holder is null when the gesture returns to idle, so nothing is cast then.
        viewHolder?.let {
            val foregroundView = (viewHolder as FavoriteAdapter.FavoriteViewHolder).valueLayout
            getDefaultUIUtil().onSelected(foregroundView)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        val foregroundView = (viewHolder as FavoriteAdapter.FavoriteViewHolder).valueLayout
        getDefaultUIUtil().clearView(foregroundView)
    }

    override fun onChildDrawOver(
            canvas: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
    ) {
        val foregroundView = (viewHolder as FavoriteAdapter.FavoriteViewHolder).valueLayout

        getDefaultUIUtil().onDraw(
                canvas,
                recyclerView,
                foregroundView,
                dX,
                dY,
                actionState,
                isCurrentlyActive
        )
    }
    override fun onChildDraw(
            canvas: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean) {

        val itemAdapterPosition = viewHolder.adapterPosition

        // An unbound holder skips the whole frame, including the foreground translation.
        if (itemAdapterPosition < 0) return

        val itemView = viewHolder.itemView

        // Bounds run from right + dX to right: with right 1080 and dX -240 the strip covers
        // 840..1080; a positive dX yields an empty rectangle.
        background.setBounds(
                itemView.right + dX.toInt(),
                itemView.top,
                itemView.right,
                itemView.bottom
        )
        background.draw(canvas)

        deleteIcon?.let {

            // Half of the height left over around the icon: a 128 px row with a 64 px icon gives
            // 32.
            val topBottom = (itemView.bottom - itemView.top - deleteIcon.intrinsicHeight) / 2

            // Holds when dX < -(2 × margin + icon width); with margin 16 and width 64 that is -96,
            // and at dX -240 the icon is fixed at 1000..1064.
            if (itemView.right + dX < (itemView.right - iconMargin - deleteIcon.intrinsicWidth - iconMargin).toInt()) {
                deleteIcon.setBounds(
                        (itemView.right - iconMargin - deleteIcon.intrinsicWidth).toInt(),
                        itemView.top + topBottom,
                        (itemView.right - iconMargin).toInt(),
                        itemView.top + deleteIcon.intrinsicHeight + topBottom
                )
            } else {
                // Short of that, the icon follows the strip's left edge at one margin inside it:
                // dX -40 gives 1056..1120, past the row's right edge.
                deleteIcon.setBounds(
                        (itemView.right + dX + iconMargin).toInt(),
                        itemView.top + topBottom,
                        (itemView.right + dX + iconMargin + deleteIcon.intrinsicWidth).toInt(),
                        itemView.top + deleteIcon.intrinsicHeight + topBottom
                )
            }

            deleteIcon.draw(canvas)
        }

        // Only the foreground moves, as onChildDrawOver moves it; moving the row as well would
        // carry the foreground twice as far. This runs before the row's children are drawn, so the
        // background and icon are painted underneath.
        getDefaultUIUtil().onDraw(
                canvas,
                recyclerView,
                (viewHolder as FavoriteAdapter.FavoriteViewHolder).valueLayout,
                dX,
                dY,
                actionState,
                isCurrentlyActive
        )
    }

    override fun convertToAbsoluteDirection(flags: Int, layoutDirection: Int): Int {
        return super.convertToAbsoluteDirection(flags, layoutDirection)
    }

    /**
     * Receives the swiped holder, the direction and a position that can be -1.
     */
    interface SwipeListener {
        fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int)
    }
}
