/*
 * Base for tutorial pages that picks one of five layouts by the content_id argument and leaves the
 * page setup to subclasses. onCreate reads the id and fetches the Firebase Remote Config instance.
 * onCreateView inflates the matching layout and records the current locale. onViewCreated calls
 * setupContent, then loads three images for id 1 or calls setupCalc for id 3.
 */
package sollatix.com.ndfilterexpert.tutorial

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.bumptech.glide.Glide
import sollatix.com.ndfilterexpert.pro.R
import java.util.Locale

/**
 * A simple [Fragment] subclass for all tutorials without data or maybe interactive stuff.
 */
abstract class TutorialSimpleBaseFragment : Fragment() {

    /**
     * Stays -1 when there are no arguments, which selects the simple layout; with arguments but no
     * content_id key, getInt yields 0, which selects the usage layout.
     */
    protected var contentId = -1
    protected var remoteConfig: FirebaseRemoteConfig? = null
    protected var locale: Locale? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            contentId = it.getInt("content_id")
        }
        remoteConfig = FirebaseRemoteConfig.getInstance()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(layoutForContent(contentId), container, false)
        // Up to Android N the single configuration locale is read, and on later versions the first
        // entry of the locale list; both are null without a context.
        locale = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            context?.resources?.configuration?.locale
        } else {
            context?.resources?.configuration?.locales?.get(0)
        }

        return view
    }

    private fun layoutForContent(contentId: Int): Int {
        return when (contentId) {
            0 -> R.layout.fragment_tutorial_usage
            1 -> R.layout.fragment_tutorial_intro
            2 -> R.layout.fragment_tutorial_supplies
            3 -> R.layout.fragment_tutorial_calc
            else -> R.layout.fragment_tutorial_simple
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupContent runs before the images load and before setupCalc, so subclasses see the
        // view and locale already set.
        setupContent()
        if (contentId == 1) {
            view.findViewById<ImageView>(R.id.intro_image_view_landscape)?.let {
                Glide.with(it).load(R.drawable.landschaft).also(LandscapeImageOptions).into(it)
            }

            view.findViewById<ImageView>(R.id.intro_image_view_city)?.let {
                Glide.with(it).load(R.drawable.belebter_platz).also(CityImageOptions).into(it)
            }

            view.findViewById<ImageView>(R.id.intro_image_view_architecture)?.let {
                Glide.with(it).load(R.drawable.architektur).also(ArchitectureImageOptions).into(it)
            }
        }
        if(contentId == 3) { setupCalc() }
    }

    abstract fun setupContent()

    abstract fun setupCalc()

}
