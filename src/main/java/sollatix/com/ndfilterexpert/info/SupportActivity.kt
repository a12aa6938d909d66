/*
 * Shows a screen that offers the pro edition of the app. A button click first logs an analytics
 * event, then opens the store page for the pro package. It tries the store app's link first and
 * falls back to the browser link if no store app can handle it. The logo image is loaded with
 * Glide, and the companion's start method launches the screen from elsewhere.
 */
package sollatix.com.ndfilterexpert.info

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.analytics.FirebaseAnalytics
import sollatix.com.ndfilterexpert.pro.R

class SupportActivity: AppCompatActivity() {

  companion object SupportActivityLauncher {
    fun start(context: Context) {
      // Pass an activity context here. The intent carries no FLAG_ACTIVITY_NEW_TASK, which Android
      // requires when starting an activity from other kinds of context.
      val supportLaunchIntent = Intent(context, SupportActivity::class.java)
      context.startActivity(supportLaunchIntent)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_support_developer)

    setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    val downloadProVersionBtn = findViewById<Button>(R.id.activity_download_pro_version_btn)
    downloadProVersionBtn.setOnClickListener {
      // The event is logged before any navigation, so it is recorded even if neither link can be
      // opened.
      logPremiumClick()

      // get pro app Id
      var proId = packageName.replace("free", "pro", false)
      try {
        // get market link
        val rateIntent = Intent(Intent.ACTION_VIEW,
            Uri.parse(resources?.getString(R.string.label_rate_store_link) + proId))
        startActivity(rateIntent)
      } catch (anfe: ActivityNotFoundException) {
        // if no market is installed, open the store page in the default browser
        val rateIntent = Intent(Intent.ACTION_VIEW, Uri.parse(resources
            ?.getString(R.string.label_rate_store_browser) + proId))
        startActivity(rateIntent)
      }
    }

    val iconPreference = findViewById<ImageView>(
        R.id.activity_download_pro_screen_logo)

    // The null check means a layout without this view simply shows no logo.
    if (iconPreference != null) {
      Glide.with(this)
          .load(R.drawable.ic_nd_logo_pro)
          .apply(RequestOptions().fitCenter())
          .into(iconPreference)
    }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return if (item != null && item.itemId == android.R.id.home) {
      onBackPressed()
      true
    } else {
      super.onOptionsItemSelected(item)
    }
  }

  /**
   * A new Bundle is built per click and sent under the event name "button_clicked".
   */
  private fun logPremiumClick() {
    val firebaseAnalytics = FirebaseAnalytics.getInstance(this)

    val bundle = Bundle()
    bundle.putString("button_id", "btn_get_premium_clicked")
    firebaseAnalytics.logEvent("button_clicked", bundle)
  }
}
