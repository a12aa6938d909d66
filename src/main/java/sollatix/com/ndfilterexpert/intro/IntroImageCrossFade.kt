/*
 * Supplies a reusable function object that gives a Glide drawable request a cross-fade transition;
 * NDIntroSlide passes it through also when loading each slide background.
 */
package sollatix.com.ndfilterexpert.intro

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

/**
 * Applies a cross-fade transition to the [RequestBuilder].
 */
internal object IntroImageCrossFade : (RequestBuilder<Drawable>) -> Unit {
    override fun invoke(requestBuilder: RequestBuilder<Drawable>) {
        requestBuilder.applyOptions()
    }

    private fun RequestBuilder<Drawable>.applyOptions() =
        transition(DrawableTransitionOptions.withCrossFade())

}
