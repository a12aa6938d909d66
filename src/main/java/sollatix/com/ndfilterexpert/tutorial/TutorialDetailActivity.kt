/*
 * Shows one tutorial topic chosen by the index passed in EXTRA_ITEM. onCreate reads that index and
 * uses it to pick the toolbar title and header image. Every onResume places a new fragment for the
 * same index in the detail container. Back and the Up button both just finish the activity.
 */
package sollatix.com.ndfilterexpert.tutorial

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import sollatix.com.ndfilterexpert.pro.R
import sollatix.com.ndfilterexpert.tutorial.content.FaqFragment
import sollatix.com.ndfilterexpert.tutorial.content.TutorialContentFragment

/**
 * An activity representing a single Tutorial detail screen.
 */
class TutorialDetailActivity : AppCompatActivity(), TutorialContentFragment.Marker {

    /**
     * Defaults to 0 when the intent has no EXTRA_ITEM; it selects the title, the image and the
     * content fragment.
     */
    private var itemIndex = 0

    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial_detail)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        itemIndex = intent.getIntExtra(EXTRA_ITEM, 0)

        // Show the Up button in the action bar.
        supportActionBar?.apply {
            setTitle(getTitleResId(itemIndex))
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            val imageView: ImageView = findViewById(R.id.toolbar_imageview)
            // The thumbnail call first shows a quarter-size version of the header image while the
            // full one loads.
            Glide.with(this@TutorialDetailActivity)
                .load(getImageResId(itemIndex))
                .thumbnail(0.25f)
                .into(imageView)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean =
        when (item?.itemId) {
            // Up finishes the activity instead of navigating to a parent, which returns to
            // whichever screen started it.
            android.R.id.home -> {
                finish()
                true
            }
            else ->  super.onOptionsItemSelected(item)
        }

    @SuppressLint("CommitTransaction")
    override fun onResume() {
        super.onResume()

        // Each resume replaces the container's fragment with a fresh one. Index 4 gets the FAQ, 0
        // to 3 (and any negative value) get the tutorial content for that index, and 5 or above
        // gets the filter table. For example, index 2 shows TutorialContentFragment.newInstance(2)
        // under the supplies title.
        when {
            itemIndex == 4 -> {
                val newFragment = FaqFragment.newInstance()
                supportFragmentManager.beginTransaction().apply {
                    replace(R.id.tutorial_detail_container, newFragment)
                    commit()
                }
            }
            itemIndex <= 3 -> {
                val newFragment = TutorialContentFragment.newInstance(itemIndex)
                supportFragmentManager.beginTransaction().apply {
                    replace(R.id.tutorial_detail_container, newFragment)
                    commit()
                }
            }
            else -> {
                val newFragment = FilterListFragment.newInstance()
                supportFragmentManager.beginTransaction().apply {
                    replace(R.id.tutorial_detail_container, newFragment)
                    commit()
                }
            }
        }
    }

    /**
     * Indices 0 to 5 match the card positions the dashboard passes; any other index yields -1, as
     * it does in getTitleResId below.
     */
    private fun getImageResId(itemIndex: Int): Int {
        return when(itemIndex) {
            0 -> R.drawable.tutorial_big
            1 -> R.drawable.einfuehrung_big
            2 -> R.drawable.zubehoer_big
            3 -> R.drawable.calculation_big
            4 -> R.drawable.faq_big
            5 -> R.drawable.filter_big
            else -> {
                -1 }
        }
    }

    private fun getTitleResId(itemIndex: Int): Int {
        return when(itemIndex) {
            0 -> R.string.tutorial_tut_title
            1 -> R.string.tutorial_intro_title
            2 -> R.string.tutorial_supplies_title
            3 -> R.string.tutorial_calc_title
            4 -> R.string.tutorial_faq_title
            5 -> R.string.tutorial_filter_title
            else -> {
                -1
            }
        }
    }

    companion object {
        const val EXTRA_ITEM = "EXTRA_ITEM"
    }
}
