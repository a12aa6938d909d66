package sollatix.com.ndfilterexpert.info

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import e.a.a.i
import app.license.model.a_2
import app.license.model.c_2
import app.license.model.e_2
import sollatix.com.ndfilterexpert.pro.R

class LicenseActivity : AppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_license)

    // Each entry takes a name, a license, a year and a holder; the last one passes a raw resource
    // instead of a license constant, with an empty holder.
    val licenses = ArrayList<c_2>()
    licenses.add(c_2(this, "Glide", e_2.APACHE_LICENSE_20, "2018", "Jane Doe"))
    licenses.add(c_2(this, "MaterialProgressBar", e_2.APACHE_LICENSE_20, "2015", "John Roe"))
    licenses.add(c_2(this, "opencsv", e_2.APACHE_LICENSE_20, "2018", "Max Mustermann"))
    licenses.add(c_2(this, "AppIntro", e_2.APACHE_LICENSE_20, "2018", "Erika Musterfrau"))
    licenses.add(c_2(this, "ProgressButton", e_2.APACHE_LICENSE_20, "2019", "Alex Sample"))
    licenses.add(c_2(this, "Unsplash Images", R.raw.unsplash, "2018", ""))

    val licenseFragment = i.r.a()
    licenseFragment.a(licenses)
    val licenseOptions = a_2()
    licenseOptions.c(0)
    licenseOptions.d(Color.parseColor("#FF0081"))
    licenseOptions.b(-1)
    licenseOptions.a(true)
    licenseOptions.b(true)
    licenseOptions.a(R.drawable.drawable_list_divider,
      R.dimen.margin_xs)

    licenseFragment.a(licenseOptions)

    // The license fragment is placed into the content view under the tag
    // "fragment_settings_license".
    val fragmentManager = supportFragmentManager
    val transaction = fragmentManager.a()
    transaction.b(R.id.activity_license_content_view, licenseFragment,
      "fragment_settings_license")
    transaction.a()
  }

  override fun onOptionsItemSelected(item: MenuItem?): Boolean {
    // The toolbar up arrow behaves like the back button and returns to the previous screen.
    return if (item != null && item.itemId == android.R.id.home) {
      onBackPressed()
      true
    } else {
      super.onOptionsItemSelected(item)
    }
  }
}
