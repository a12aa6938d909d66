/*
 * Inflates the FAQ list layout and fills an ExpandableListView with questions and answers from two
 * string array resources through FaqAdapter. It keeps at most one group expanded by collapsing the
 * previously opened group whenever another one opens.
 */
package sollatix.com.ndfilterexpert.tutorial.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import androidx.fragment.app.Fragment
import sollatix.com.ndfilterexpert.pro.R

/**
 * Shows a list of frequently asked questions and answers via ExpandableListView.
 */
class FaqFragment : Fragment() {

    /**
     * Index of the group opened last; -1 until the first expansion.
     */
    private var expandedGroup = -1

    companion object {
        fun newInstance() = FaqFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_faqitem_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs only while a context is available; inside run, this is that context, and it is
        // passed to the adapter.
        context?.run {
            val faqQuestions = resources.getStringArray(R.array.faq_questions)
            val faqAnswers = resources.getStringArray(R.array.faq_answers)

            val listView = view.findViewById<ExpandableListView>(R.id.list)

            listView.setAdapter(FaqAdapter(this, faqQuestions.asList(), faqAnswers.asList()))

            listView.setOnGroupExpandListener(object : ExpandableListView.OnGroupExpandListener {

                override fun onGroupExpand(groupPosition: Int) {
                    // Re-expanding the same group leaves it alone; otherwise the former group is
                    // collapsed before its index is replaced.
                    if (expandedGroup != groupPosition) {
                        listView.collapseGroup(expandedGroup)
                        expandedGroup = groupPosition
                    }
                }
            })
        }
    }
}
