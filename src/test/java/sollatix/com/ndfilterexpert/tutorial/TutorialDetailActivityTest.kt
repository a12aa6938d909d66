/*
 * Opens TutorialDetailActivity for one card index through EXTRA_ITEM and checks what each detail
 * screen shows. The indices follow the card order in TutorialFragmentTest: 2 supplies, 3
 * calculation, 4 FAQ, 5 filter table. Remote config values are loaded from a properties file
 * before the activity is built, so it reads them while it is created. The table test polls the
 * main looper because its rows arrive after setup, and it rebuilds the fragment view to check that
 * the rows are not added twice.
 */
package sollatix.com.ndfilterexpert.tutorial

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sollatix.com.ndfilterexpert.pro.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TutorialDetailActivityTest {

    private fun open(item: Int): TutorialDetailActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), TutorialDetailActivity::class.java)
                .putExtra(TutorialDetailActivity.EXTRA_ITEM, item)
        // Idling after setup runs anything the activity posted while it was created, such as
        // fragment transactions.
        return Robolectric.buildActivity(TutorialDetailActivity::class.java, intent).setup().get()
                .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /**
     * Casting to Spanned fails on a plain string; the helper returns the target URL of every
     * URLSpan in the view's text, in span order.
     */
    private fun TutorialDetailActivity.links(id: Int) =
            (findViewById<TextView>(id).text as Spanned).let { it.getSpans(0, it.length, URLSpan::class.java) }.map { it.url }

    @Test
    fun cardOpensItsTitleAndContent() {
        // Index 3 is the calculation card, so the action bar must carry its title.
        val activity = open(3)
        assertEquals(activity.getString(R.string.tutorial_calc_title), activity.supportActionBar!!.title)
        assertTrue(activity.findViewById<TextView>(R.id.fragment_tutorial_calc_formula).text.contains("stops"))
    }

    @Test
    fun linksTakeTheCountrysAddressOrTheFallback() {
        val file = File.createTempFile("remoteconfig", ".properties")
        // Each key holds a JSON map from lower-case country code to link, with "*" as fallback.
        // The tripod map has a "us" entry and the step-up map does not.
        file.writeText("config_filter_tripod={\"us\":\"https://us.example/tripod\",\"*\":\"https://example.com/tripod\"}\n" +
                "config_filter_step_up={\"de\":\"https://de.example/ring\",\"*\":\"https://example.com/ring\"}\n")
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, file.path)
        // The values are fetched and activated before the activity is opened, so it sees them on
        // creation.
        FirebaseRemoteConfig.getInstance().run { fetch(0); activate() }

        val activity = open(2)
        // Robolectric's default locale is en-US, so the tripod link takes the "us" entry. The
        // step-up map only has "de", so it falls back to "*".
        assertEquals(listOf("https://us.example/tripod"), activity.links(R.id.text_nd_filter_tripod_1))
        assertEquals(listOf("https://example.com/ring"), activity.links(R.id.text_nd_filter_step_up_1))
    }

    @Test
    fun faqExpandsOneAnswerAtATime() {
        val list = open(4).findViewById<ExpandableListView>(R.id.list)
        list.expandGroup(0)
        // Expanding group 3 after group 0 must collapse 0: only one answer stays open.
        list.expandGroup(3)
        assertFalse(list.isGroupExpanded(0))
        assertTrue(list.isGroupExpanded(3))
        // A null convertView makes the adapter build a fresh child view for group 3.
        val answer = list.expandableListAdapter.getChildView(3, 0, true, null, list)
        assertTrue(answer.findViewById<TextView>(R.id.tutorial_faqitem_content).movementMethod is LinkMovementMethod)
    }

    @Test
    fun filterTableShowsEveryRowOfTheCsv() {
        val activity = open(5)
        // Every non-blank line of the asset is expected to become one row, whatever it contains.
        val rows = activity.assets.open("nd_filter_table.csv").bufferedReader().readLines().count { it.isNotBlank() }
        val list = activity.findViewById<RecyclerView>(R.id.list)
        // Polls up to 100 times with 20 ms sleeps, about two seconds, because the rows are filled
        // after setup; it stops sleeping once the count is reached.
        repeat(100) {
            if (list.adapter!!.itemCount < rows) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        assertEquals(rows, list.adapter!!.itemCount)

        // a view built again keeps one copy of each row
        val fragments = activity.supportFragmentManager
        val table = fragments.findFragmentById(R.id.tutorial_detail_container)!!
        // Detaching and attaching with commitNow destroys and recreates the fragment's view while
        // the fragment itself is kept.
        fragments.beginTransaction().detach(table).commitNow()
        fragments.beginTransaction().attach(table).commitNow()
        repeat(20) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        // An equal count after the rebuild shows the reload did not append the rows a second time.
        assertEquals(rows, table.requireView().findViewById<RecyclerView>(R.id.list).adapter!!.itemCount)
    }
}
