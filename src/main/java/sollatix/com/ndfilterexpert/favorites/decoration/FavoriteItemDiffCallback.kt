/*
 * Lets ListAdapter treat FavoriteItems with the same id as one row and rebind it only when ==
 * between old and new reports a difference.
 */
package sollatix.com.ndfilterexpert.favorites.decoration

import androidx.recyclerview.widget.DiffUtil
import sollatix.com.ndfilterexpert.favorites.model.FavoriteItem

class FavoriteItemDiffCallback : DiffUtil.ItemCallback<FavoriteItem>() {
    override fun areItemsTheSame(oldItem: FavoriteItem, newItem: FavoriteItem): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: FavoriteItem, newItem: FavoriteItem): Boolean {
        return oldItem == newItem
    }
}
