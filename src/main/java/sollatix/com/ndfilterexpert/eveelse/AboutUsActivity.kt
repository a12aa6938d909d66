/*
 * Shows the About screen by loading three drawable images with Glide and filling three text views
 * from HTML string resources. All of this work happens in onResume rather than onCreate, so it
 * runs again each time the activity returns to the foreground.
 */
package sollatix.com.ndfilterexpert.eveelse

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide
import sollatix.com.ndfilterexpert.pro.R

class AboutUsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
    }

    override fun onResume() {
        super.onResume()
        // The same variable is reused for all three image views, and the safe-call skips any view
        // the layout does not contain.
        var image  = findViewById<ImageView>(R.id.about_image_logo)
        image?.let {
            Glide.with(this)
                .load(R.drawable.ic_eve_else)
                .into(it)

        }
        image = findViewById<ImageView>(R.id.about_image_daniel)
        image?.let {
            Glide.with(this)
                .load(R.drawable.daniel)
                .into(it)

        }
        image = findViewById<ImageView>(R.id.about_image_nanc)
        image?.let {
            Glide.with(this)
                .load(R.drawable.nanc)
                .into(it)
        }
        findViewById<TextView>(R.id.about_eve_text)?.let {
            text ->
            text.text = HtmlCompat.fromHtml(getString(R.string.about_eve_text), HtmlCompat.FROM_HTML_MODE_LEGACY)
            text.movementMethod = LinkMovementMethod.getInstance()
        }
        findViewById<TextView>(R.id.about_else_text)?.let {
            text ->
            text.text = HtmlCompat.fromHtml(getString(R.string.about_else_text), HtmlCompat.FROM_HTML_MODE_LEGACY)
            text.movementMethod = LinkMovementMethod.getInstance()
        }
        findViewById<TextView>(R.id.about_us_more_text)?.let {
            text ->
            text.text = HtmlCompat.fromHtml(getString(R.string.about_eve_else_more_text), HtmlCompat.FROM_HTML_MODE_LEGACY)
            text.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
