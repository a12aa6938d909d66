/*
 * Acts as the dashboard of tutorial topics, drawn as cards inside a ViewStub. The host must
 * implement OnItemClickListener, which onAttach checks, and must be a MainActivity, whose action
 * bar and title onCreate adjusts. onViewCreated inflates the stub and, once it is inflated, binds
 * each card to its image, its texts and a fixed position from 0 to 5. A tap disables its card and
 * reports the position and image view to the host. onResume enables all cards again and refreshes
 * the rating row.
 */
package sollatix.com.ndfilterexpert.tutorial

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import sollatix.com.ndfilterexpert.MainActivity
import sollatix.com.ndfilterexpert.pro.R
import sollatix.com.ratinglibraryexample.widgets.RowRatingView

/**
 *  The [TutorialFragment] used as dashboard.
 */
class TutorialFragment : Fragment() {

    /**
     * Set from the host in onAttach and cleared in onDetach, so clicks after detaching reach no
     * one.
     */
    private var listener: OnItemClickListener? = null
    /**
     * Found only once the stub is inflated; until then the update in onResume is skipped.
     */
    private var ratingView: RowRatingView? = null

    /**
     * The index is the card's position from 0 to 5, and the image view is the picture shown on
     * that card.
     */
    interface OnItemClickListener {
        fun onItemClick(itemIndex: Int, imageView: ImageView)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnItemClickListener) {
            listener = context
        } else {
            // Attaching to a host without this interface fails at once instead of silently
            // dropping clicks.
            throw RuntimeException("$context must implement OnItemClickListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Show the Up button in the action bar and change the title
        val main = activity as MainActivity
        // The cast above throws unless the host activity is a MainActivity.
        main.supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setLogo(R.drawable.ic_outline_school_24px_inverse)
        }
        main.title = " ${getString(R.string.title_dashboard)}"
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing the menu removes every item that the activity or other fragments added while
        // the dashboard is shown.
        menu.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_tutorial_list, container, false)

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onResume() {
        super.onResume()
        ratingView?.updateVisibility()

        // Cards are disabled when tapped, and enabling them here makes them clickable again after
        // returning from the detail screen. If the fragment has no view, getView() is null and
        // these lookups do nothing.
        getView()?.findViewById<CardView>(R.id.list_item_faq)?.isEnabled = true
        getView()?.findViewById<CardView>(R.id.list_item_tutorial)?.isEnabled = true
        getView()?.findViewById<CardView>(R.id.list_item_supplies)?.isEnabled = true
        getView()?.findViewById<CardView>(R.id.list_item_introduction)?.isEnabled = true
        getView()?.findViewById<CardView>(R.id.list_item_calculation)?.isEnabled = true
        getView()?.findViewById<CardView>(R.id.list_item_filter)?.isEnabled = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = view.context
        // The cards live in the stub's layout, so they can be found only after inflate() below.
        val vs : ViewStub = view.findViewById(R.id.fragment_tutorial_view_stub)

        vs.apply {
            // The listener is registered before inflate() so it runs for that inflation. The
            // lookups use the fragment's root view, which by then contains the inflated cards.
            setOnInflateListener { _, _ ->
                val cardFaq = view.findViewById<CardView>(R.id.list_item_faq)
                val cardTutorial = view.findViewById<CardView>(R.id.list_item_tutorial)
                val cardSupplies = view.findViewById<CardView>(R.id.list_item_supplies)
                val cardIntro = view.findViewById<CardView>(R.id.list_item_introduction)
                val cardCalc = view.findViewById<CardView>(R.id.list_item_calculation)
                val cardFilter = view.findViewById<CardView>(R.id.list_item_filter)
                ratingView = view.findViewById(R.id.tutorialRatingView)
                // The positions passed here, 0 to 5, are the indices that TutorialDetailActivity
                // maps to its title, image and content.
                bindCardViews(
                    context,
                    cardTutorial,
                    R.string.content_description_tutorial_image,
                    R.string.tutorial_tut_title,
                    R.drawable.tutorial_small,
                    R.string.tutorial_tut_content,
                    0
                )
                bindCardViews(
                    context,
                    cardIntro,
                    R.string.content_description_intro_image,
                    R.string.tutorial_intro_title,
                    R.drawable.einfuehrung_small,
                    R.string.tutorial_intro_content,
                    1
                )
                bindCardViews(
                    context,
                    cardSupplies,
                    R.string.content_description_supply_image,
                    R.string.tutorial_supplies_title,
                    R.drawable.zubehoer_small,
                    R.string.tutorial_supplies_content,
                    2
                )
                bindCardViews(
                    context,
                    cardCalc,
                    R.string.content_description_calc_image,
                    R.string.tutorial_calc_title,
                    R.drawable.calculation_small,
                    R.string.tutorial_calculation_content,
                    3
                )
                bindCardViews(
                    context,
                    cardFaq,
                    R.string.content_description_faq_image,
                    R.string.tutorial_faq_title,
                    R.drawable.faq_small,
                    R.string.tutorial_faq_content,
                    4
                )
                // Build flavor check; the filter card belongs to the "pro" build
                if ("pro" == "pro") {
                    // The filter card is made visible and bound to position 5, which the detail
                    // activity resolves to the filter table.
                    cardFilter.visibility = View.VISIBLE
                    bindCardViews(
                        context,
                        cardFilter,
                        R.string.content_description_filter_image,
                        R.string.tutorial_filter_title,
                        R.drawable.filter_small,
                        R.string.tutorial_filter_content,
                        5
                    )
                }
            }
            inflate()
        }
    }

    /**
     * view must contain cardViewImage, cardViewTitle and cardViewTeaser. description, title and
     * teaser are string resources, and image is a drawable resource.
     */
    private fun bindCardViews(
        context: Context,
        view: View,
        description: Int,
        title: Int,
        image: Int,
        teaser: Int,
        position: Int
    ) {
        val imageView: ImageView = view.findViewById(R.id.cardViewImage)
        // The thumbnail call first shows a version at 15 percent of full size while the full image
        // loads.
        Glide.with(context)
            .load(image)
            .thumbnail(0.15f)
            .into(imageView)
        imageView.contentDescription = getText(description)
        view.findViewById<TextView>(R.id.cardViewTitle).text = getText(title)
        view.findViewById<TextView>(R.id.cardViewTeaser).text = getText(teaser)
        view.setOnClickListener {
            // Disabling the card first keeps a second tap from firing another click until onResume
            // enables it again.
            it.isEnabled = false
            listener?.onItemClick(position, imageView)
        }
    }
}
