/*
 * Shows one of five tutorial pages, chosen by an index in the fragment arguments, and leaves the
 * text to subclasses. onCreate reads the index and the remote config instance, and onCreateView
 * inflates the page's layout and records the locale. onViewCreated then has the subclass bind its
 * texts and, for the intro page, loads its pictures. Because of this order, contentId,
 * remoteConfig and locale are already set when the bind methods run.
 */
package sollatix.com.ndfilterexpert.tutorial

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import sollatix.com.ndfilterexpert.pro.R
import java.util.Locale

/**
 * Base class for tutorial pages. The layout comes from the "content_id" argument, and subclasses
 * fill in the text through bindStaticText and bindRemoteText.
 */
abstract class TutorialContentBaseFragment : Fragment() {

    /**
     * Stays -1 when there are no arguments, which selects the simple layout. If the arguments
     * exist but lack the key, getInt gives 0, which selects the usage layout.
     */
    protected var contentId: Int = -1
        /**
         * Only onCreate writes it, once per instance.
         */
        private set
    /** The Firebase Remote Config instance. */
    protected var remoteConfig: FirebaseRemoteConfig? = null
        private set
    /** The currently used locale. */
    protected var locale: Locale? = null
        private set

    /**
     * Sets the three intro images with Glide.
     */
    fun loadIntroImages() {
        // The locale is only assigned in onCreateView, so calling this earlier does nothing.
        if (locale != null) {
            // A local val lets the null check smart-cast, since the context property is a getter
            // whose value is not stable between reads.
            val context = context
            if (context != null) {
                // view is null before onCreateView returns or after the view is destroyed, and
                // findViewById gives null on layouts without these image views. Each picture is
                // therefore set only where its view exists.
                val imageViewLandscape = view?.findViewById<ImageView>(R.id.intro_image_view_landscape)
                if (imageViewLandscape != null) {
                    // Glide first shows a preview at 15% of the full size, then the full image.
                    Glide.with(context).load(R.drawable.landschaft).thumbnail(0.15f).into(imageViewLandscape)
                }

                val imageViewCity = view?.findViewById<ImageView>(R.id.intro_image_view_city)
                if (imageViewCity != null) {
                    Glide.with(context).load(R.drawable.belebter_platz).thumbnail(0.15f).into(imageViewCity)
                }

                val imageViewArch = view?.findViewById<ImageView>(R.id.intro_image_view_architecture)
                if (imageViewArch != null) {
                    Glide.with(context).load(R.drawable.architektur).thumbnail(0.15f).into(imageViewArch)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            contentId = args.getInt("content_id")
        }

        // getInstance gives the shared default instance; this call only stores it and starts no
        // fetch.
        remoteConfig = FirebaseRemoteConfig.getInstance()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(layoutForContent(contentId), container, false).also {
            // configuration.locales only exists from API 24. The first entry is the preferred
            // locale.
            locale = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                // This branch is also taken on API 24 itself, where configuration.locale still
                // gives the primary locale.
                context?.resources?.configuration?.locale
            } else {
                context?.resources?.configuration?.locales?.get(0)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs for every content id, after onCreateView has set the locale and the view. Images
        // are loaded only for id 1, and static text is bound only for id 3.
        bindRemoteText()

        // Id 1 inflates fragment_tutorial_intro and id 3 inflates fragment_tutorial_calc, the
        // pages these calls are for.
        if (contentId == 1) {
            loadIntroImages()
        }
        if (contentId == 3) {
            bindStaticText()
        }
    }

    /**
     * Returns the layout resource id for the [contentId] index.
     */
    private fun layoutForContent(contentId: Int): Int {
        // -1 (no arguments), any other negative id and any id above 3 all fall to the simple
        // layout.
        return when (contentId) {
            0 -> R.layout.fragment_tutorial_usage
            1 -> R.layout.fragment_tutorial_intro
            2 -> R.layout.fragment_tutorial_supplies
            3 -> R.layout.fragment_tutorial_calc
            else -> R.layout.fragment_tutorial_simple
        }
    }

    /**
     * Sets all TextViews that have a constant text.
     */
    abstract fun bindStaticText()

    /**
     * Sets all TextViews that have text that comes from Firebase Remote Config.
     */
    abstract fun bindRemoteText()
}
