/*
 * Turns HTML strings into clickable text and points placeholder anchors at link targets read from
 * Firebase Remote Config. localizeLinks takes the device locale's country, looks up that country
 * in a JSON object stored under a Remote Config key, and writes the result into the href of the
 * anchor whose id equals that same key. setHtml then shows the resulting HTML in a TextView with
 * links that respond to taps.
 */
package sollatix.com.ndfilterexpert.calc

import android.text.method.LinkMovementMethod
import android.util.Log
import android.widget.TextView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONObject
import java.util.Locale

class HtmlUtils {
    companion object {
        private val TAG = HtmlUtils::class.java.simpleName

        // The remote value is a JSON object keyed by country code, "*" holds the fallback target
        private fun getRemoteLinkTarget(key: String, langCode: String, remoteConfig: FirebaseRemoteConfig): String? {
            // Returns an empty string when the config value is empty, so callers always get a
            // string to insert.
            val linkTargetsJson = remoteConfig.getString(key)
            if (linkTargetsJson != null && linkTargetsJson.length != 0) {
                val jsonObject = JSONObject(linkTargetsJson)
                var linkTarget = jsonObject.optString(langCode)
                // optString gives an empty string for a missing key, so an unknown country falls
                // through to the "*" entry.
                if (linkTarget == null || linkTarget.length == 0) {
                    linkTarget = jsonObject.optString("*")
                }
                return linkTarget
            }
            return ""
        }

        private fun replaceLinkHref(content: String, linkId: String, newLink: String): String {
            // Only an anchor written exactly as an empty href followed by this id attribute
            // matches; any other spacing or attribute order leaves the content unchanged.
            val target = "<a href=\"\" id=\"" + linkId + "\">"
            val replacement = "<a href=\"" + newLink + "\" id=\"" + linkId + "\">"
            return if (content.contains(target)) {
                content.replace(target, replacement)
            } else {
                Log.d(TAG, "replaced link " + content)
                content
            }
        }

        fun setHtml(textView: TextView?, html: String) {
            textView?.setText(html.toSpanned())
            Log.d(TAG, "setHtml with movement " + html.toSpanned())
            // LinkMovementMethod is what lets taps on the anchor spans open their targets.
            textView?.movementMethod = LinkMovementMethod.getInstance()
        }

        fun localizeLinks(content: String, locale: Locale, link: String, remoteConfig: FirebaseRemoteConfig): String {
            if (locale.country == null) {
                return content
            }
            // For country "DE" the lookup key is "de", and the anchor with an empty href and id
            // equal to the key gets the value found for "de", or the "*" value.
            val targetUrl = (getRemoteLinkTarget(link, locale.country.toLowerCase(), remoteConfig) ?: "")
            return replaceLinkHref(content, link, targetUrl)
        }

    }
}
