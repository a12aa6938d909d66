/*
 * Holds the expert calculator's base and target aperture, shutter and ISO, a correction and five
 * ND values, defaulting to 5.0, 0.02 s (1/50), ISO 100 and zeros.
 */
package sollatix.com.ndfilterexpert.calculator.expert.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Properties with defaults are optional when kotlinx.serialization decodes, so input that lacks a
 * field falls back to these values.
 */
@Serializable
@Keep
data class ExpertSavedState(
    var id: Long = 1L,
    var apertureBaseValue: Double = 5.0,
    var shutterBaseValue: Double = 0.02, // 1/50 sec
    var isoBaseValue: Int = 100,
    var apertureTargetValue: Double = 5.0,
    var shutterTargetValue: Double = 0.02, // 1/50 sec
    var isoTargetValue: Int = 100,
    var correction: Int = 0,
    var nd1Value: Double = 0.0,
    var nd2Value: Double = 0.0,
    var nd3Value: Double = 0.0,
    var nd4Value: Double = 0.0,
    var nd5Value: Double = 0.0
) {
}
