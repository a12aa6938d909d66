/*
 * A text view that handles link taps itself. Auto-linking turns web URLs in new text into spans,
 * setText then drops any movement method, and onTouchEvent finds the clickable span under the
 * finger. A press highlights the link by selecting its range, a release invokes it, and a missing
 * handler activity is reported with a toast.
 */
package sollatix.com.ndfilterexpert.tutorial.content

import android.content.ActivityNotFoundException
import android.content.Context
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import sollatix.com.ndfilterexpert.calc.DeviceInfo
import sollatix.com.ndfilterexpert.pro.R

/**
 * TextView whose links inside the content can be clicked.
 */
class LinkifiedTextView(
        context: Context,
        attrs: AttributeSet
) : AppCompatTextView(context, attrs) {

    init {
        // This will set the Linkify.WEB_URLS mask.
        autoLinkMask = Linkify.WEB_URLS
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (text is Spanned) {
            // The shown text itself, so that the selection below highlights the pressed link.
            val spannable = text as? Spannable ?: SpannableString(text)
            if (event != null) {
                if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_DOWN) {
                    val action = event.action
                    val x = event.x
                    val y = event.y

                    // Converts view coordinates to layout coordinates by removing padding and then
                    // adding scroll. For example, x = 50 with totalPaddingLeft 16 and scrollX 0
                    // gives tapX 34.
                    var tapX = x - totalPaddingLeft
                    var tapY = y - totalPaddingTop

                    tapX += scrollX
                    tapY += scrollY

                    val line = layout.getLineForVertical(tapY.toInt())
                    val offset = layout.getOffsetForHorizontal(line, tapX)

                    // Only spans covering the tapped character offset are found; when several
                    // overlap, the first one returned is used.
                    val links = spannable.getSpans(offset, offset, ClickableSpan::class.java)
                    if (links.isNotEmpty()) {
                        when (action) {
                            MotionEvent.ACTION_UP -> try {
                                links[0].onClick(this)
                            } catch (e: ActivityNotFoundException) {
                                DeviceInfo.showToast(context, resources.getString(R.string.toast_label_link_not_loading))
                            }

                            MotionEvent.ACTION_DOWN -> Selection.setSelection(
                                    spannable,
                                    spannable.getSpanStart(links[0]),
                                    spannable.getSpanEnd(links[0]))
                        }
                        // Consuming the down event on a link is what lets the matching up event
                        // arrive here.
                        return true
                    }
                }
                // Taps away from links and other actions are not consumed, and super is not
                // called.
                return false
            }
        }
        return false
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        // TextView.setText can install a link movement method when auto-linking finds links;
        // clearing it after each call keeps link handling in onTouchEvent.
        movementMethod = null
    }
}
