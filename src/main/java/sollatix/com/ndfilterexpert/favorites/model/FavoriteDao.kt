/*
 * Declares storage operations for favorites: insert, list in either sort order as LiveData, and
 * delete or count by exposure and filter value.
 */
package sollatix.com.ndfilterexpert.favorites.model

import androidx.lifecycle.LiveData

interface FavoriteDao {
    fun insertFavorite(favorite: FavoriteItem)

    fun getFavoritesAscending(): LiveData<List<FavoriteItem>>

    fun getFavoritesDescending(): LiveData<List<FavoriteItem>>

    fun deleteFavorite(exposureValue: Double, filterValue: Double): Int

    fun countFavorites(exposureValue: Double, filterValue: Double): Int
}
