/*
 * Checks that inflating each bound screen layout through DataBindingUtil gives that layout's
 * generated binding class, and that the root view leads back to the same binding. Each layout is
 * inflated under the app theme with no parent. The test then compares the binding's class exactly
 * and looks the binding up again from its root view.
 */
package sollatix.com.ndfilterexpert.data

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import sollatix.com.ndfilterexpert.binding.ExposureLayoutBindingImpl
import sollatix.com.ndfilterexpert.binding.FavoriteListBindingImpl
import sollatix.com.ndfilterexpert.binding.MultiFavoriteListBindingImpl
import sollatix.com.ndfilterexpert.binding.TimerLayoutBindingImpl
import sollatix.com.ndfilterexpert.binding.TutorialBindingImpl
import sollatix.com.ndfilterexpert.pro.R

/** DataBindingUtil finds the app's mapper, which binds each screen's layout by its root tag. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingMapperTest {
    @Test
    fun everyBoundLayoutInflatesToItsBinding() {
        // Wrapping the application in AppTheme makes the inflater resolve theme attributes against
        // the app's theme rather than the bare Application's.
        val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        // Each layout is paired with the exact generated class its binding must have.
        mapOf(R.layout.fragment_calculation to ExposureLayoutBindingImpl::class.java,
            R.layout.fragment_counter to TimerLayoutBindingImpl::class.java,
            R.layout.fragment_favorite_list to FavoriteListBindingImpl::class.java,
            R.layout.fragment_favorite_multi to MultiFavoriteListBindingImpl::class.java,
            R.layout.fragment_tutorial_list to TutorialBindingImpl::class.java
        ).forEach { (layout, binding) ->
            val bound = DataBindingUtil.inflate<ViewDataBinding>(inflater, layout, null, false)
            // The classes must match exactly, so a layout mapped to any other binding class fails
            // here.
            assertEquals(binding, bound.javaClass)
            // The tag read back from the root gives the layout again.
            assertEquals(bound, DataBindingUtil.getBinding<ViewDataBinding>(bound.root))
        }
    }
}
