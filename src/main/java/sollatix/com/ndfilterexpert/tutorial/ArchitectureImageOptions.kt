package sollatix.com.ndfilterexpert.tutorial

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

/**
 * Applies the architecture image options and a cross-fade transition to the [RequestBuilder].
 */
internal object ArchitectureImageOptions : (RequestBuilder<Drawable>) -> Unit {
    override fun invoke(requestBuilder: RequestBuilder<Drawable>) {
        requestBuilder.applyOptions()
    }

    /**
     * These steps are the same as the landscape and city options: thumbnail(0.5f) first, then the
     * cross-fade transition.
     */
    private fun RequestBuilder<Drawable>.applyOptions() {
        this.thumbnail(0.5f)
        this.transition(DrawableTransitionOptions.withCrossFade())
    }
}
