/*
 * Hosts the app's main navigation: in onCreate the bottom navigation bar is bound to the nav host
 * and Firebase Analytics and Remote Config are set up, and each onResume checks whether the
 * introduction should be shown before fetching remote config. The activity also handles clicks
 * from the tutorial list and from both favorites lists. For favorites, a stored target of 0 opens
 * the calculator destination with the chosen item. A target of 1 uses ExposureEstimator to work
 * out exposure indices and a time, then launches CounterActivity directly.
 */
package sollatix.com.ndfilterexpert

import android.content.Intent
import android.app.ActivityOptions
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import sollatix.com.ndfilterexpert.calc.ExposureEstimator
import sollatix.com.ndfilterexpert.calc.AppPreferences.PreferenceStore
import sollatix.com.ndfilterexpert.calc.showToast
import sollatix.com.ndfilterexpert.counter.CounterActivity
import sollatix.com.ndfilterexpert.favorites.FavoriteFragment
import sollatix.com.ndfilterexpert.favorites.FavoriteMultiFragment
import sollatix.com.ndfilterexpert.favorites.decoration.FavoriteCombinedItem
import sollatix.com.ndfilterexpert.favorites.model.FavoriteItem
import sollatix.com.ndfilterexpert.intro.AppIntroActivity
import sollatix.com.ndfilterexpert.pro.R
import sollatix.com.ndfilterexpert.tutorial.TutorialDetailActivity
import sollatix.com.ndfilterexpert.tutorial.TutorialFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity(), TutorialFragment.OnItemClickListener,
        PreferenceFragmentCompat.OnPreferenceStartScreenCallback, FavoriteFragment.OnListInteractionListener, FavoriteMultiFragment.OnListInteractionListener {

    /**
     * Set in onCreate; fetchRemoteConfig reads it from onResume, which the lifecycle always runs
     * after onCreate.
     */
    private lateinit var firebaseRemoteConfig: FirebaseRemoteConfig

    val TAG = MainActivity::class.simpleName

    override fun onBackPressed() {
        super.onBackPressed()
        // After the default back handling, the nav controller also moves up one destination, and
        // the title (prefixed with a space) and the logo are restored.
        findNavController(R.id.nav_host_fragment).navigateUp()
        title = " " + getString(R.string.app_name_short)
        supportActionBar?.setLogo(R.drawable.ic_actionbar_logo)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it is in effect when the views are
        // inflated.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_main)

        FirebaseAnalytics.getInstance(this)
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        val navController = findNavController(R.id.nav_host_fragment)
        findViewById<BottomNavigationView>(R.id.navigation)?.
                setupWithNavController(navController)
    }

    override fun onResume() {
        super.onResume()
        // The preference is read on an IO thread and the intro is started back on the main thread;
        // a missing value counts as 0, so the intro opens on every resume until the stored state
        // becomes nonzero.
        GlobalScope.launch(Dispatchers.IO) {
            if (PreferenceStore.getInt(baseContext, "sollatix.com.ndfilterexpert.introduction.state", 0) == 0) {
                GlobalScope.launch(Dispatchers.Main) {
                    startActivity(Intent(baseContext, AppIntroActivity::class.java))
                }
            }
        }

        fetchRemoteConfig()
    }

    override fun onPreferenceStartScreen(caller: PreferenceFragmentCompat?, pref: PreferenceScreen?): Boolean {
        // Swaps the nested screen into the calling fragment; returning true tells the preference
        // framework that the request was handled here.
        caller?.setPreferenceScreen(pref)
        return true
    }

    private fun fetchRemoteConfig() {
        // 604800 is the minimum fetch interval in seconds (seven days), so cached values newer
        // than that are reused; fetched values only take effect once activate is called after a
        // successful fetch.
        firebaseRemoteConfig.fetch(604800L).addOnCompleteListener(object : OnCompleteListener<Void> {
            override fun onComplete(task: Task<Void>) {
                if(task.isSuccessful) {
                    Log.d(TAG, "Fetch remote config successfull. apply changes")
                    firebaseRemoteConfig.activate()
                }
                else
                    Log.w(TAG, "Cannot fetch remote config")
            }
        })
    }

    /**
     * [TutorialFragment.OnItemClickListener]
     */
    override fun onItemClick(position: Int, view: ImageView) {
        val intent = Intent(this, TutorialDetailActivity::class.java)
        // The tapped image is shared with the detail activity under the transition name
        // toolbar_image, and the list position is passed as EXTRA_ITEM.
        val options = ActivityOptions.makeSceneTransitionAnimation(this, view, "toolbar_image")
        intent.putExtra("EXTRA_ITEM", position)
        startActivity(intent, options.toBundle())
    }

    /**
     * [FavoriteMultiFragment.OnListInteractionListener]
     */
    override fun onItemClick(item: FavoriteCombinedItem) {
        Log.d(TAG, "onFragmentInteraction " + item.itemUuid)
        // Target values other than 0 and 1 match neither branch, so the click does nothing.
        when (PreferenceStore.getInt(this, "sollatix.com.ndfilterexpert.favorites.target", 0)) {
            0 -> {
                val bundle = Bundle()
                bundle.putString("favorite_item_uuid", item.itemUuid)
                bundle.putBoolean("isCombined", true)
                findNavController(R.id.nav_host_fragment)
                        .navigate(R.id.navigation_calc, bundle)
            }
            1 -> {
                // The last element is treated as the combined item, so itemList must be non-empty;
                // last throws on an empty list.
                val combinedItem = item.itemList.last()

                // index of the combined item's exposure time
                val gndTime = ExposureEstimator.indexOf(
                        ExposureEstimator.exposureTimes(),
                        combinedItem.exposureItemValue)

                // nd filter list without the combined item
                val filterList = item.itemList.toMutableList()
                // With three items, filterList keeps the first two, and its size, 2, is passed to
                // the counter as the filter count.
                filterList.removeAt(item.itemList.size - 1)

                // start counter for the combined filters
                val exposureTime = combinedItem.filterItemValue
                // The time is derived from the first item's exposure value, the combined item's
                // filter value and the remaining filters.
                val calcTime = ExposureEstimator.applyStopsWithFilters(
                        item.itemList[0].exposureItemValue, exposureTime, filterList)

                startActivity(CounterActivity.createIntent(
                        this, true, gndTime, filterList.size, calcTime))
            }
        }
    }

    /**
     * [FavoriteFragment.OnListInteractionListener]
     */
    override fun onFavoriteItemSelected(item: FavoriteItem) {
        when (PreferenceStore.getInt(this, "sollatix.com.ndfilterexpert.favorites.target", 0)) {
            0 -> {
                val bundle = Bundle()
                bundle.putParcelable("favorite_item", item)
                findNavController(R.id.nav_host_fragment)
                        .navigate(R.id.navigation_calc, bundle)
            }
            1 -> {
                // Only results above 3 start the counter; a result of 3 or less shows the
                // too-short toast instead.
                if (item.currentResult > 3) {
                    val gndTime = ExposureEstimator
                            .indexOf(ExposureEstimator.exposureTimes(),
                                    item.exposureItemValue)
                    // Both indices are positions in ExposureEstimator's value lists, found by
                    // matching the item's stored values.
                    val ndTime = ExposureEstimator
                            .indexOf(ExposureEstimator.ndFilters(),
                                    item.filterItemValue)
                    startActivity(CounterActivity.createIntent(this, false, gndTime, ndTime, item.currentResult))
                } else
                    showToast(getString(R.string.toast_label_time_to_short), Toast.LENGTH_LONG)
            }
        }
    }
}
