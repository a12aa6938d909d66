/*
 * Binds FavoriteItem rows into a RecyclerView, with ListAdapter diffing updates through
 * FavoriteItemDiffCallback. Each row shows the exposure key, the first word of the filter key and
 * the item's currentResult as a duration. The duration goes through formatRemaining or straight
 * through TimeFormatter, depending on a preference read once at construction. Clicks reach the
 * listener through the bound item kept in the row view's tag, and FavoriteSwipeCallback slides the
 * holder's valueLayout during a swipe.
 */
package sollatix.com.ndfilterexpert.favorites.decoration

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import sollatix.com.ndfilterexpert.calc.AppPreferences
import sollatix.com.ndfilterexpert.calc.ExposureEstimator
import sollatix.com.ndfilterexpert.calc.TimeFormatter
import sollatix.com.ndfilterexpert.favorites.FavoriteFragment
import sollatix.com.ndfilterexpert.favorites.model.FavoriteItem
import sollatix.com.ndfilterexpert.pro.R

class FavoriteAdapter(
    private val context: Context,
    private val listener: FavoriteFragment.OnListInteractionListener?
    ) : ListAdapter<FavoriteItem, FavoriteAdapter.FavoriteViewHolder>(FavoriteItemDiffCallback()) {

    private val LOG_TAG = FavoriteAdapter::class.simpleName



    private val expEstimator = ExposureEstimator.ndFilters().toList()

    /**
     * Read once when the adapter is built, so a later change to this preference shows only in a
     * new adapter.
     */
    private val termsAccepted =
            AppPreferences.getBoolean(
                    context,
                    "sollatix.com.ndfilterexpert.terms.state",
                    true
            )

    /**
     * Public form of getItem for callers that hold only a position; the position must lie within
     * the list currently submitted.
     */
    fun getFavoriteItem(position: Int): FavoriteItem =
        getItem(position)

    /**
     * attachToRoot is false because RecyclerView adds the row to its parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val layout = R.layout.fragment_favorite_list_item
        val favoriteView = layoutInflater.inflate(layout, parent, false)
        return FavoriteViewHolder(favoriteView)
    }

    private fun formatRemaining(remaining: Double): String {
        return when {
            // Written as a negated comparison, so NaN lands here along with 3600 and above; 7200.0
            // becomes 7200000 ms.
            !(remaining < 3600) -> {
                TimeFormatter.formatDuration((remaining * 1000).toLong())
            }
            remaining < 1 -> {
                when {
                    // Below 0.3 or above 0.99 the reciprocal is shown, truncated by toInt(): 0.25
                    // gives 4 and 0.995 gives 1.
                    remaining < 0.3 || remaining > 0.99 -> {
                        context.getString(R.string.labelCountdownPlaceholderSecond, (1.0 / remaining).toInt())
                    }
                    else -> {
                        // Between 0.3 and 0.99 the value is shown in tenths: 0.5 gives 5, and 0.37
                        // gives 3.
                        context.getString(R.string.labelCountdownPlaceholderSeconds, (remaining * 10).toInt())
                    }
                }
            }
            else -> {
                // Values from 1 up to 3600 use the same formatter with its second argument set to
                // true.
                TimeFormatter.formatDuration((remaining * 1000).toLong(), true)
            }
        }
    }

    override fun onBindViewHolder(holder: FavoriteViewHolder, position: Int) {
        val item = getItem(position)
        holder.exposureView.text = item.exposureItemKey
        // Keeps the text before the first space; a key with no space is shown whole, and an empty
        // key stays empty.
        holder.filterView.text = item.filterItemValueKey.split(" ")[0]
        //set results
        if (termsAccepted) {
            holder.timestampView.text = formatRemaining(item.currentResult)
        } else {
            // Truncates to whole milliseconds: 2.5 s becomes 2500, and 0.0004 s becomes 0.
            val millis = (item.currentResult * 1000).toLong()
            holder.timestampView.text = TimeFormatter.formatDuration(millis)
        }
        with(holder.itemView)
        {
            // Rebinding overwrites the tag, so the shared click listener always reads the item
            // this row currently shows.
            tag = item
            setOnClickListener(itemClickListener)
        }
    }

    private val itemClickListener = View.OnClickListener { view ->
        val item = view.tag as FavoriteItem
        listener?.onFavoriteItemSelected(item)
    }

    class FavoriteViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val valueLayout: ConstraintLayout = itemView.findViewById(R.id.favorite_item_value_layout)
        val exposureView: TextView = itemView.findViewById(R.id.favorite_item_exposure_selection)
        val filterView: TextView = itemView.findViewById(R.id.favorite_item_filter_selection)
        val timestampView: TextView = itemView.findViewById(R.id.favorite_item_timestamp)
    }
}
