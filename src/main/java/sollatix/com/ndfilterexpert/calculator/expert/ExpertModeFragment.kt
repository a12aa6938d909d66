/*
 * Connects six horizontal wheels (aperture, shutter, ISO, a second aperture, a second ISO and a
 * filter) to an ExpertViewModel and shows the computed result. onCreateView inflates the binding,
 * obtains the view model, starts observing the result and then inflates the wheel layout off the
 * main thread. When that inflation finishes, initialize attaches adapters, feeds value lists into
 * them, registers change listeners that write the picked value into the view model's LiveData and
 * recalculate, and observes each selection so the wheels follow the stored values. Each result
 * updates the result view and toggles the counter button; onPause saves state and onResume
 * re-applies the preferred step size.
 */
package sollatix.com.ndfilterexpert.calculator.expert

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.MutableLiveData

import antistatic.spinnerwheel.AbstractWheel
import antistatic.spinnerwheel.WheelHorizontalView
import antistatic.spinnerwheel.OnWheelChangedListener

import sollatix.com.ndfilterexpert.MainActivity
import sollatix.com.ndfilterexpert.databinding.ExpertModeBinding
import sollatix.com.ndfilterexpert.databinding.ExpertModeViews
import sollatix.com.ndfilterexpert.calculator.expert.wheel.ExpertStepSizes
import sollatix.com.ndfilterexpert.calculator.expert.wheel.ExpertWheelAdapter
import sollatix.com.ndfilterexpert.calculator.expert.viewmodel.ExpertViewModel
import sollatix.com.ndfilterexpert.counter.CounterBaseActivity
import sollatix.com.ndfilterexpert.injection.AppServices
import sollatix.com.ndfilterexpert.calculator.expert.wheel.ExpertWheelAdapter.FilterOptions
import sollatix.com.ndfilterexpert.calc.AppPreferences
import sollatix.com.ndfilterexpert.pro.R

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class ExpertModeFragment : Fragment(), CoroutineScope {

    /**
     * The scope's context holds only Dispatchers.Main, so anything launched from it runs on the
     * main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    private lateinit var viewModel: ExpertViewModel
    private lateinit var db: ExpertModeBinding
    /**
     * Stays null until the asynchronous inflation completes, which is why every access uses safe
     * calls: calls made earlier simply do nothing.
     */
    private var views: ExpertModeViews? = null

    private val tag: String = ExpertModeFragment::class.java.simpleName

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // Inflated with attachToParent false because the fragment framework attaches the returned
        // root itself.
        db =
                ExpertModeBinding.inflate(inflater, container, false)

        context?.let { ctx ->
            val viewModelFactory = AppServices.provideExpertViewModelFactory(ctx)
            // The factory comes from AppServices, so the view model is created with whatever
            // dependencies that factory supplies and survives configuration changes through
            // ViewModelProvider.
            viewModel = ViewModelProvider(this, viewModelFactory).get(ExpertViewModel::class.java)
            observeResult()

            // The scroller layout is inflated with no parent and added to scrollerContainer in the
            // callback, which AsyncLayoutInflater delivers on the UI thread, so touching views and
            // LiveData there is allowed.
            AsyncLayoutInflater(ctx).inflate(R.layout.expert_mode_scroller_layout, null,
                object : AsyncLayoutInflater.OnInflateFinishedListener {
                    override fun onInflateFinished(view: View, position: Int, parent: ViewGroup?) {
                        db.scrollerContainer.addView(view)
                        views = ExpertModeViews.bind(view)
                        initialize(ctx)
                    }
                }
            )
        }

        // Opens the counter with the current result; the button is only enabled once
        // updateWheelLock has seen a result of 3 or more.
        db.counterButton.setOnClickListener {
            context?.let { ctx ->
                ctx.startActivity(
                    CounterBaseActivity.createExpertIntent(ctx, viewModel.calculationResultLD.value!!.toDouble())
                )
            }
        }

        return db.root
    }

    override fun onPause() {
        super.onPause()
        // Persists the wheel selections whenever the fragment leaves the foreground.
        viewModel.saveState()
    }

    override fun onResume() {
        super.onResume()

        (activity as? MainActivity)?.let {
            it.supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setHomeButtonEnabled(true)
                setLogo(R.drawable.ic_timer_expert_inverse_24px)
            }
            it.title = " " + getString(R.string.title_expert)
        }

        // The step size is read on every resume, so a preference changed while this fragment was
        // paused takes effect on return; a missing preference passes 0 to fromValue.
        context?.let { ctx ->
            val stepSize = ExpertStepSizes.fromValue(
                AppPreferences.getInt(ctx, "sollatix.com.ndfilterexpert.expert.stepsize", 0)
            )
            viewModel.applyStepSize(stepSize)
        }
    }

    /**
     * The filter wheel gets an empty text with an icon instead of a string label.
     */
    private fun applyLabels() {
        setLabel(views?.apertureWheel, R.string.label_expert_f_label)
        setLabel(views?.shutterWheel, R.string.label_expert_shutter_label)
        setLabel(views?.isoWheel, R.string.label_expert_iso_spinner)
        setLabel(views?.secondApertureWheel, R.string.label_expert_f_label)
        setLabel(views?.secondIsoWheel, R.string.label_expert_iso_spinner)
        setLabelText(views?.filterWheel, "")
    }

    private fun setupWheelAdapters(context: Context) {
        views?.apertureWheel?.let { attachWheelAdapter(it, context) }
        views?.shutterWheel?.let { attachWheelAdapter(it, context) }
        views?.secondApertureWheel?.let { attachWheelAdapter(it, context) }
        views?.isoWheel?.let { attachWheelAdapter(it, context) }
        views?.secondIsoWheel?.let { attachWheelAdapter(it, context) }
        views?.filterWheel?.let { attachWheelAdapter(it, context) }

        // Only the filter wheel is set to a fixed default here; the other wheels are positioned by
        // the selection observers in bindLiveData.
        views?.filterWheel?.let { selectWheelItem(it, FilterOptions.defaultSelection()) }
    }

    private fun bindValues() {
        views?.apertureWheel?.let { bindDoubleWheel(it, viewModel.apertureLD) }
        views?.secondApertureWheel?.let { bindDoubleWheel(it, viewModel.secondApertureLD) }
        views?.shutterWheel?.let { bindDoubleWheel(it, viewModel.shutterLD) }
        views?.isoWheel?.let { bindIntWheel(it, viewModel.isoLD) }
        views?.secondIsoWheel?.let { bindIntWheel(it, viewModel.secondIsoLD) }
        views?.filterWheel?.let { bindDoubleWheel(it, viewModel.filterLD) }
    }

    /**
     * The aperture and ISO lists each feed two wheels so the first and second settings offer
     * identical choices; the filter wheel receives no list from here.
     */
    private fun observeViewModel() {

        viewModel.apertureValuesLD.observe(viewLifecycleOwner,
            object : Observer<List<Pair<String, Any>>?> {
                override fun onChanged(apertureValues: List<Pair<String, Any>>?) {
                    Log.d(tag, "bind values to aperture $apertureValues")
                    views?.apertureWheel?.let { setWheelValues(it, apertureValues!!) }
                    views?.secondApertureWheel?.let { setWheelValues(it, apertureValues!!) }
                }
            }
        )

        viewModel.shutterValuesLD.observe(viewLifecycleOwner,
            object : Observer<List<Pair<String, Any>>?> {
                override fun onChanged(shutterValues: List<Pair<String, Any>>?) {
                    Log.d(tag, "bind values to shutter $shutterValues")
                    views?.shutterWheel?.let { setWheelValues(it, shutterValues!!) }
                }
            }
        )

        viewModel.isoValuesLD.observe(viewLifecycleOwner,
            object : Observer<List<Pair<String, Any>>?> {
                override fun onChanged(isoValues: List<Pair<String, Any>>?) {
                    Log.d(tag, "bind values to iso $isoValues")
                    views?.isoWheel?.let { setWheelValues(it, isoValues!!) }
                    views?.secondIsoWheel?.let { setWheelValues(it, isoValues!!) }
                }
            }
        )
    }

    private fun observeResult() {
        viewModel.calculationResultLD.observe(viewLifecycleOwner, object : Observer<Double> {
            override fun onChanged(updatedResult: Double) {
                db.resultView.showResult(updatedResult)
                updateWheelLock(updatedResult)
            }
        })
    }

    /**
     * Order matters: adapters must exist before values, listeners or selections arrive, otherwise
     * the ExpertWheelAdapter casts yield null and those updates are silently dropped; calculate
     * runs last so the first result reflects the bound selections.
     */
    private fun initialize(context: Context) {
        applyLabels()
        setupWheelAdapters(context)
        observeViewModel()
        bindValues()
        bindLiveData()
        viewModel.calculate()
    }

    private fun bindLiveData() {

        // move the wheels to the selected values
        observeSelection(viewModel.shutterLD, views?.shutterWheel)
        observeSelection(viewModel.apertureLD, views?.apertureWheel)
        observeSelection(viewModel.secondApertureLD, views?.secondApertureWheel)
        observeSelection(viewModel.isoLD, views?.isoWheel)
        observeSelection(viewModel.secondIsoLD, views?.secondIsoWheel)
        observeSelection(viewModel.filterLD, views?.filterWheel)
    }

    /**
     * A result of 2.5 disables the button; 3.0 or higher enables it.
     */
    private fun updateWheelLock(result: Double) {
        // Results below 3 disable the counter button, and 3 and above enable it.
        if (result < 3) db.counterButton.isEnabled = false else db.counterButton.isEnabled = true
    }

    /**
     * Turns a wheel index into a value: itemAt(newValue).second is converted through its string
     * form, so an item whose second is 2.8 stores 2.8, and every change triggers a fresh
     * calculation.
     */
    private fun bindDoubleWheel(view: View, liveData: MutableLiveData<Double>) {
        val aWheel = view.findViewById<AbstractWheel>(R.id.wheel)
        aWheel?.addChangingListener(object : OnWheelChangedListener {
            override fun onChanged(wheelView: AbstractWheel, oldValue: Int, newValue: Int) {
                val selectedValue = (wheelView.viewAdapter as? ExpertWheelAdapter)?.itemAt(newValue)?.second
                val value = selectedValue.toString().toDouble()

                liveData.value = value
                viewModel.calculate()
            }
        })
    }

    /**
     * Replaces the items of the wheel's adapter; a view without an ExpertWheelAdapter is ignored.
     */
    private fun setWheelValues(view: View?, newValues: List<Pair<String, Any?>>) {
        val aWheel = view?.findViewById<AbstractWheel>(R.id.wheel)
        (aWheel?.viewAdapter as? ExpertWheelAdapter)?.setValues(newValues)
    }

    /**
     * Same as bindDoubleWheel but parses an integer, so an item whose second is 100 stores 100.
     */
    private fun bindIntWheel(view: View, liveData: MutableLiveData<Int>) {

        val aWheel = view.findViewById<AbstractWheel>(R.id.wheel)
        aWheel?.addChangingListener(object : OnWheelChangedListener {
            override fun onChanged(wheelView: AbstractWheel, oldValue: Int, newValue: Int) {
                val selectedValue = (wheelView.viewAdapter as? ExpertWheelAdapter)?.itemAt(newValue)?.second
                val value = selectedValue.toString().toInt()

                liveData.value = value
                viewModel.calculate()
            }
        })
    }

    private fun setLabel(view: View?, stringRes: Int) {
        view?.findViewById<TextView>(R.id.wheel_label)?.text = getString(stringRes)
    }

    /**
     * Each wheel gets its own adapter instance, rendering items with the centered dark layout and
     * writing the label into its text view.
     */
    private fun attachWheelAdapter(view: View?, context: Context) {
        val wheel: WheelHorizontalView? = view?.findViewById(R.id.wheel)

        val itemAdapter = ExpertWheelAdapter(context)
        itemAdapter.setItemResource(R.layout.wheel_text_centered_dark_back)

        itemAdapter.setItemTextResource(R.id.text)

        wheel?.viewAdapter = itemAdapter
    }

    /**
     * The index starts at 0 and is overwritten with the adapter's indexOf result when an adapter
     * is present; the wheel jumps there without animation.
     */
    private fun selectWheelItem(view: View?, item: Any?) {

        val wheel: WheelHorizontalView? = view?.findViewById(R.id.wheel)

        var index = 0
        (wheel?.viewAdapter as? ExpertWheelAdapter)?.let {
            index = it.indexOf(item)
        }

        wheel?.setCurrentItem(index, false)
    }

    /**
     * Generic so the Double and Int LiveData share one path; a null view means the wheel is absent
     * and the selection is ignored.
     */
    private fun <T> observeSelection(liveData: MutableLiveData<T>, view: View?) {
        liveData.observe(viewLifecycleOwner, object : Observer<T> {
            override fun onChanged(selection: T?) {
                if (null != view) {
                    selectWheelItem(view, selection)
                }
            }
        })
    }


    /**
     * Sets the label text and puts the circular blur icon at the start of the label.
     */
    @SuppressLint("SetTextI18n")
    private fun setLabelText(view: View?, text: String) {
        val labelView = view?.findViewById<TextView>(R.id.wheel_label)
        labelView?.text = text
        labelView?.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_blur_circular_black_24dp, 0, 0, 0
        )
    }

    companion object
}
