/*
 * Runs the intro activity and finds its pager by walking the view tree, since the pager is built
 * in code without a layout id. The test moves to the last slide, clicks that slide's button, and
 * expects the intro state to be stored and the activity to finish.
 */
package sollatix.com.ndfilterexpert.intro

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sollatix.com.ndfilterexpert.calc.AppPreferences
import sollatix.com.ndfilterexpert.pro.R

@RunWith(RobolectricTestRunner::class)
class AppIntroActivityTest {

    /**
     * Depth-first search; the sequence is lazy, so it stops at the first ViewPager found and
     * returns null when there is none.
     */
    private fun pagerIn(view: View): ViewPager? = when (view) {
        is ViewPager -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { pagerIn(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun lastSlideButtonStoresTheStateAndCloses() {
        val activity = Robolectric.buildActivity(AppIntroActivity::class.java).setup().get()
        val pager = pagerIn(activity.window.decorView)!!
        assertEquals(3, pager.adapter!!.count)

        // With three slides, index 2 is the last one. The idle lets the pager create that slide's
        // view so its button can be found.
        pager.currentItem = 2
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<Button>(R.id.button).performClick()

        // The read defaults to 0, so 1 proves the button wrote the state.
        assertEquals(1, AppPreferences.PreferenceStore.getInt(activity, "sollatix.com.ndfilterexpert.introduction.state", 0))
        assertTrue(activity.isFinishing)
    }
}
