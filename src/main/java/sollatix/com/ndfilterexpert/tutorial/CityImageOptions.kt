package sollatix.com.ndfilterexpert.tutorial

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

/**
 * Applies the city image options and a cross-fade transition to the [RequestBuilder].
 */
internal object CityImageOptions : (RequestBuilder<Drawable>) -> Unit {
    override fun invoke(requestBuilder: RequestBuilder<Drawable>) {
        requestBuilder.applyOptions()
    }

    /**
     * The return values are dropped, so each call must change this builder itself. These settings
     * match the landscape options.
     */
    private fun RequestBuilder<Drawable>.applyOptions() {
        this.thumbnail(0.5f)
        this.transition(DrawableTransitionOptions.withCrossFade())
    }
}
