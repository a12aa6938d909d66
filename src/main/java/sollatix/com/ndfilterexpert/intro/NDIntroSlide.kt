/*
 * Shows one intro slide whose layout, title text, description text and background image are
 * resource ids read from the fragment arguments. newInstance packs the ids into a Bundle and
 * attaches the optional click listener, and onCreate unpacks them. onCreateView then inflates the
 * layout, uses Glide to load the background with a cross-fade and the logo with a circle crop,
 * sets both texts and wires the optional button to the listener. onDetach drops the listener.
 */
package sollatix.com.ndfilterexpert.intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import sollatix.com.ndfilterexpert.pro.R

/**
 * A fragment showing a single intro slide.
 */
class NDIntroSlide : Fragment() {

    /**
     * All four ids stay 0 when onCreate finds no layout key in the arguments.
     */
    private var layoutResource = 0
    private var titleTextResource = 0
    private var introTextResource = 0
    private var bgResource = 0

    /**
     * The listener lives only in this field, not in the arguments, so an instance the system
     * recreates has none until setListener is called again.
     */
    private var listener: OnButtonClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the layout key gates the block; once it is present the other three are read too,
        // and any of them that is missing reads as 0.
        if (arguments != null && requireArguments().containsKey(PARAMETER_LAYOUT_RESOURCE)) {
            layoutResource = requireArguments().getInt(PARAMETER_LAYOUT_RESOURCE)
            titleTextResource = requireArguments().getInt(PARAMETER_TITLE_TEXT_RESOURCE)
            introTextResource = requireArguments().getInt(PARAMETER_INTRO_TEXT_RESOURCE)
            bgResource = requireArguments().getInt(PARAMETER_BG_RESOURCE)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(layoutResource, container, false)

        val image = view.findViewById<ImageView>(R.id.image)
        // also hands the builder to the options object, and the same builder then goes on to into.
        Glide.with(image).load(bgResource).also(IntroImageCrossFade).into(image)

        val logo = view.findViewById<ImageView>(R.id.logo)
        Glide.with(logo).load(R.drawable.ic_actionbar_logo).also(IntroLogoOptions).into(logo)

        view.findViewById<TextView>(R.id.title).setText(titleTextResource)

        view.findViewById<TextView>(R.id.description).setText(introTextResource)

        val button = view.findViewById<Button>(R.id.button)
        // The button is looked up null-safe, so layouts without one still inflate; a click while
        // no listener is set does nothing.
        button?.setOnClickListener {
            listener?.let{
                it.onButtonClick()
            }
        }
        return view
    }

    override fun onDetach() {
        super.onDetach()
        listener?.let { listener = null }
    }

    fun setListener(listener: OnButtonClickListener) {
        this.listener = listener
    }

    interface OnButtonClickListener {
        fun onButtonClick()
    }

    companion object {
        private const val PARAMETER_LAYOUT_RESOURCE = "layout_resource"
        private const val PARAMETER_TITLE_TEXT_RESOURCE = "title_text_resource"
        private const val PARAMETER_INTRO_TEXT_RESOURCE = "intro_text_resource"
        private const val PARAMETER_BG_RESOURCE = "bg_resource"

        fun newInstance(
            layout: Int,
            title: Int,
            introText: Int,
            bg: Int,
            listener: OnButtonClickListener?): NDIntroSlide {
            val fragment = NDIntroSlide()
            listener?.let { fragment.setListener(it) }

            fragment.arguments = Bundle().apply {
                    putInt(PARAMETER_LAYOUT_RESOURCE, layout)
                    putInt(PARAMETER_TITLE_TEXT_RESOURCE, title)
                    putInt(PARAMETER_INTRO_TEXT_RESOURCE, introText)
                    putInt(PARAMETER_BG_RESOURCE, bg)
            }
            return  fragment
        }

    }
}
