/*
 * Shows the app's info screen, built from a preference XML, and turns each of its rows into an
 * action: a feedback mail, the store page, a browser page, or another activity. onCreate sets up
 * the host activity's action bar and title, and onCreatePreferences inflates the rows and attaches
 * a click listener to each. By returning itself from getCallbackFragment, the fragment also
 * receives rows that name a fragment; onPreferenceStartFragment then swaps that fragment in.
 */
package sollatix.com.ndfilterexpert.info

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import sollatix.com.ndfilterexpert.MainActivity
import sollatix.com.ndfilterexpert.calc.DeviceInfo
import sollatix.com.ndfilterexpert.eveelse.AboutUsActivity
import sollatix.com.ndfilterexpert.intro.AppIntroActivity
import sollatix.com.ndfilterexpert.pro.R
import sollatix.com.ratinglibraryexample.g.RatingActions

class InfoFragment : PreferenceFragmentCompat(), PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

  companion object InfoFragmentCompanion

  private val tag: String = InfoFragment::class.java.simpleName

  /**
   * This runs on every construction of the fragment. The flag it sets is process-wide in
   * AppCompatDelegate, so it holds for every screen, not just this one.
   */
  init {
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The host must be a MainActivity. Any other host makes this cast throw during creation.
    val activity = (activity as MainActivity)
    val actionBar = activity.supportActionBar
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true)
      actionBar.setHomeButtonEnabled(true)
      actionBar.setLogo(R.drawable.ic_info_outline_24px_inverse)
    }

    activity.title = " " + getString(R.string.title_info)
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    super.onCreateOptionsMenu(menu, inflater)
    // This removes the items that the activity or earlier fragments put into the shared options
    // menu, so the info screen shows no menu items.
    menu!!.clear()
  }

  /**
   * Returning this fragment routes clicks on fragment-typed preferences in this screen to
   * onPreferenceStartFragment below.
   */
  override fun getCallbackFragment(): Fragment {
    return this
  }

  /**
   * As the callback fragment, opens a preference's fragment (the timer settings) in place of this
   * screen, in the same container; back pops it together with this screen's navigation entry.
   */
  override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
    val fragment = parentFragmentManager.fragmentFactory.instantiate(requireActivity().classLoader, pref.fragment)
    parentFragmentManager.beginTransaction().replace(id, fragment).addToBackStack(null).commit()
    return true
  }

  override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    addPreferencesFromResource(R.xml.fragment_info)

    // Every lookup in this method uses !!, so each key must exist in R.xml.fragment_info. A
    // missing key throws when the screen is created.
    val feedBackPreference = findPreference<Preference>(getString(R.string.preference_key_feedback))!!
    feedBackPreference.setOnPreferenceClickListener { preference: Preference ->
      val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.preferences_label_context_screen_contact_mail), null))

      // deviceInfo starts empty and stays empty if there is no context, if the lookup returns
      // null, or if it throws. An exception is only logged, so the mail still opens.
      var deviceInfo = ""
      try {
        val context: Context? = context
        if (context != null) {
          deviceInfo = DeviceInfo.getDeviceString(context).orEmpty()
        }
      } catch (e: Exception) {
        Log.d(tag, "exception thrown while trying to get data")
      }

      // With no device data, the subject becomes the label followed by a single trailing space,
      // e.g. "Feedback" + " " + "" gives "Feedback ".
      intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.preference_label_feedback_mail_subject) + " " + deviceInfo)
      // ACTION_SENDTO with a mailto URI limits the choice to apps that handle that scheme. The
      // chooser asks every time instead of using a default app.
      startActivity(Intent.createChooser(intent, getString(R.string.preference_label_feedback_chooser)))
      true
    }

    val rateApp = findPreference<Preference>(getString(R.string.preference_key_rate))!!
    rateApp.setOnPreferenceClickListener { preference: Preference ->
      RatingActions.openStore(activity!!)
      true
    }

    val contactPreference = findPreference<Preference>(getString(R.string.preference_key_info))!!
    contactPreference.setOnPreferenceClickListener { preference: Preference ->
      val intent = Intent(context, ContactActivity::class.java)
      startActivity(intent)
      true
    }

    val privacyPreference = findPreference<Preference>(getString(R.string.preference_key_privacy_policy))!!
    privacyPreference.setOnPreferenceClickListener { preference: Preference ->
      val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app.example/datenschutz"))
      startActivity(intent)
      true
    }

    val introductionPreference = findPreference<Preference>(getString(R.string.preference_key_introduction))!!
    introductionPreference.setOnPreferenceClickListener { preference: Preference ->
      val intent = Intent(activity, AppIntroActivity::class.java)
      startActivity(intent)
      true
    }

    val licensePreference = findPreference<Preference>(getString(R.string.preference_key_license))!!
    licensePreference.setOnPreferenceClickListener { preference: Preference ->
      val intent = Intent(activity, LicenseActivity::class.java)
      startActivity(intent)
      true
    }

    val versionPreference = findPreference<Preference>(getString(R.string.preference_key_version))!!
    versionPreference.summary = "1.3.10P"

    val aboutPreference = findPreference<Preference>(getString(R.string.preference_eve_else_key))!!
    aboutPreference.setOnPreferenceClickListener { preference: Preference ->
      val intent = Intent(context, AboutUsActivity::class.java)
      startActivity(intent)
      true
    }
  }
}
