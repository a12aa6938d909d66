/*
 * Builds the contact screen through create, start and resume and checks that its mail text view
 * shows the contact address. The text is compared through toString because getText may return a
 * Spanned.
 */
package sollatix.com.ndfilterexpert.info

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import sollatix.com.ndfilterexpert.pro.R

@RunWith(RobolectricTestRunner::class)
class ContactActivityTest {

    @Test
    fun showsTheContactMail() {
        val activity = Robolectric.buildActivity(ContactActivity::class.java).setup().get()
        val mail = activity.findViewById<TextView>(R.id.contact_mail_text)
        assertEquals("info@app.example", mail.text.toString())
    }
}
