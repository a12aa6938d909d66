/*
 * Holds, for each step size, the aperture, shutter and ISO values as wheel entries of display text
 * and numeric value, built once when the enum is initialised. nearest maps a kept value onto the
 * closest entry of another step size, so switching sizes keeps the selections close in exposure.
 */
package sollatix.com.ndfilterexpert.calculator.expert.wheel

import sollatix.com.ndfilterexpert.calc.ExposureEstimator
import kotlin.math.abs
import kotlin.math.ln

/**
 * The steps of the aperture, shutter and ISO wheels, chosen by the preference
 * sollatix.com.ndfilterexpert.expert.stepsize (0 thirds, 1 halves, 2 full stops).
 */
enum class ExpertStepSizes(val value: Int, apertures: List<Double>, shutters: List<String>, isos: List<Int>) {
    /**
     * Its shutter texts come from ExposureEstimator's exposure time keys, so they must be in the
     * forms shutterSeconds parses.
     */
    THIRD(0,
        listOf(1.0, 1.1, 1.2, 1.4, 1.6, 1.8, 2.0, 2.2, 2.5, 2.8, 3.2, 3.5, 4.0, 4.5, 5.0, 5.6, 6.3, 7.1, 8.0,
            9.0, 10.0, 11.0, 13.0, 14.0, 16.0, 18.0, 20.0, 22.0, 25.0, 29.0, 32.0),
        ExposureEstimator.exposureTimes().keys.toList(),
        listOf(50, 64, 80, 100, 125, 160, 200, 250, 320, 400, 500, 640, 800, 1000, 1250, 1600, 2000, 2500,
            3200, 4000, 5000, 6400, 8000, 10000, 12800, 16000, 20000, 25600)),
    HALF(1,
        listOf(1.0, 1.2, 1.4, 1.7, 2.0, 2.4, 2.8, 3.3, 4.0, 4.8, 5.6, 6.7, 8.0, 9.5, 11.0, 13.0, 16.0, 19.0,
            22.0, 27.0, 32.0),
        listOf("1/8000", "1/6000", "1/4000", "1/3000", "1/2000", "1/1500", "1/1000", "1/750", "1/500", "1/350",
            "1/250", "1/180", "1/125", "1/90", "1/60", "1/45", "1/30", "1/20", "1/15", "1/10", "1/8", "1/6",
            "1/4", "0\"3", "0\"5", "0\"7", "1\"", "1\"5", "2\"", "3\"", "4\"", "6\"", "8\"", "12\"", "15\"",
            "20\"", "30\""),
        listOf(50, 70, 100, 140, 200, 280, 400, 560, 800, 1100, 1600, 2200, 3200, 4500, 6400, 9000, 12800,
            18000, 25600)),
    /**
     * Neighbouring entries are one stop apart: f-numbers by about √2, times and ISOs by 2.
     */
    FULL(2,
        listOf(1.0, 1.4, 2.0, 2.8, 4.0, 5.6, 8.0, 11.0, 16.0, 22.0, 32.0),
        listOf("1/8000", "1/4000", "1/2000", "1/1000", "1/500", "1/250", "1/125", "1/60", "1/30", "1/15",
            "1/8", "1/4", "0\"5", "1\"", "2\"", "4\"", "8\"", "15\"", "30\""),
        listOf(50, 100, 200, 400, 800, 1600, 3200, 6400, 12800, 25600));

    /** Wheel entries: the text shown and the value the view model keeps. */
    val apertureValues: List<Pair<String, Any>> = apertures.map { "f/${formatNumber(it)}" to it }
    /**
     * Computed per entry while the enum initialises. Replacing the quote with a dot turns 1"5 into
     * 1.5 and 2" into "2.", whose trailing dot trimEnd drops. A text in any other form throws
     * NumberFormatException during initialisation.
     */
    val shutterValues: List<Pair<String, Any>> = shutters.map { it to shutterSeconds(it) }
    val isoValues: List<Pair<String, Any>> = isos.map { it.toString() to it }

    /**
     * In nearest, target 7.0 against 5.6 and 8.0 gives |ln 1.25| ≈ 0.22 and |ln 1.14| ≈ 0.13, so
     * 8.0 wins. On a tie the first entry wins, and an empty list makes the !! throw.
     */
    companion object {
        /** An unknown value falls back to thirds. */
        fun fromValue(value: Int): ExpertStepSizes = values().firstOrNull { it.value == value } ?: THIRD

        /** The entry of values closest to target in stops (on a log scale). */
        fun nearest(values: List<Pair<String, Any>>, target: Double): Any =
            values.minByOrNull { abs(ln((it.second as Number).toDouble() / target)) }!!.second
    }
}

// Top level, not in the companion: the enum entries use them before the companion exists.
private fun formatNumber(value: Double): String =
    if (value % 1.0 == 0.0) value.toInt().toString() else value.toString()

/** "1/125" is 1/125 s, 0"3 is 0.3 s, 2" is 2 s. */
private fun shutterSeconds(text: String): Double =
    if (text.startsWith("1/")) 1.0 / text.substring(2).toDouble()
    else text.replace('"', '.').trimEnd('.').toDouble()
