/*
 * Checks with Robolectric that clicking the download button on the support screen asks the
 * platform to view the pro package's store page. No activity is actually launched: the intent is
 * read back from the activity's shadow, which records every startActivity call.
 */
package sollatix.com.ndfilterexpert.favorites

import android.content.Intent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sollatix.com.ndfilterexpert.info.SupportActivity
import sollatix.com.ndfilterexpert.pro.R

/** The support screen the favourites banner opens. */
@RunWith(RobolectricTestRunner::class)
class SupportActivityTest {

    @Test
    fun itsButtonAsksToOpenTheStorePageOfTheProApp() {
        val support = Robolectric.buildActivity(SupportActivity::class.java).setup().get()
        support.findViewById<View>(R.id.activity_download_pro_version_btn).performClick()
        // nextStartedActivity pops the oldest recorded intent; it is null if the click started
        // nothing, and the next line would then fail.
        val store = shadowOf(support).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=sollatix.com.ndfilterexpert.pro", store.dataString)
    }
}
