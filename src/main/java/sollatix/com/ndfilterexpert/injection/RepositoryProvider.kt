/*
 * Supplies view model factories for the favorites screens, each wrapping a repository. Each
 * factory call goes through a private getter that passes the matching DAO to the repository's
 * getOrCreate. A new factory is built on every call, while whether the repository is reused
 * depends on getOrCreate. The object itself holds no state.
 */
package sollatix.com.ndfilterexpert.injection

import android.content.Context

import sollatix.com.ndfilterexpert.data.AppDatabase
import sollatix.com.ndfilterexpert.favorites.model.FavoriteRepository
import sollatix.com.ndfilterexpert.favorites.model.MultiFilterRepository
import sollatix.com.ndfilterexpert.favorites.viewmodel.MultiFilterViewModelFactory
import sollatix.com.ndfilterexpert.favorites.viewmodel.ViewModelFactory

/**
 * Builds the view model factories. Both repositories get their DAOs from AppDatabase.getDatabase
 * with the given context.
 */
object RepositoryProvider {

    fun provideFavoriteViewModelFactory(context: Context): ViewModelFactory {
        val repository = getFavoriteRepository(context)
        return ViewModelFactory(repository)
    }

    fun provideMultiFilterViewModelFactory(context: Context): MultiFilterViewModelFactory {
        val repository = getMultiFilterRepository(context)
        return MultiFilterViewModelFactory(repository)
    }

    private fun getFavoriteRepository(context: Context): FavoriteRepository {
        return FavoriteRepository.getOrCreate(
                AppDatabase.getDatabase(context).getFavoriteDao())
    }

    private fun getMultiFilterRepository(context: Context): MultiFilterRepository {
        return MultiFilterRepository.getOrCreate(
                AppDatabase.getDatabase(context).getCombinedFilterDao())
    }
}
