package sollatix.com.ndfilterexpert.tutorial

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import sollatix.com.ndfilterexpert.pro.R
import sollatix.com.ndfilterexpert.tutorial.model.FilterItem

/**
 *  The [FilterItemAdapter] used as the adapter of the recycler view on the [FilterListFragment].
 *  It just contains the items which is modified by the fragment. Every item is bound to its
 *  specific view which is defined in the layout 'fragment_filteritem'
 *
 * @property mValues Items which shall be shown in the view
 */
class FilterItemAdapter (private val mValues: MutableList<FilterItem>) : RecyclerView.Adapter<FilterItemAdapter.FilterViewHolder>() {

    /**
     * Fills one row from the item at this position. The item is also stored as the row's tag, so
     * it can be reached from the view alone.
     */
    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val item = mValues[position]
        holder.factorView.text = item.factor
        holder.densityView.text = item.neutral_density
        holder.porosityView.text = item.porosity
        holder.apertureView.text = item.aperture_stop
        holder.mView.tag = item
    }

    /**
     * Backed directly by the list passed in, so the count follows any change to that list.
     */
    override fun getItemCount(): Int = mValues.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder =
        FilterViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.fragment_filteritem, parent, false)
        )

    /**
     * Looks up the four text views once per holder, so binding does not search the view tree on
     * each bind.
     */
    inner class FilterViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val factorView: TextView = mView.findViewById(R.id.factor)
        val densityView: TextView = mView.findViewById(R.id.density)
        val porosityView: TextView = mView.findViewById(R.id.porosity)
        val apertureView: TextView = mView.findViewById(R.id.aperture)
        override fun toString(): String {
            return super.toString() + factorView.text + ' ' + densityView.text + ' ' + porosityView.text + ' ' + apertureView.text
        }
    }

    /**
     * Adds a item to the adapter
     * @param item Item which shall be added to the list
     */
    fun addItem(item: FilterItem) {
        // Only appends to the list. The caller must send the matching notifyItemInserted itself,
        // as FilterListFragment does.
        mValues.add(item)
    }
}
