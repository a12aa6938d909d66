/*
 * Fills the text of tutorial pages built from HTML string resources. The base fragment decides
 * when setupCalc and setupContent run and supplies locale, remoteConfig and contentId, while
 * newInstance stores the page number under CONTENT_ID in the arguments. setupCalc sets three
 * formula and example views. setupContent first passes product-link keys through
 * HtmlUtils.localizeLinks with the locale and remote config, then renders the result with
 * DeviceInfo.fromHtml. Every view lookup goes through safe calls, so a layout without one of these
 * ids is left unchanged.
 */
package sollatix.com.ndfilterexpert.tutorial.content

import android.os.Bundle
import android.widget.TextView
import sollatix.com.ndfilterexpert.calc.HtmlUtils
import sollatix.com.ndfilterexpert.pro.R
import sollatix.com.ndfilterexpert.tutorial.TutorialSimpleBaseFragment
import sollatix.com.ndfilterexpert.calc.DeviceInfo

/**
 * Fragment for display simple info in Tutorial
 */
class  TutorialSimpleFragment : TutorialSimpleBaseFragment() {

    interface ContentListener {

    }

    override fun setupCalc() {
        // Formula and examples are static HTML, so unlike setupContent this needs neither locale
        // nor remote config.
        getView()?.findViewById<TextView>(R.id.fragment_tutorial_calc_formula)?.let {
            it.text = DeviceInfo.fromHtml(getString(R.string.tutorial_calc_content1_formula))
        }

        getView()?.findViewById<TextView>(R.id.fragment_tutorial_calc_example)?.let {
            it.text = DeviceInfo.fromHtml(getString(R.string.tutorial_calc_content2_example))
        }

        getView()?.findViewById<TextView>(R.id.fragment_tutorial_calc_combination)?.let {
            it.text = DeviceInfo.fromHtml(getString(R.string.tutorial_calc_content3_example))
        }
    }

    override fun setupContent() {
        // Without a locale or remote config the links cannot be localized, so nothing on the page
        // is filled in.
        val lang = locale
        if (lang == null) {
            return
        }

        val config = remoteConfig
        if (config == null) {
            return
        }

        // Only pages 1 and 2 carry links; any other contentId leaves the views as the layout
        // defines them.
        when(contentId) {
            1 -> {
                // Each localizeLinks call works on the previous call's result, so the keys are
                // filled in one after another into the same string.
                var text = getText(R.string.tutorial_tut_content2).toString()
                text = HtmlUtils.localizeLinks(text, lang, "config_filter_set_round", config)
                text = HtmlUtils.localizeLinks(text, lang, "config_filter_set_square", config)

                getView()?.findViewById<LinkifiedTextView>(R.id.text_tutorial_2)?.let {
                    it.text = DeviceInfo.fromHtml(text)
                }
            }

            // Page 2 fills five paragraphs, each with its own keys; for example, content3 receives
            // the round set and the low and high single filter links.
            2 -> {
                var text = getText(R.string.tutorial_supplies_content3).toString()
                text = HtmlUtils.localizeLinks(text, lang, "config_filter_set_round", config)
                text = HtmlUtils.localizeLinks(text, lang, "config_filter_single_low", config)
                text = HtmlUtils.localizeLinks(text, lang, "config_filter_single_high", config)

                getView()?.findViewById<LinkifiedTextView>(R.id.text_nd_filter_2)?.let {
                    it.text = DeviceInfo.fromHtml(text)
                }

                // Starting again from a fresh resource string, rather than the previous result,
                // keeps content3's replacements out of content4.
                text = getText(R.string.tutorial_supplies_content4).toString()
                text = HtmlUtils.localizeLinks(text, lang, "config_filter_set_square", config)
                text = HtmlUtils.localizeLinks(text, lang, "config_filter_holder", config)

                getView()?.findViewById<LinkifiedTextView>(R.id.text_nd_filter_3)?.let {
                    it.text = DeviceInfo.fromHtml(text)
                }

                text = getText(R.string.tutorial_supplies_content5).toString()
                text = HtmlUtils.localizeLinks(text, lang, "config_filter_tripod", config)

                getView()?.findViewById<LinkifiedTextView>(R.id.text_nd_filter_tripod_1)?.let {
                    it.text = DeviceInfo.fromHtml(text)
                }

                text = getText(R.string.tutorial_supplies_content6).toString()
                text = HtmlUtils.localizeLinks(text, lang, "config_filter_step_up", config)

                getView()?.findViewById<LinkifiedTextView>(R.id.text_nd_filter_step_up_1)?.let {
                    it.text = DeviceInfo.fromHtml(text)
                }

                text = getText(R.string.tutorial_supplies_content9).toString()
                text = HtmlUtils.localizeLinks(text, lang, "config_filter_sony_alpha", config)
                text = HtmlUtils.localizeLinks(text, lang, "config_filter_canon_eos", config)

                getView()?.findViewById<LinkifiedTextView>(R.id.text_nd_filter_camera_2)?.let {
                    it.text = DeviceInfo.fromHtml(text)
                }
            }

        }
    }

    companion object FragmentFactory {

        /**
         * Argument key for the page number that newInstance writes.
         */
        val CONTENT_ID = "content_id"

        /**
         * Passing the id through arguments rather than a constructor lets the framework recreate
         * the fragment with the same page.
         */
        fun newInstance(contentId: Int): TutorialSimpleFragment {
            val fragment = TutorialSimpleFragment()
            val args = Bundle()
            args.putInt(CONTENT_ID, contentId)
            fragment.arguments = args
            return fragment;
        }

    }


}
