/*
 * Renders one introduction slide from four resource ids: layout, title text, description text and
 * background image. newInstance stores the ids in the arguments bundle, onCreate reads them back
 * into fields, and onCreateView inflates the layout, fills both text views and loads the images
 * with Glide. A slide whose layout has a button reports clicks to an IntroFinishListener. That
 * listener is set through newInstance or setListener, or taken from the host in onAttach.
 */
package sollatix.com.ndfilterexpert.intro

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import sollatix.com.ndfilterexpert.pro.R

class IntroSlideFragment: Fragment() {

  /**
   * These fields stay 0 unless the arguments contain keyLayout. Inflating layout 0 fails, so
   * slides must be built through newInstance.
   */
  private var layoutRes: Int = 0
  private var titleRes: Int = 0
  private var introRes: Int = 0
  private var bgRes: Int = 0

  /**
   * The listener is not kept in the arguments; a fragment rebuilt from saved state takes its host
   * as listener when attached, so its button still finishes the intro.
   */
  private var listener: IntroFinishListener? = null

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // The host is used only when no listener is already set, so a listener passed to newInstance
    // before attach takes precedence. A host that does not implement the interface leaves the
    // button with no effect.
    if (listener == null) listener = context as? IntroFinishListener
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val args = arguments
    // Only the layout key is checked. Any other missing key reads as 0.
    if (args != null && args.containsKey(keyLayout)) {
      layoutRes = args.getInt(keyLayout)
      titleRes = args.getInt(keyTitle)
      introRes = args.getInt(keyIntro)
      bgRes = args.getInt(keyBg)
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    // The layout must contain title and description TextViews, because setText is called on them
    // without a null check.
    val layout = inflater.inflate(layoutRes, container, false)

    val bgImageView = layout.findViewById<ImageView>(R.id.image)
    val logoImageView = layout.findViewById<ImageView>(R.id.logo)

    val titleTextView = layout.findViewById<TextView>(R.id.title)
    titleTextView.setText(titleRes)
    val introTextView = layout.findViewById<TextView>(R.id.description)
    introTextView.setText(introRes)

    // Images load only while a context exists, and both loads are tied to it.
    context?.let {
      Glide.with(it)
          .load(bgRes)
          .into(bgImageView)

      Glide.with(it)
          .load(R.drawable.ic_actionbar_logo)
          .apply(RequestOptions().circleCrop())
          .into(logoImageView)
    }

    val finishButton = layout.findViewById<Button>(R.id.button)
    // The safe call means a layout without a view of this id gets no handler.
    finishButton?.setOnClickListener {
      listener?.onIntroFinished()
    }

    return layout
  }

  interface IntroFinishListener {
    fun onIntroFinished()
  }

  override fun onDetach() {
    super.onDetach()
    // Dropping the reference on detach keeps the fragment from holding the activity; a reattached
    // fragment takes its new host in onAttach.
    if (listener != null) {
      listener = null
    }
  }

  fun setListener(listener: IntroFinishListener?) {
    this.listener = listener
  }

  companion object IntroSlide {
    /**
     * newInstance writes these keys and onCreate reads them, so the two must stay the same.
     */
    private val keyLayout = "layout_resource"
    private val keyTitle = "title_text_resource"
    private val keyIntro = "intro_text_resource"
    private val keyBg = "bg_resource"

    fun newInstance(@LayoutRes layoutRes: Int, @StringRes titleRes: Int, @StringRes introRes: Int,
                    @DrawableRes bgRes: Int): IntroSlideFragment {
      val fragment = IntroSlideFragment()

      val args = Bundle()
      args.putInt(keyLayout, layoutRes)
      args.putInt(keyTitle, titleRes)
      args.putInt(keyIntro, introRes)
      args.putInt(keyBg, bgRes)
      fragment.arguments = args

      return fragment
    }

    fun newInstance(@LayoutRes layoutRes: Int, @StringRes titleRes: Int, @StringRes introRes: Int,
                    @DrawableRes bgRes: Int,
                    listener: IntroFinishListener?): IntroSlideFragment {
      // This overload differs from the first only in setting the listener before the fragment is
      // returned.
      val fragment = IntroSlideFragment()
      fragment.setListener(listener)

      val args = Bundle()
      args.putInt(keyLayout, layoutRes)
      args.putInt(keyTitle, titleRes)
      args.putInt(keyIntro, introRes)
      args.putInt(keyBg, bgRes)
      fragment.arguments = args

      return fragment
    }
  }
}
