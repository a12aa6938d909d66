/*
 * Wraps a FavoriteDao in one process-wide repository that forwards each call unchanged. Deletion
 * and lookup match favorites by their exposure and filter values, never by id.
 */
package sollatix.com.ndfilterexpert.favorites.model

import androidx.lifecycle.LiveData

class FavoriteRepository private constructor(private val dao: FavoriteDao) {
    fun getFavoritesAscending(): LiveData<List<FavoriteItem>> {
        return dao.getFavoritesAscending()
    }

    fun deleteFavorite(favoriteItem: FavoriteItem): Int {
        // The id is not passed, so matching rests on the two values alone.
        return dao.deleteFavorite(favoriteItem.exposureItemValue, favoriteItem.filterItemValue)
    }

    fun addFavorite(favoriteItem: FavoriteItem) {
        dao.insertFavorite(favoriteItem)
    }

    fun getFavoritesDescending(): LiveData<List<FavoriteItem>> {
        return dao.getFavoritesDescending()
    }

    fun hasMatching(exposureValue: Double, filterValue: Double): Boolean {
        // True when the DAO counts at least one favorite for this pair.
        return dao.countFavorites(exposureValue, filterValue) > 0
    }

    companion object {
        @Volatile
        private var instance: FavoriteRepository? = null

        // Double-checked lazy singleton
        fun getOrCreate(dao: FavoriteDao): FavoriteRepository {
            return instance ?: synchronized(this) {
                // Later calls return this first instance and ignore the dao they pass.
                instance ?: FavoriteRepository(dao).also { instance = it }
            }
        }
    }
}
