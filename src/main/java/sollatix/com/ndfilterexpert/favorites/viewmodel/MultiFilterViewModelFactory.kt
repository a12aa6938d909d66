/*
 * Gives ViewModelProvider MultiFilterViewModel instances built on one shared repository; create
 * returns that type whatever class is asked for, cast unchecked to T.
 */
package sollatix.com.ndfilterexpert.favorites.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import sollatix.com.ndfilterexpert.favorites.model.MultiFilterRepository

class MultiFilterViewModelFactory(
    private val repository: MultiFilterRepository
    ) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MultiFilterViewModel(repository) as T
        }
    }
