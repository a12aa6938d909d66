/*
 * Kotlin extension helpers for the UI layer: toasts, HTML to styled text, and showing or hiding
 * views. The file also round-trips CalcFragmentState through JSON and builds a one-line device
 * description. The DeviceInfo object forwards to several of these helpers, taking the context or
 * view as an ordinary argument.
 */
package sollatix.com.ndfilterexpert.calc

import android.content.Context
import android.os.Build
import android.text.Spanned
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.core.text.HtmlCompat
import sollatix.com.ndfilterexpert.calculator.CalcFragmentState
import kotlinx.serialization.json.Json
import java.util.Locale

fun Context.showToast(sequence: CharSequence, duration: Int = Toast.LENGTH_SHORT) =
    Toast.makeText(this, sequence, duration).show()

fun String.toSpanned(): Spanned {
    return HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)
}

fun View.showView() {
    this.visibility = View.VISIBLE
}

fun View.hideView() {
    // GONE also removes the view from layout, so neighbours close the gap, unlike INVISIBLE.
    this.visibility = View.GONE
}

fun Button.showButton() {
    this.visibility = View.VISIBLE
}

fun Button.hideButton() {
    this.visibility = View.GONE
}

fun CalcFragmentState.encodeState(): String {
    return Json.encodeToString(CalcFragmentState.serializer(), this)
}

/**
 * With the default Json configuration, malformed text or keys that CalcFragmentState does not
 * declare make this throw instead of returning a partial state.
 */
fun decodeState(string: String): CalcFragmentState {
    return Json.decodeFromString(CalcFragmentState.serializer(), string)
}

fun deviceString(context: Context): String {
    // Looks up this app's own package, so the version is the installed build's version name.
    val versionName: String? =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    // Fields are joined by single spaces, and a null versionName is written as the text "null" by
    // Kotlin's nullable string concatenation.
    val additionalInfo = versionName +
            " " + Locale.getDefault().language +
            " " + Build.MANUFACTURER +
            " " + Build.MODEL +
            " " + Build.VERSION.RELEASE
    return additionalInfo
}

/**
 * The helpers above under the names their callers use.
 */
object DeviceInfo {
    fun showToast(context: Context, sequence: CharSequence, duration: Int = Toast.LENGTH_SHORT) =
        context.showToast(sequence, duration)

    fun fromHtml(html: String) = html.toSpanned()

    fun show(view: View) = view.showView()

    fun hide(view: View) = view.hideView()

    fun getDeviceString(context: Context): String? = deviceString(context)
}
