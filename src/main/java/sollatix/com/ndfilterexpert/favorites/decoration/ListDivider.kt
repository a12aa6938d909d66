/*
 * Draws the given drawable as a divider strip below every visible child of a RecyclerView,
 * spanning the list's width inside its left and right padding. The drawable is loaded once when
 * the decoration is built, and if that load yields null, nothing is ever drawn.
 */
package sollatix.com.ndfilterexpert.favorites.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

class ListDivider(context: Context, resId: Int): androidx.recyclerview.widget.RecyclerView.ItemDecoration() {

    private val divider = ContextCompat.getDrawable(context, resId)

    override fun onDraw(c: Canvas, parent: androidx.recyclerview.widget.RecyclerView, state: androidx.recyclerview.widget.RecyclerView.State) {
        super.onDraw(c, parent, state)

        if(divider == null)
            return

        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        // The range includes childCount itself, so `getChildAt` returns null on the last pass and
        // the `?: return` ends drawing there.
        for(i in 0..parent.childCount){
            val child = parent.getChildAt(i) ?: return
            val params = (child.layoutParams as androidx.recyclerview.widget.RecyclerView.LayoutParams)

            // The strip begins below the child's bottom margin, so a child 200 px tall with a 4 px
            // margin and an 8 px drawable gets a divider covering 204 to 212.
            val top = child.bottom + params.bottomMargin
            val bottom = top + divider.intrinsicHeight
            divider.setBounds(left, top, right, bottom)
            divider.draw(c)
        }
    }
}
