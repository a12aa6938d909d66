/*
 * Shows the app's third-party license notices. onCreate builds a fixed list of entries, gives them
 * and a set of display options to a LicenseFragment, and places that fragment in the layout's
 * content view. The toolbar's home button behaves like back.
 */
package sollatix.com.ndfilterexpert.info

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import app.license.model.LicenseInfo
import app.license.model.LicenseOptions
import app.license.model.LicenseType
import app.license.view.LicenseFragment
import sollatix.com.ndfilterexpert.pro.R

class LicenseActivity : AppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_license)

    // Five entries use a predefined license type. The last one passes a raw text resource instead
    // and has an empty holder string.
    val licenses = ArrayList<LicenseInfo>()
    licenses.add(LicenseInfo(this, "Glide", LicenseType.APACHE_LICENSE_20, "2018", "Jane Doe"))
    licenses.add(LicenseInfo(this, "MaterialProgressBar", LicenseType.APACHE_LICENSE_20, "2015", "John Roe"))
    licenses.add(LicenseInfo(this, "opencsv", LicenseType.APACHE_LICENSE_20, "2018", "Max Mustermann"))
    licenses.add(LicenseInfo(this, "AppIntro", LicenseType.APACHE_LICENSE_20, "2018", "Erika Musterfrau"))
    licenses.add(LicenseInfo(this, "ProgressButton", LicenseType.APACHE_LICENSE_20, "2019", "Alex Sample"))
    licenses.add(LicenseInfo(this, "Unsplash Images", R.raw.unsplash, "2018", ""))

    val licenseFragment = LicenseFragment.newInstance()
    licenseFragment.setLicenses(licenses)
    val licenseOptions = LicenseOptions()
    licenseOptions.setStartYear(0)
    licenseOptions.setEndYear(Color.parseColor("#FF0081"))
    licenseOptions.setSubtitleSize(-1)
    licenseOptions.setBold(true)
    licenseOptions.setItalic(true)
    licenseOptions.select(R.drawable.drawable_list_divider,
      R.dimen.margin_xs)

    licenseFragment.setOptions(licenseOptions)

    val fragmentManager = supportFragmentManager
    val transaction = fragmentManager.beginTransaction()
    // The saved state is not checked here, so a recreated activity replaces any restored fragment
    // with a freshly built one holding the same list.
    transaction.replace(R.id.activity_license_content_view, licenseFragment,
      "fragment_settings_license")
    transaction.commit()
  }

  override fun onOptionsItemSelected(item: MenuItem?): Boolean {
    // The up arrow goes through onBackPressed, so it behaves exactly like the back key.
    return if (item != null && item.itemId == android.R.id.home) {
      onBackPressed()
      true
    } else {
      super.onOptionsItemSelected(item)
    }
  }
}
