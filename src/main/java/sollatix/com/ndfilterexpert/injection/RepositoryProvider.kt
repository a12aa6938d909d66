package sollatix.com.ndfilterexpert.injection

import android.content.Context

import sollatix.com.ndfilterexpert.data.AppDatabase
import sollatix.com.ndfilterexpert.favorites.model.FavoriteRepository
import sollatix.com.ndfilterexpert.favorites.model.MultiFilterRepository
import sollatix.com.ndfilterexpert.favorites.viewmodel.MultiFilterViewModelFactory
import sollatix.com.ndfilterexpert.favorites.viewmodel.ViewModelFactory

/**
 * Builds the view model factories. Both repositories get their DAOs from AppDatabase.getInstance
 * with the given context.
 */
object RepositoryProvider {

    /**
     * Returns a ViewModelFactory wrapping the favorite repository, not the repository itself.
     */
    fun provideFavoriteRepository(context: Context): ViewModelFactory {
        val repository = provideFavoriteDao(context)
        return ViewModelFactory(repository)
    }

    /**
     * Returns a MultiFilterViewModelFactory wrapping the repository for combined filters.
     */
    fun provideFavoriteManager(context: Context): MultiFilterViewModelFactory {
        val repository = provideMultiFilterDao(context)
        return MultiFilterViewModelFactory(repository)
    }

    private fun provideFavoriteDao(context: Context): FavoriteRepository {
        return FavoriteRepository.getInstance(
                AppDatabase.getInstance(context).favoriteDao())
    }

    private fun provideMultiFilterDao(context: Context): MultiFilterRepository {
        return MultiFilterRepository.getInstance(
                AppDatabase.getInstance(context).combinedFilterDao())
    }
}
