package sollatix.com.ndfilterexpert.intro

import android.os.Bundle
import androidx.core.content.ContextCompat
import com.github.paolorotolo.appintro.AppIntro
import sollatix.com.ndfilterexpert.calc.AppPreferences
import sollatix.com.ndfilterexpert.pro.R

/**
 * activity providing the introduction slides
 */
class AppIntroActivity : AppIntro(), IntroSlideFragment.IntroFinishListener {

  override fun onIntroFinished() {
    // The value 1 is written under this key before the activity closes.
    AppPreferences.PreferenceStore.putInt(this, "sollatix.com.ndfilterexpert.introduction.state", 1)
    finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    addSlide(IntroSlideFragment.newInstance(R.layout.introduction_slide_welcome,
        R.string.title_introduction_welcome, R.string.label_summary_introduction_welcome,
        R.drawable.welcome_camera))
    addSlide(IntroSlideFragment.newInstance(R.layout.introduction_slide_welcome,
        R.string.title_introduction_app, R.string.label_summary_introduction_app,
        R.drawable.welcome_filter))
    // Only this last slide has a button; the activity, its listener, finishes the intro.
    addSlide(
        IntroSlideFragment.newInstance(R.layout.introduction_slide_finish, R.string.title_introduction_result,
            R.string.label_summary_introduction_result, R.drawable.welcome_result, this))

    //customize animation and separator color
    setFadeAnimation()
    // A transparent separator color hides the divider line above the bottom bar.
    setSeparatorColor(ContextCompat.getColor(this, android.R.color.transparent))

    //init with hidden skip and progress buttons
    showSkipButton(false)
    setProgressButtonEnabled(false)
  }
}
