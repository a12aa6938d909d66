/*
 * Fills the text of a tutorial content screen. newInstance stores the content id in the arguments
 * under content_id. bindStaticText sets formula and example texts from HTML string resources.
 * bindRemoteText, for content ids 1 and 2, takes HTML string resources, passes each through
 * HtmlUtils.localizeLinks once per remote config key and renders the result with
 * HtmlUtils.setHtml. contentId, locale and remoteConfig come from TutorialContentBaseFragment.
 */
package sollatix.com.ndfilterexpert.tutorial.content

import android.os.Bundle
import android.widget.TextView
import sollatix.com.ndfilterexpert.calc.DeviceInfo
import sollatix.com.ndfilterexpert.calc.HtmlUtils
import sollatix.com.ndfilterexpert.pro.R
import sollatix.com.ndfilterexpert.tutorial.TutorialContentBaseFragment

class TutorialContentFragment : TutorialContentBaseFragment() {

    interface Marker

    companion object {
        /**
         * Creates the fragment with the given id as its only argument; the id is not checked, and
         * ids other than 1 or 2 get no remote text.
         */
        fun newInstance(contentId: Int): TutorialContentFragment {
            val fragment = TutorialContentFragment()
            val args = Bundle()
            args.putInt("content_id", contentId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun bindStaticText() {
        // Each view is looked up on its own and skipped when the fragment view or layout lacks it,
        // so this works for layouts that hold only some of the three.
        view?.findViewById<TextView>(R.id.fragment_tutorial_calc_formula)?.let {
            it.text = DeviceInfo.fromHtml(getString(R.string.tutorial_calc_content1_formula))
        }
        view?.findViewById<TextView>(R.id.fragment_tutorial_calc_example)?.let {
            it.text = DeviceInfo.fromHtml(getString(R.string.tutorial_calc_content2_example))
        }
        view?.findViewById<TextView>(R.id.fragment_tutorial_calc_combination)?.let {
            it.text = DeviceInfo.fromHtml(getString(R.string.tutorial_calc_content3_example))
        }
    }

    override fun bindRemoteText() {
        // Nothing is bound until both a locale and a remote config are present.
        locale?.let { l ->
            remoteConfig?.let { conf ->
                when (contentId) {
                    1 -> {
                        // Tutorial
                        var text = getText(R.string.tutorial_tut_content2).toString()
                        text = HtmlUtils.localizeLinks(text, l, "config_filter_set_round", conf)
                        text = HtmlUtils.localizeLinks(text, l, "config_filter_set_square", conf)
                        // A null fragment view or missing TextView is passed on to setHtml as
                        // null.
                        HtmlUtils.setHtml(view?.findViewById(R.id.text_tutorial_2), text)
                    }

                    2 -> {
                        // Supplies

                        // Round ND filter set
                        var text = getText(R.string.tutorial_supplies_content3).toString()
                        text = HtmlUtils.localizeLinks(text, l, "config_filter_set_round", conf)
                        text = HtmlUtils.localizeLinks(text, l, "config_filter_single_low", conf)
                        text = HtmlUtils.localizeLinks(text, l, "config_filter_single_high", conf)
                        HtmlUtils.setHtml(view?.findViewById(R.id.text_nd_filter_2), text)

                        // Square ND filter set
                        text = getText(R.string.tutorial_supplies_content4).toString()
                        text = HtmlUtils.localizeLinks(text, l, "config_filter_set_square", conf)
                        text = HtmlUtils.localizeLinks(text, l, "config_filter_holder", conf)
                        HtmlUtils.setHtml(view?.findViewById(R.id.text_nd_filter_3), text)

                        // Tripod
                        text = getText(R.string.tutorial_supplies_content5).toString()
                        text = HtmlUtils.localizeLinks(text, l, "config_filter_tripod", conf)
                        HtmlUtils.setHtml(view?.findViewById(R.id.text_nd_filter_tripod_1), text)

                        // Step Up
                        text = getText(R.string.tutorial_supplies_content6).toString()
                        text = HtmlUtils.localizeLinks(text, l, "config_filter_step_up", conf)
                        HtmlUtils.setHtml(view?.findViewById(R.id.text_nd_filter_step_up_1), text)

                        // Cameras
                        text = getText(R.string.tutorial_supplies_content9).toString()
                        text = HtmlUtils.localizeLinks(text, l, "config_filter_sony_alpha", conf)
                        text = HtmlUtils.localizeLinks(text, l, "config_filter_canon_eos", conf)
                        HtmlUtils.setHtml(view?.findViewById(R.id.text_nd_filter_camera_2), text)
                    }

                    else -> {}
                }
            }
        }
    }
}
