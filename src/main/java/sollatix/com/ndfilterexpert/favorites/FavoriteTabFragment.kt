/*
 * Favorites screen that puts two pages, single-filter favorites and multi-filter favorites, in a
 * ViewPager with a TabLayout. onCreate sets up the host activity's action bar and title, and
 * onViewCreated attaches the adapter and connects the tabs to the pager. Page fragments are
 * created by the adapter through the child fragment manager, so they live inside this fragment.
 */
package sollatix.com.ndfilterexpert.favorites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import sollatix.com.ndfilterexpert.MainActivity
import sollatix.com.ndfilterexpert.pro.R

class FavoriteTabFragment:
        Fragment(), TabLayout.OnTabSelectedListener {
    private var viewPager: ViewPager? = null

    /**
     * Declared inner so it can call the outer fragment's getString for the tab titles.
     */
    inner class FavoritesPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
        override fun getCount(): Int {
            // The count must match the branches below: with 2 pages, only positions 0 and 1 are
            // ever requested, so the else branches do not run.
            return 2
        }

        override fun getPageTitle(i: Int): CharSequence? {
            return when (i) {
                0 -> this@FavoriteTabFragment.getString(R.string.title_fragment_favorite_single)
                1 -> this@FavoriteTabFragment.getString(R.string.title_fragment_favorite_multi)
                else -> ""
            }
        }

        /**
         * FragmentPagerAdapter keeps the page fragments it has created and calls this only when a
         * position has none yet.
         */
        override fun getItem(i: Int): Fragment {
            return when (i) {
                0 -> FavoriteFragment.create()
                1 -> FavoriteMultiFragment.newInstance()
                else -> FavoriteFragment.create()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_favorite_wrapper, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if this fragment is hosted by any activity other than MainActivity.
        val parentActivity = activity as MainActivity
        val supportActionBar = parentActivity.supportActionBar
        supportActionBar?.let {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
            supportActionBar.setHomeButtonEnabled(true)
            supportActionBar.setLogo(R.drawable.ic_favorite_24px_inverse)
        }
        parentActivity.title = " " + getString(R.string.title_favorites)
        // Without this call the fragment's options menu callbacks are not invoked.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = FavoritesPagerAdapter(childFragmentManager)
        viewPager = view.findViewById(R.id.fragment_favorite_viewpager)
        viewPager?.setAdapter(adapter)
        val tabLayout = view.findViewById<TabLayout>(R.id.fragment_favorite_container_tabhost)
        // Builds one tab per adapter page using getPageTitle, and keeps the tab selection and the
        // swiped page in step.
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab is ignored; otherwise the pager moves to the tab's position.
        tab?.let {
            viewPager?.setCurrentItem(it.position)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }
}
