/*
 * Matches combined favorites by itemUuid, and treats contents as unchanged only while the
 * data-class equality over uuid and items holds.
 */
package sollatix.com.ndfilterexpert.favorites.decoration

import androidx.recyclerview.widget.DiffUtil

class FavoriteCombinedDiffCallback : DiffUtil.ItemCallback<FavoriteCombinedItem>() {


    override fun areItemsTheSame(oldItem: FavoriteCombinedItem, newItem: FavoriteCombinedItem) =
        oldItem.itemUuid == newItem.itemUuid

    override fun areContentsTheSame(oldItem: FavoriteCombinedItem, newItem: FavoriteCombinedItem) =
        oldItem == newItem

}
