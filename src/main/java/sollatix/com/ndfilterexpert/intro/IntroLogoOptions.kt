/*
 * Supplies a reusable function object that sets circle-crop request options on a Glide drawable
 * request; NDIntroSlide uses it when loading the logo.
 */
package sollatix.com.ndfilterexpert.intro

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions

/**
 * Applies the logo's request options to the [RequestBuilder].
 */
internal object IntroLogoOptions : (RequestBuilder<Drawable>) -> Unit {
    override fun invoke(requestBuilder: RequestBuilder<Drawable>) {
        requestBuilder.applyOptions()
    }

    private fun RequestBuilder<Drawable>.applyOptions() = this.apply(RequestOptions()
        .circleCrop())
}
