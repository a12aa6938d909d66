/*
 * Checks ExposureEstimator's two ordered tables, which map shutter-time labels to seconds and ND
 * filter labels to stops. It also checks the stop arithmetic, the index and neighbour lookups, and
 * how TimeFormatter shows the results. The calculator screen relies on the table positions tested
 * here.
 */
package sollatix.com.ndfilterexpert.calc

import org.junit.Assert.assertEquals
import org.junit.Test
import sollatix.com.ndfilterexpert.favorites.model.MultiFilterItem

class ExposureEstimatorTest {

    private val times = ExposureEstimator.exposureTimes()
    private val filters = ExposureEstimator.ndFilters()

    /**
     * Only filterItemValue, the filter's stops, feeds applyStopsWithFilters. The other fields are
     * fixed fillers.
     */
    private fun filter(stops: Double) =
        MultiFilterItem(groupId = "g", exposureItemKey = "1/100", exposureItemValue = 0.01,
            filterItemValueKey = "x", filterItemValue = stops)

    @Test
    fun tablesAreOrderedByValueNotByText() {
        assertEquals("1/8000", times.keys.first())
        assertEquals("30\"", times.keys.last())
        // the calculator's default positions: 19 is 1/100 s, 10 is ND1024
        assertEquals("1/100", times.keys.toList()[19])
        assertEquals("ND1024 10 Stops", filters.keys.toList()[10])
        assertEquals(listOf("ND256 8 Stops", "ND400 8.66 Stops", "ND512 9 Stops"), filters.keys.toList().subList(7, 10))
    }

    @Test
    fun stopsDoubleTheTime() {
        // Each stop doubles the time: 1/60 s times 2^10 is 1024/60, about 17.0667 s. With
        // milliseconds this shows as 00:17:066, as minutes:seconds:millis truncated.
        val seconds = ExposureEstimator.applyStops(times.getValue("1/60"), filters.getValue("ND1024 10 Stops"))
        assertEquals(17.0667, seconds, 0.0001)
        assertEquals("00:17:066", TimeFormatter.formatDuration(TimeFormatter.secondsToMillis(seconds), true))
        // 1/13 s times 1024 is about 78.769 s, which shows as one minute, 18 seconds and 769 ms.
        val thirteenth = ExposureEstimator.applyStops(times.getValue("1/13"), 10.0)
        assertEquals("01:18:769", TimeFormatter.formatDuration(TimeFormatter.secondsToMillis(thirteenth), true))
    }

    @Test
    fun combinedFiltersAddTheirStops() {
        // The second argument and every filter's stops add up: 1 + 3 + 6 = 10 stops, so 0.01 s
        // times 1024 gives 10.24 s. With no filters only the single stop is left, so 0.02 s.
        val seconds = ExposureEstimator.applyStopsWithFilters(0.01, 1.0, listOf(filter(3.0), filter(6.0)))
        assertEquals(10.24, seconds, 1e-9)
        assertEquals(0.02, ExposureEstimator.applyStopsWithFilters(0.01, 1.0, emptyList()), 1e-12)
    }

    @Test
    fun indexOfFallsBackToTheFirstEntry() {
        // The decimal form of 1/60 still finds position 21. A stop count not in the table, such as
        // 10.5, falls back to 0, and so does null.
        assertEquals(21, ExposureEstimator.indexOf(times, 0.016666666666667))
        assertEquals(10, ExposureEstimator.indexOf(filters, 10.0))
        assertEquals(0, ExposureEstimator.indexOf(filters, 10.5))
        assertEquals(0, ExposureEstimator.indexOf(filters, null))
    }

    @Test
    fun neighborsNameTheShutterTimesAroundAValue() {
        // 0.003 s lies between 1/400 (0.0025) and 1/320 (0.003125)
        assertEquals("1/400" to "1/320", ExposureEstimator.neighbors(times, 0.003))
        // an exact match gives the entry below it and itself
        assertEquals("1/5000" to "1/4000", ExposureEstimator.neighbors(times, 1.0 / 4000.0))
        // below the table, at its first entry and above it there is no pair
        assertEquals("" to "", ExposureEstimator.neighbors(times, 0.00001))
        // An exact match with the first entry has no entry below it, so it gives the empty pair,
        // just as values outside the table do.
        assertEquals("" to "", ExposureEstimator.neighbors(times, 1.0 / 8000.0))
        assertEquals("" to "", ExposureEstimator.neighbors(times, 60.0))
    }
}
