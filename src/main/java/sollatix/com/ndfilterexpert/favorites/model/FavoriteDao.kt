package sollatix.com.ndfilterexpert.favorites.model

import androidx.lifecycle.LiveData

interface FavoriteDao {
    fun addFavorite(favorite: FavoriteItem)

    fun getFavorites(): LiveData<List<FavoriteItem>>

    fun observeFavorites(): LiveData<List<FavoriteItem>>

    fun countSimilar(exposureValue: Double, filterValue: Double): Int

    /**
     * hasMatching treats any count above zero as a match.
     */
    fun countMatching(exposureValue: Double, filterValue: Double): Int
}
