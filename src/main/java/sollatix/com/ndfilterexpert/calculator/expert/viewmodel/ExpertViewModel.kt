/*
 * Holds the six wheel selections and the wheel entry lists as LiveData for the expert screen. init
 * restores the selections from the saved JSON. applyStepSize fills the entry lists, snaps each
 * selection onto them and recalculates, and calculate writes the shutter time into
 * calculationResultLD. saveState writes the selections and the last result back as JSON under
 * STATE_KEY.
 */
package sollatix.com.ndfilterexpert.calculator.expert.viewmodel

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.serialization.json.Json
import sollatix.com.ndfilterexpert.calc.ExposureEstimator
import sollatix.com.ndfilterexpert.calculator.expert.model.ExpertSavedState
import sollatix.com.ndfilterexpert.calculator.expert.wheel.ExpertStepSizes
import kotlin.math.pow

/**
 * Selections of the expert screen and the shutter time that keeps the first exposure (aperture,
 * shutter, ISO) at the second aperture and ISO through the chosen ND filter. The selections are
 * kept as an ExpertSavedState in the preferences.
 */
class ExpertViewModel(private val preferences: SharedPreferences) : ViewModel() {

    /**
     * These stay empty until the first applyStepSize.
     */
    val apertureValuesLD = MutableLiveData<List<Pair<String, Any>>>()
    val shutterValuesLD = MutableLiveData<List<Pair<String, Any>>>()
    val isoValuesLD = MutableLiveData<List<Pair<String, Any>>>()

    val apertureLD = MutableLiveData<Double>()
    val secondApertureLD = MutableLiveData<Double>()
    val shutterLD = MutableLiveData<Double>()
    val isoLD = MutableLiveData<Int>()
    val secondIsoLD = MutableLiveData<Int>()
    val filterLD = MutableLiveData<Double>()

    /** Shutter time in seconds. */
    val calculationResultLD = MutableLiveData<Double>()

    /**
     * With no stored string the state is a default ExpertSavedState. A stored string that is not
     * valid JSON for it makes decodeFromString throw, which fails construction.
     */
    private var savedState: ExpertSavedState =
        preferences.getString(STATE_KEY, null)?.let { Json.decodeFromString(ExpertSavedState.serializer(), it) }
            ?: ExpertSavedState()
    /**
     * Null at start, so the first applyStepSize always passes the equality check.
     */
    private var stepSize: ExpertStepSizes? = null

    init {
        // shutterTargetValue is not restored, so calculationResultLD stays empty until calculate
        // runs.
        apertureLD.value = savedState.apertureBaseValue
        shutterLD.value = savedState.shutterBaseValue
        isoLD.value = savedState.isoBaseValue
        secondApertureLD.value = savedState.apertureTargetValue
        secondIsoLD.value = savedState.isoTargetValue
        filterLD.value = savedState.nd1Value
    }

    /** Each f-stop doubles the time as (N2/N1)², each ISO halving doubles it, each filter stop too. */
    fun calculate() {
        // The Double factor comes first, so iso over secondIso is not integer division. For
        // example, 1/125 s (0.008) going from f/4 to f/8 gives (8/4)² = 4, and ISO 400 to 100
        // gives 4, so base is 0.008 × 16 = 0.128 s before the filter stops are applied. A second
        // ISO of 0 gives Infinity.
        val base = shutterLD.value!! * (secondApertureLD.value!! / apertureLD.value!!).pow(2) *
                isoLD.value!! / secondIsoLD.value!!
        calculationResultLD.value = ExposureEstimator.applyStops(base, filterLD.value!!)
    }

    fun saveState() {
        // copy keeps any other fields of the saved state, and with no result yet the previous
        // shutter target is kept.
        savedState = savedState.copy(
            apertureBaseValue = apertureLD.value!!,
            shutterBaseValue = shutterLD.value!!,
            isoBaseValue = isoLD.value!!,
            apertureTargetValue = secondApertureLD.value!!,
            shutterTargetValue = calculationResultLD.value ?: savedState.shutterTargetValue,
            isoTargetValue = secondIsoLD.value!!,
            nd1Value = filterLD.value!!
        )
        // apply writes to disk in the background, while the in-memory preferences change at once.
        preferences.edit().putString(STATE_KEY, Json.encodeToString(ExpertSavedState.serializer(), savedState)).apply()
    }

    /**
     * Gives the wheels the values of the step size and moves each selection to the closest of them.
     * The same step size again changes nothing.
     */
    fun applyStepSize(step: ExpertStepSizes) {
        // Skipping a repeated step also skips the recalculation.
        if (step == stepSize) return
        stepSize = step
        apertureValuesLD.value = step.apertureValues
        shutterValuesLD.value = step.shutterValues
        isoValuesLD.value = step.isoValues
        // nearest returns the pair's value as Any. Aperture and shutter entries hold Double and
        // ISO entries hold Int, so these casts match the lists; the ISO target is widened to
        // Double only for the ratio.
        apertureLD.value = ExpertStepSizes.nearest(step.apertureValues, apertureLD.value!!) as Double
        secondApertureLD.value = ExpertStepSizes.nearest(step.apertureValues, secondApertureLD.value!!) as Double
        shutterLD.value = ExpertStepSizes.nearest(step.shutterValues, shutterLD.value!!) as Double
        isoLD.value = ExpertStepSizes.nearest(step.isoValues, isoLD.value!!.toDouble()) as Int
        secondIsoLD.value = ExpertStepSizes.nearest(step.isoValues, secondIsoLD.value!!.toDouble()) as Int
        // Recalculates from the snapped values so the result matches what the wheels show.
        calculate()
    }

    companion object {
        private const val STATE_KEY = "sollatix.com.ndfilterexpert.expert.state"
    }
}
