/*
 * Starts MainActivity with the intro marked done, switches the bottom navigation to the tutorial
 * tab and checks its six cards. Clicking the FAQ card must start TutorialDetailActivity with the
 * card's position as EXTRA_ITEM.
 */
package sollatix.com.ndfilterexpert.tutorial

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sollatix.com.ndfilterexpert.MainActivity
import sollatix.com.ndfilterexpert.calc.AppPreferences
import sollatix.com.ndfilterexpert.pro.R

@RunWith(RobolectricTestRunner::class)
class TutorialFragmentTest {

    @Test
    fun sixCardsShowAndACardOpensItsDetail() {
        // Stored before the activity is built, so setup already reads the intro as done.
        AppPreferences.PreferenceStore.putInt(ApplicationProvider.getApplicationContext(),
                "sollatix.com.ndfilterexpert.introduction.state", 1)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Selecting the item drives navigation, and the idle runs the fragment transaction so the
        // cards exist before findViewById.
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_tutorial
        shadowOf(Looper.getMainLooper()).idle()

        val cards = listOf(R.id.list_item_tutorial, R.id.list_item_introduction, R.id.list_item_supplies,
                R.id.list_item_calculation, R.id.list_item_faq, R.id.list_item_filter).map { activity.findViewById<View>(it) }
        assertEquals(List(6) { View.VISIBLE }, cards.map { it.visibility })
        assertEquals(activity.getString(R.string.tutorial_faq_title), cards[4].findViewById<TextView>(R.id.cardViewTitle).text)

        cards[4].performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(TutorialDetailActivity::class.java.name, intent.component!!.className)
        // The default -1 makes a missing extra fail instead of passing as 0.
        assertEquals(4, intent.getIntExtra(TutorialDetailActivity.EXTRA_ITEM, -1))
    }
}
