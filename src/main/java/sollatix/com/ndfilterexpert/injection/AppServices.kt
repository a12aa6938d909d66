/*
 * Gives the expert screen a ViewModelProvider factory that builds its view model with the default
 * shared preferences.
 */
package sollatix.com.ndfilterexpert.injection

import android.content.Context
import android.preference.PreferenceManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import sollatix.com.ndfilterexpert.calculator.expert.viewmodel.ExpertViewModel

/**
 * Builds the expert screen's view model factory; the view model keeps its state in the default
 * shared preferences.
 */
object AppServices {

    /**
     * create ignores modelClass and always builds an ExpertViewModel. Because the cast is
     * unchecked, asking for any other class fails with ClassCastException where the result is
     * used.
     */
    fun provideExpertViewModelFactory(context: Context): ViewModelProvider.Factory =
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ExpertViewModel(PreferenceManager.getDefaultSharedPreferences(context.applicationContext)) as T
        }
}
