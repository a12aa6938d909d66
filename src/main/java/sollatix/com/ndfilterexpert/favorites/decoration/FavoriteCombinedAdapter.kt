/*
 * Binds FavoriteCombinedItem groups into a RecyclerView, showing the first entry's exposure key,
 * the joined filter keys and an estimated duration. The duration is recomputed on every bind in a
 * background coroutine and written on the main thread. The duration view's tag records which item
 * the row still shows. Clicks reach the listener through the item kept in the row view's tag.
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
import sollatix.com.ndfilterexpert.calc.TimeFormatter
import sollatix.com.ndfilterexpert.favorites.FavoriteMultiFragment
import sollatix.com.ndfilterexpert.favorites.format.estimateExposure
import sollatix.com.ndfilterexpert.favorites.format.formatCountdown
import sollatix.com.ndfilterexpert.favorites.format.joinFilterKeys
import sollatix.com.ndfilterexpert.pro.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FavoriteCombinedAdapter(
    val context: Context,
    private val listener: FavoriteMultiFragment.OnListInteractionListener?
) :
    ListAdapter<FavoriteCombinedItem, FavoriteCombinedAdapter.FavoriteCombinedViewHolder>(
        FavoriteCombinedDiffCallback()
    ) {

    private val LOG_TAG = FavoriteCombinedAdapter::class.simpleName


    /**
     * Read once at construction; it chooses formatCountdown over plain TimeFormatter output in
     * calcDurationAsync.
     */
    private val termsAccepted =
            AppPreferences.getBoolean(
                    context,
                    "sollatix.com.ndfilterexpert.terms.state",
                    true
            )


    fun getFavoriteItem(position: Int): FavoriteCombinedItem =
        getItem(position)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteCombinedViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val layout = R.layout.fragment_favorite_multi_list_item
        val favoriteView = layoutInflater.inflate(layout, parent, false)
        return FavoriteCombinedViewHolder(favoriteView)
    }

    override fun onBindViewHolder(holder: FavoriteCombinedViewHolder, position: Int) {
        val item = getItem(position)
        // Requires a non-empty itemList; an empty group throws IndexOutOfBoundsException here.
        holder.exposureView.text = item.itemList[0].exposureItemKey
        holder.filtersView.text = joinFilterKeys(item)
        //set results
        calcDurationAsync(item, holder.durationView)

        with(holder.itemView)
        {
            // This tag on the whole row serves clicks, while the duration TextView carries its own
            // tag for the async check, so the two never collide.
            tag = item
            setOnClickListener(itemClickListener)
        }
    }


    private val itemClickListener = View.OnClickListener { view ->
        val item = view.tag as FavoriteCombinedItem
        listener?.onItemClick(item)
    }

    /**
     * The estimate is computed on Dispatchers.Default; the TextView is written only on Main, and
     * only while it still shows the item, as a reused row may be bound to another by then.
     */
    private fun calcDurationAsync(item: FavoriteCombinedItem, view: TextView) {
        // Set on the main thread before the coroutine starts. The old text is not cleared, so a
        // recycled row keeps the previous duration until this result arrives.
        view.tag = item

        // The coroutine is tied to no lifecycle and runs to completion even after the row is
        // rebound; only the tag check below decides whether its result is used.
        GlobalScope.launch(Dispatchers.Default) {

            val seconds = estimateExposure(item)

            val formatted = if (termsAccepted) formatCountdown(context, seconds) else {
                TimeFormatter.formatDuration(TimeFormatter.secondsToMillis(seconds))
            }

            GlobalScope.launch(Dispatchers.Main) {
                // Identity, not equals: after a rebind to an equal but distinct item this result
                // is dropped too, and that bind's own coroutine supplies the text.
                if (view.tag === item) view.text = formatted
            }
        }
    }


    /**
     * Views are looked up once per holder; valueLayout is the foreground that
     * FavoriteCombinedSwipeCallback slides.
     */
    class FavoriteCombinedViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val valueLayout: ConstraintLayout = itemView.findViewById(R.id.favorite_combined_item_value_layout)
        val exposureView: TextView = itemView.findViewById(R.id.favorite_combined_item_exposure_selection)
        val filtersView: TextView = itemView.findViewById(R.id.favorite_combined_item_additional_filters)
        val durationView: TextView = itemView.findViewById(R.id.favorite_combined_item_duration)
    }
}
