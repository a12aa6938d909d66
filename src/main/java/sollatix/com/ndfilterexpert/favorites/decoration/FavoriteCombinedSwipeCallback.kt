/*
 * Drives swipe-to-delete for combined favorite rows: dragging does nothing, and a finished swipe
 * goes to SwipeListener with the row's adapter position. While a row moves, onChildDraw paints a
 * coloured strip over the uncovered area plus a delete icon. In both draw callbacks the default UI
 * util translates only the holder's valueLayout, and onSelectedChanged and clearView apply and
 * reset that translation. Every cast assumes FavoriteCombinedAdapter.FavoriteCombinedViewHolder,
 * so any other holder type fails with ClassCastException.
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

class FavoriteCombinedSwipeCallback(
    context: Context,
    dragDirs: Int,
    swipeDirs: Int,
    private val swipeListener: SwipeListener
) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    private val background = ColorDrawable(ContextCompat.getColor(context,R.color.colorPinkAccentDark))

    /**
     * A null drawable skips only the icon in onChildDraw; the white filter is applied once here.
     */
    private val deleteIcon = ContextCompat.getDrawable(context,
        R.drawable.ic_delete_24dp_inverse
    )?.apply {
        setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
    }
    /**
     * getDimension returns pixels, matching the pixel bounds computed in onChildDraw.
     */
    private val iconMargin = context.resources.getDimension(R.dimen.margin_medium)

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Returning false rejects every move, so drag flags passed in have no effect.
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // adapterPosition can be RecyclerView.NO_POSITION (-1) while adapter changes are pending,
        // and it is passed on unchecked.
        swipeListener.onItemSwiped(viewHolder, direction, viewHolder.adapterPosition)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // ItemTouchHelper passes null when the gesture ends, so the cast runs only inside let.
        viewHolder?.let {
            val foregroundView = (viewHolder as FavoriteCombinedAdapter.FavoriteCombinedViewHolder).valueLayout
            getDefaultUIUtil().onSelected(foregroundView)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        val foregroundView = (viewHolder as FavoriteCombinedAdapter.FavoriteCombinedViewHolder).valueLayout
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
        val foregroundView = (viewHolder as FavoriteCombinedAdapter.FavoriteCombinedViewHolder).valueLayout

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

        // A holder without a position draws nothing this frame: no strip, no icon and no
        // foreground offset.
        if (itemAdapterPosition < 0) return

        val itemView = viewHolder.itemView

        // The strip reaches back from the row's right edge by dX: right 1080 and dX -300 give
        // 780..1080, and a rightward swipe (dX > 0) gives an empty rectangle.
        background.setBounds(
            itemView.right + dX.toInt(),
            itemView.top,
            itemView.right,
            itemView.bottom
        )
        background.draw(canvas)

        deleteIcon?.let {

            // Centres the icon vertically: a 144 px row with a 72 px icon gives 36.
            val topBottom = (itemView.bottom - itemView.top - deleteIcon.intrinsicHeight) / 2

            // True once dX passes -(2 × margin + icon width): with margin 16 and width 72 that is
            // -104, and at dX -300 the icon stays pinned at 992..1064.
            if (itemView.right + dX < (itemView.right - iconMargin - deleteIcon.intrinsicWidth - iconMargin).toInt()) {
                deleteIcon.setBounds(
                    (itemView.right - iconMargin - deleteIcon.intrinsicWidth).toInt(),
                    itemView.top + topBottom,
                    (itemView.right - iconMargin).toInt(),
                    itemView.top + deleteIcon.intrinsicHeight + topBottom
                )
            } else {
                // Before that point the icon sits one margin past the strip's left edge, so at dX
                // -50 it spans 1046..1118, partly beyond the row.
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
        // carry the foreground twice as far. ItemTouchHelper calls this before children draw, so
        // the background and icon sit beneath the row.
        getDefaultUIUtil().onDraw(
            canvas,
            recyclerView,
            (viewHolder as FavoriteCombinedAdapter.FavoriteCombinedViewHolder).valueLayout,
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
     * The position may be -1, as onSwiped forwards adapterPosition unchecked.
     */
    interface SwipeListener {
        fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int)
    }
}
