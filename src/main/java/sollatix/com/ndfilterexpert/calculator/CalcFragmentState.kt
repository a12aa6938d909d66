/*
 * A serializable snapshot of calculator input: the time, the main filter and the combined filter
 * values, plus the combined flag and uuid.
 */
package sollatix.com.ndfilterexpert.calculator

import androidx.annotation.Keep

import kotlinx.serialization.Serializable

@Keep
@Serializable
data class CalcFragmentState(var isCombined: Boolean = false, var uuid: String = "",
                             var timeValue: Double, var mainFilterValue: Double, var combinedItems: List<Double>)
