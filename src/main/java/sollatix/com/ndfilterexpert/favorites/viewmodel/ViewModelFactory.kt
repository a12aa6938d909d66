/*
 * Builds FavoriteListViewModel instances with a shared repository.
 */
package sollatix.com.ndfilterexpert.favorites.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import sollatix.com.ndfilterexpert.favorites.model.FavoriteRepository

class ViewModelFactory(private val repository: FavoriteRepository) : ViewModelProvider.NewInstanceFactory(){

    /**
     * Ignores modelClass, so a request for any other class receives a FavoriteListViewModel
     * through an unchecked cast.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return FavoriteListViewModel(repository) as T
    }
}
