/*
 * Shows a fixed contact screen and makes the action bar's up arrow act like the back button.
 */
package sollatix.com.ndfilterexpert.info

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import sollatix.com.ndfilterexpert.pro.R

/**
 * Shows the contact details; the layout reads them from the contact strings.
 */
class ContactActivity : AppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_contact)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // android.R.id.home is the up arrow, and returning true marks the item as handled.
    return if (item.itemId == android.R.id.home) {
      onBackPressed()
      true
    } else {
      super.onOptionsItemSelected(item)
    }
  }
}
