// Stand-in for the AppIntro library (com.github.paolorotolo.appintro), which is served only in
// releases built on the old support library and cannot host AndroidX fragments. It holds only the
// members this app calls: slides in a pager, a separator and a skip and next button below them.
package com.github.paolorotolo.appintro

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs
import kotlin.math.min

abstract class AppIntro : AppCompatActivity() {

    private val slides = mutableListOf<Fragment>()
    private lateinit var pager: ViewPager
    private lateinit var separator: View
    private lateinit var skipButton: Button
    private lateinit var nextButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pager = ViewPager(this).apply { id = View.generateViewId() }
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = slides.size
            override fun getItem(position: Int) = slides[position]
        }
        separator = View(this).apply { setBackgroundColor(0x33FFFFFF) }
        // Skip jumps to the last slide, next goes one slide on.
        skipButton = Button(this).apply {
            text = "Skip"
            // The library's skip button calls onSkipPressed, and its last slide shows a done
            // button that calls onDonePressed. This stub has no done button, and its skip only
            // moves the pager.
            setOnClickListener { pager.currentItem = slides.size - 1 }
        }
        nextButton = Button(this).apply {
            text = "Next"
            setOnClickListener { pager.currentItem = pager.currentItem + 1 }
        }
        val bar = LinearLayout(this).apply {
            addView(skipButton, LinearLayout.LayoutParams(0, -2, 1f))
            addView(nextButton, LinearLayout.LayoutParams(0, -2, 1f))
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(pager, LinearLayout.LayoutParams(-1, 0, 1f))
            addView(separator, LinearLayout.LayoutParams(-1, 2))
            addView(bar, LinearLayout.LayoutParams(-1, -2))
        })
    }

    fun addSlide(fragment: Fragment) {
        slides.add(fragment)
        pager.adapter?.notifyDataSetChanged()
    }

    /** Slides cross-fade in place instead of sliding. */
    fun setFadeAnimation() {
        pager.setPageTransformer(false) { page, position ->
            page.translationX = -position * page.width
            page.alpha = 1f - min(1f, abs(position))
        }
    }

    fun setSeparatorColor(color: Int) = separator.setBackgroundColor(color)

    fun showSkipButton(show: Boolean) {
        skipButton.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    fun setProgressButtonEnabled(enabled: Boolean) {
        nextButton.visibility = if (enabled) View.VISIBLE else View.INVISIBLE
    }
}
