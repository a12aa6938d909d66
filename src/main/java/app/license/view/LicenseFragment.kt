/*
 * Builds a scrolling column in code, with no layout file: for each license a title line and then
 * its text, styled by the options. setLicenses and setOptions must be called before onCreateView,
 * because the column is built once from the values held at that point.
 */
package app.license.view

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.license.model.LicenseInfo
import app.license.model.LicenseOptions

/**
 * Lists the given licenses, each as its name followed by its formatted license text. Sizes of 0 or
 * less keep the default text size.
 */
class LicenseFragment : Fragment() {

  /**
   * Kept only in this instance and not in the arguments, so a fragment the system recreates starts
   * with no licenses and default options.
   */
  private var licenses: List<LicenseInfo> = emptyList()
  private var options = LicenseOptions()

  companion object {
    fun newInstance() = LicenseFragment()
  }

  fun setLicenses(licenses: List<LicenseInfo>) {
    this.licenses = licenses
  }

  fun setOptions(options: LicenseOptions) {
    this.options = options
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val context = inflater.context
    // 16 dp in pixels, truncated: density 2.0 gives 32 px, and density 1.5 gives 24 px.
    val pad = (16 * context.resources.displayMetrics.density).toInt()
    val list = LinearLayout(context)
    list.orientation = LinearLayout.VERTICAL
    list.setPadding(pad, pad, pad, pad)
    // Bold and italic together give BOLD_ITALIC; the style is applied to the titles only.
    val style = when {
      options.isBold && options.isItalic -> Typeface.BOLD_ITALIC
      options.isBold -> Typeface.BOLD
      options.isItalic -> Typeface.ITALIC
      else -> Typeface.NORMAL
    }
    for (license in licenses) {
      val title = TextView(context)
      title.text = license.appName
      title.setTypeface(null, style)
      if (options.getTitleSize() > 0) title.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.getTitleSize().toFloat())
      val text = TextView(context)
      text.text = license.formatLicense()
      // Bottom padding on the text alone separates each license from the next title.
      text.setPadding(0, 0, 0, pad)
      if (options.getSubtitleSize() > 0) text.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.getSubtitleSize().toFloat())
      list.addView(title)
      list.addView(text)
    }
    val scrollView = ScrollView(context)
    scrollView.addView(list)
    return scrollView
  }
}
