/*
 * Opens the license screen, finds its fragment by tag and reads every TextView of the list that is
 * the first child of the fragment's root view. Entries alternate name and license text, so names
 * sit at even positions and texts at odd ones.
 */
package sollatix.com.ndfilterexpert.info

import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LicenseActivityTest {

    /** Six entries, each its name then its text; year and holder and the custom name fill the texts. */
    @Test
    fun listsTheSixLibrariesWithTheirTexts() {
        val activity = Robolectric.buildActivity(LicenseActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentByTag("fragment_settings_license")!!
        // The casts throw ClassCastException if the root's first child stops being a group that
        // holds only TextViews.
        val list = (fragment.requireView() as ViewGroup).getChildAt(0) as ViewGroup
        val texts = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }

        assertEquals(listOf("Glide", "MaterialProgressBar", "opencsv", "AppIntro", "ProgressButton", "Unsplash Images"),
            texts.filterIndexed { i, _ -> i % 2 == 0 })
        // Six entries give twelve texts, so texts[1] is the first library's license and texts[11]
        // the sixth's; passing the text as message shows it when the check fails.
        assertTrue(texts[1], texts[1].startsWith("Apache License 2.0") && texts[1].contains("Copyright 2018 Jane Doe"))
        assertTrue(texts[11], texts[11].contains("Unsplash Images: photos from unsplash.com, 2018."))
    }
}
