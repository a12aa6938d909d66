/*
 * Backs an expandable FAQ list in which each group is a question string and has exactly one child,
 * the answer at the same index in children. A group view inflates a title row and marks an
 * indicator image selected while the group is expanded. The child view inflates an answer row and
 * renders the answer as HTML, first passing it through HtmlUtils.localizeLinks with a remote
 * config key for certain group positions. The locale, read once at construction, decides whether
 * that step runs at all.
 */
package sollatix.com.ndfilterexpert.tutorial.content

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import sollatix.com.ndfilterexpert.calc.HtmlUtils
import sollatix.com.ndfilterexpert.pro.R
import java.util.Locale

class FaqAdapter(
        context: Context,
        private val groups: List<String>,
        private val children: List<String>
) : BaseExpandableListAdapter() {

    private val remoteConfig = FirebaseRemoteConfig.getInstance()
    /** The currently used locale. */
    private val locale: Locale?
    private val inflater: LayoutInflater

    init {
        // API levels up to N read the single configuration locale; later levels take the first
        // entry of the locale list.
        locale =
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N)
                    context.resources.configuration.locale
                else
                    context.resources.configuration.locales.get(0)

        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    /**
     * Only groups 3, 6 and 8 are passed to HtmlUtils.localizeLinks, each with its own remote
     * config key; any other position, or a null locale, returns the text unchanged. For example,
     * position 6 uses config_filter_tripod.
     */
    private fun localizeText(text: String, position: Int): String {
        return if (locale != null) {
            when (position) {
                3 -> HtmlUtils.localizeLinks(text, locale, "config_filter_step_up", remoteConfig)
                6 -> HtmlUtils.localizeLinks(text, locale, "config_filter_tripod", remoteConfig)
                8 -> HtmlUtils.localizeLinks(text, locale, "config_filter_vari_nd", remoteConfig)
                else -> text
            }
        } else {
            text
        }
    }

    /**
     * Each group has one child, so childPosition is ignored and the answer is picked by group
     * index.
     */
    override fun getChild(groupPosition: Int, childPosititon: Int): Any {
        return children[groupPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(
            groupPosition: Int,
            childPosition: Int,
            isLastChild: Boolean,
            convertView: View?,
            parent: ViewGroup?
    ): View {
        val view = convertView
                   ?: inflater.inflate(R.layout.fragment_faqitem_list_item, null)
        // children is indexed by group position, so it must hold at least as many entries as
        // groups.
        val answer = localizeText(children[groupPosition], groupPosition)
        HtmlUtils.setHtml(view.findViewById(R.id.tutorial_faqitem_content), answer)
        return view
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return 1
    }

    override fun getGroup(groupPosition: Int): Any {
        return groups[groupPosition]
    }

    override fun getGroupCount(): Int {
        return groups.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(
            groupPosition: Int,
            isExpanded: Boolean,
            convertView: View?,
            parent: ViewGroup?
    ): View {
        val view = convertView
                   ?: inflater.inflate(R.layout.fragment_faqitem_group, null)
        view.findViewById<TextView>(R.id.faqitem_group_title)?.text = groups[groupPosition]
        view.findViewById<ImageView>(R.id.ivGroupIndicator)?.isSelected = isExpanded
        return view
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun hasStableIds(): Boolean {
        return false
    }
}
