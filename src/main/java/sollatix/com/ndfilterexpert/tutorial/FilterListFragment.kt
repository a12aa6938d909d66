/*
 * Shows the filter table from a CSV asset in a RecyclerView. onCreate builds one adapter over the
 * items list and keeps it for the fragment's lifetime. onCreateView attaches that adapter to the
 * list with a divider, and onViewCreated starts loading only while the adapter is still empty.
 * Loading parses the asset on the IO dispatcher and hands the rows back to the main thread, where
 * setItems adds them to the adapter one at a time, with an insert notice for each.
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
import java.io.IOException
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *  The [FilterListFragment] shows a list of filter items. The list will be generated with a
 *  csv file which is located in the assets of the app.
 */
class FilterListFragment : Fragment() {

    private val tag = FilterListFragment::class.java.simpleName
    /**
     * Created once in onCreate around the items list, so a recreated view reuses it with the rows
     * it already holds.
     */
    private var adapter: FilterItemAdapter? = null
    private var items = mutableListOf<FilterItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = FilterItemAdapter(items)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Set the adapter
        return inflater.inflate(R.layout.fragment_filteritem_list, container, false).apply {
            findViewById<RecyclerView>(R.id.list)?.apply {
                adapter = this@FilterListFragment.adapter
                // The divider is added only when the fragment has a context; without one the list
                // shows no separators.
                this@FilterListFragment.context?.also { context ->
                    addItemDecoration(
                        ListDivider(
                            context,
                            R.drawable.drawable_filter_list_divider
                        )
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The table is read when the view is first created; a recreated view gets the adapter from
        // onCreate with its rows.
        if (adapter?.itemCount == 0) readItemsFromCsv()
    }

    private fun readItemsFromCsv() {
        GlobalScope.launch(Dispatchers.Main) {
            // Parsing runs on the IO dispatcher, and the list is returned to the main-thread
            // coroutine so that setItems touches the adapter only on the main thread.
            val newItems = withContext(Dispatchers.IO) {
                val newItems = mutableListOf<FilterItem>()
                try {
                    // With no attached context this is null, nothing is read and an empty list is
                    // returned.
                    val csvFile = context?.assets?.open("nd_filter_table.csv")
                    csvFile?.use {
                        val csvReader = CsvReader(InputStreamReader(it), ',', '\"', 0)
                        var line: Array<String>?
                        while (true) {
                            line = csvReader.readRow()
                            if (line != null) {
                                // Each row must have at least four fields, taken in order as
                                // factor, neutral density, porosity and aperture stop.
                                newItems.add(
                                    FilterItem(
                                        line[0],
                                        line[1],
                                        line[2],
                                        line[3]
                                    )
                                )
                            } else {
                                break;
                            }
                        }
                    }
                } catch (e: IOException) {
                    // Rows parsed before the failure are kept and still shown.
                    Log.i(tag, "Exception while loading or reading input csv file")
                }
                newItems
            }
            setItems(newItems)
        }
    }

    private fun setItems(newItems: MutableList<FilterItem>) {
        // The adapter holds the list given to it in onCreate, not this field, so each row is
        // copied in through addItem; for three rows this calls notifyItemInserted with 0, 1 and 2.
        items = newItems
        for (i in 0 until items.size) {
            adapter?.addItem(items[i])
            adapter?.notifyItemInserted(i)
        }
    }

    companion object {
        fun newInstance():
                FilterListFragment = FilterListFragment()
    }
}
