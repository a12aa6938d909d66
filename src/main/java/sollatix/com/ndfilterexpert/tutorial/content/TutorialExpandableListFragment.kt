/*
 * Shows FAQ entries from two parallel string arrays, questions and answers, in an expandable list
 * and keeps only one entry open. The factory builds the fragment with no arguments and
 * onCreateView inflates the layout. onViewCreated then attaches the adapter and an expand listener
 * that collapses the group opened before; the fragment's only state, expandedGroup, records the
 * last opened position between expansions.
 */
package sollatix.com.ndfilterexpert.tutorial.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import androidx.fragment.app.Fragment
import sollatix.com.ndfilterexpert.pro.R

class  TutorialExpandableListFragment : Fragment() {

    /**
     * Position of the group opened last; it is -1 until the first expansion, so that first call
     * passes -1 to collapseGroup.
     */
    private var expandedGroup = -1

    companion object FragmentFactory {

        fun newInstance(): TutorialExpandableListFragment {
            val fragment = TutorialExpandableListFragment()
            return fragment;
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_faqitem_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val ctx = context
        // Without an attached context no adapter or listener is set, and the list stays empty.
        if (ctx != null) {
            val questions = resources.getStringArray(R.array.faq_questions)
            val answers = resources.getStringArray(R.array.faq_answers)

            val listView = view.findViewById<ExpandableListView>(R.id.list)
            listView.setAdapter(FaqAdapter(ctx, questions.asList(), answers.asList()))

            // Keep only one group expanded at a time
            listView.setOnGroupExpandListener(object : ExpandableListView.OnGroupExpandListener{
                override fun onGroupExpand(groupPosition: Int) {
                    // When the recorded group is opened again, the collapse is skipped, so the
                    // group just opened is not closed again.
                    if (expandedGroup != groupPosition) {
                        listView.collapseGroup(expandedGroup)
                        expandedGroup = groupPosition
                    }
                }
            })
        }
    }
}
