package sollatix.com.ndfilterexpert.injection

import android.content.Context

import sollatix.com.ndfilterexpert.data.AppDatabase
import sollatix.com.ndfilterexpert.favorites.model.FavoriteRepository
import sollatix.com.ndfilterexpert.favorites.model.MultiFilterRepository
import sollatix.com.ndfilterexpert.favorites.viewmodel.MultiFilterViewModelFactory
import sollatix.com.ndfilterexpert.favorites.viewmodel.ViewModelFactory

/**
 * Builds the view model factories. Both repositories get their DAOs from AppDatabase.getInstance
 * (getDatabase) with the given context.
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

    fun provideMultiFilterRepository(context: Context) = provideFavoriteManager(context)

    private fun provideFavoriteDao(context: Context): FavoriteRepository {
        return FavoriteRepository.getOrCreate(
                AppDatabase.getDatabase(context).getFavoriteDao())
    }

    private fun provideMultiFilterDao(context: Context): MultiFilterRepository {
        return MultiFilterRepository.getOrCreate(
                AppDatabase.getDatabase(context).getCombinedFilterDao())
    }
}
