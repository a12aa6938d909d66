/*
 * Shows a RecyclerView of ND filter rows parsed from the bundled nd_filter_table.csv asset.
 * onCreate builds the adapter around an empty list, and onCreateView attaches it with a list
 * divider. onViewCreated starts the CSV read only while the adapter has no rows. The read runs in
 * a coroutine and ends in setFilterItems, which feeds the parsed rows into the adapter one by one.
 */
package sollatix.com.ndfilterexpert.tutorial

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import sollatix.com.ndfilterexpert.calc.CsvReader
import sollatix.com.ndfilterexpert.favorites.decoration.ListDivider
import sollatix.com.ndfilterexpert.pro.R
import sollatix.com.ndfilterexpert.tutorial.model.FilterItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

/**
 * A fragment representing a list of Items.
 */
class TutorialFilterFragment : Fragment() {

    private val tag: String = TutorialFilterFragment::class.java.simpleName
    private var adapter: FilterItemAdapter? = null
    private var items: MutableList<FilterItem> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = FilterItemAdapter(items)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_filteritem_list, container, false)

        // Set the adapter
        view.findViewById<RecyclerView>(R.id.list)?.apply {
            // The qualified this picks the fragment's adapter field rather than the RecyclerView's
            // own adapter property.
            adapter = this@TutorialFilterFragment.adapter
            this@TutorialFilterFragment.context?.let {
                addItemDecoration(ListDivider(it, R.drawable.drawable_filter_list_divider))
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated view gets the adapter from onCreate with its rows, so only an empty one reads.
        if (adapter?.itemCount == 0) readItemsFromCsv()
    }

    private fun readItemsFromCsv() {
        // Parsing runs on the IO dispatcher and the result returns on Main, so the adapter only
        // changes on the UI thread.
        GlobalScope.launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                val data: MutableList<FilterItem> = ArrayList<FilterItem>()

                try {
                    // With no context, for example after detach, ins is null, use is skipped and
                    // an empty list comes back.
                    val ins : InputStream? = context?.assets?.open("nd_filter_table.csv")
                    ins?.use {
                        val reader = InputStreamReader(it)
                        val csvReader = CsvReader(reader, ',', '"', 0)
                        var nextLine: Array<String>
                        while (true) {
                            // readRow returns null at the end of the file, and the elvis operator
                            // then breaks the loop.
                            nextLine = csvReader.readRow() ?: break
                            // Each row must hold at least four fields, which fill the FilterItem's
                            // four values in order; the catch below handles only IOException.
                            data.add(FilterItem(nextLine[0], nextLine[1], nextLine[2], nextLine[3]))
                        }
                    }
                } catch (e: IOException) {
                    // After a read failure the rows parsed so far are still returned and shown.
                    Log.i(tag, "Exception while loading or reading input csv file")
                }
                return@withContext data
            }
            setFilterItems(result)
        }
    }

    companion object {
        fun newInstance(): TutorialFilterFragment = TutorialFilterFragment()
    }

    private fun setFilterItems(items: MutableList<FilterItem>) {
        this.items = items
        // Each row is added and announced at its own index i, so for three rows the adapter gets
        // inserts at 0, 1 and 2; this matches the adapter only when it started empty, as the
        // onViewCreated check requires.
        for (i in 0 until items.size) {
            adapter?.addItem(items[i])
            adapter?.notifyItemInserted(i)
        }
    }
}
