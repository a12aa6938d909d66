/*
 * Hosts the counter screen by adding a CounterFragment built from the launch intent's extras, and
 * reapplies the keep-screen-on setting on every resume. createIntent builds that intent, so the
 * extra names it writes must match the ones CounterFragment reads.
 */
package sollatix.com.ndfilterexpert.counter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import timer.PrefsHelper
import sollatix.com.ndfilterexpert.pro.R
import sollatix.com.timerlibrary.settings.SettingsFragment

class CounterActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_counter)

        val extras = intent.extras
        // Without extras no fragment is added and the container stays empty.
        if (extras != null) {
            val transaction = supportFragmentManager.beginTransaction()
            val fragment: Fragment = CounterFragment.newInstance(extras)
            transaction.add(R.id.fragment_container, fragment)
            transaction.commit()
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so a setting changed elsewhere takes effect on return. An unset
        // key counts as off.
        if (PrefsHelper.getBoolean(this, SettingsFragment.PREF_KEY_SCREEN_ON, false)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    companion object IntentFactory {
        fun createIntent(
            context: Context,
            isCombined: Boolean,
            exposureSpinner: Int,
            filterSpinner: Int,
            savedMainCountdownSelection: Double
        ): Intent {
            // In combined mode filterSpinner is sent as a filter count and no ND selection is
            // written, so the fragment reads position 0 for it. Otherwise filterSpinner is the ND
            // list position and the count is fixed at 1. The timer value is in the seconds the
            // fragment measures.
            return if (isCombined) {
                Intent(context, CounterActivity::class.java).apply {
                    putExtra("EXTRA_IS_COMBINED", true)
                    putExtra("EXTRA_FILTER_COUNT", filterSpinner)
                    putExtra("EXTRA_EXPOSURE_SELECTION", exposureSpinner)
                    putExtra("EXTRA_TIMER_VALUE", savedMainCountdownSelection)
                }
            } else {
                Intent(context, CounterActivity::class.java).apply {
                    putExtra("EXTRA_EXPOSURE_SELECTION", exposureSpinner)
                    putExtra("EXTRA_ND_FILTER_SELECTION", filterSpinner)
                    putExtra("EXTRA_TIMER_VALUE", savedMainCountdownSelection)
                    putExtra("EXTRA_IS_COMBINED", false)
                    putExtra("EXTRA_FILTER_COUNT", 1)
                }
            }
        }
    }
}
