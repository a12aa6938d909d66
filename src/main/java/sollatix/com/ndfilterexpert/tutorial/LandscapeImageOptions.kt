package sollatix.com.ndfilterexpert.tutorial

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

/**
 * Applies the landscape image options and a cross-fade transition to the [RequestBuilder].
 */
internal object LandscapeImageOptions : (RequestBuilder<Drawable>) -> Unit {
    override fun invoke(requestBuilder: RequestBuilder<Drawable>) {
        requestBuilder.applyOptions()
    }

    /**
     * These settings match CityImageOptions and ArchitectureImageOptions. Change all three
     * together to keep the intro images consistent.
     */
    private fun RequestBuilder<Drawable>.applyOptions() {
        this.thumbnail(0.5f)
        this.transition(DrawableTransitionOptions.withCrossFade())
    }
}
