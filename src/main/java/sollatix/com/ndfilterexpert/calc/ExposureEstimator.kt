/*
 * Holds the shutter-speed and ND-filter tables the calculators offer and does the stop arithmetic
 * on them. Each table starts as a sortedMapOf, which orders entries by label text. It is then
 * re-sorted by value into an insertion-ordered map, so positions run from the shortest time or
 * fewest stops upward. Callers address entries by that position, through indexOf or toList()[i].
 * Stops scale a time by powers of two, and neighbors binary-searches the value order for the
 * labels on either side of a time.
 */
package sollatix.com.ndfilterexpert.calc

import sollatix.com.ndfilterexpert.favorites.model.MultiFilterItem
import kotlin.math.pow

class ExposureEstimator {
    companion object Estimator {
        fun exposureTimes(): Map<String, Double> {
            return sortedExposureTimes
        }

        fun ndFilters(): Map<String, Double> {
            return sortedNdFilters
        }

        fun applyStops(base: Double, stops: Double): Double {
            // Each stop doubles the time and negative stops halve it, so 1/125 s with 3 stops
            // gives 0.008 × 8 = 0.064 s.
            return base * 2.0.pow(stops)
        }

        /**
         * Matching uses exact Double equality, so a computed time must equal the table value bit
         * for bit. A null or absent value returns 0, the same as a hit on the first entry.
         */
        fun indexOf(map: Map<String, Double>, value: Double?): Int {
            val valueList = map.entries.toList()
            for (i in valueList.indices) {
                if (valueList[i].value == value) return i
            }
            return 0
        }

        fun neighbors(map: Map<String, Double>, value: Double): Pair<String, String> {
            val keys = map.keys.toList()
            val values = map.values.toList()

            // binarySearch is valid only because values are ascending, which the value sort below
            // guarantees.
            val index = values.binarySearch(value)
            return if (index < 0) {
                // Not found: binarySearch returns -(insertionPoint + 1)
                val insertionPoint = -index - 1
                // For 0.045 s the insertion point lands on 1/20 (0.05), so the result is "1/25" to
                // "1/20". Values below the first entry or above the last give two empty labels.
                if (insertionPoint > 0 && insertionPoint < keys.size) {
                    keys[insertionPoint - 1] to keys[insertionPoint]
                } else {
                    "" to ""
                }
            } else {
                // An exact hit pairs the previous label with the matching one, and a hit on the
                // first entry gives two empty labels.
                if (index > 0 && index < keys.size) {
                    keys[index - 1] to keys[index]
                } else {
                    "" to ""
                }
            }
        }

        fun applyStopsWithFilters(
            base: Double,
            stops: Double,
            filters: List<MultiFilterItem>
        ): Double {
            // Every filter's filterItemValue is added as stops, so 1/125 s with 0 stops and
            // filters of 3 and 6 gives 0.008 × 2^9 = 4.096 s. An empty list behaves like
            // applyStops.
            var filterStops = 0.0
            filters.forEach { filter ->
                filterStops += filter.filterItemValue
            }
            return base * 2.0.pow(stops + filterStops)
        }

        /**
         * Labels are what the UI shows and values are seconds. Text ordering puts "1/1000" before
         * "1/125", which is why callers only see the value-sorted copy.
         */
        private val exposureTimes = sortedMapOf(
            "1/8000" to 1.0 / 8000.0,
            "1/6400" to 1.0 / 6400.0,
            "1/5000" to 1.0 / 5000.0,
            "1/4000" to 1.0 / 4000.0,
            "1/3200" to 1.0 / 3200.0,
            "1/2500" to 1.0 / 2500.0,
            "1/2000" to 1.0 / 2000.0,
            "1/1600" to 1.0 / 1600.0,
            "1/1250" to 1.0 / 1250.0,
            "1/1000" to 1.0 / 1000.0,
            "1/800" to 1.0 / 800.0,
            "1/640" to 1.0 / 640.0,
            "1/500" to 1.0 / 500.0,
            "1/400" to 1.0 / 400.0,
            "1/320" to 1.0 / 320.0,
            "1/250" to 1.0 / 250.0,
            "1/200" to 1.0 / 200.0,
            "1/160" to 1.0 / 160.0,
            "1/125" to 1.0 / 125.0,
            "1/100" to 1.0 / 100.0,
            "1/80" to 1.0 / 80.0,
            "1/60" to 0.016666666666667,
            "1/50" to 1.0 / 50.0,
            "1/40" to 1.0 / 40.0,
            "1/30" to 0.033333333333333,
            "1/25" to 1.0 / 25.0,
            "1/20" to 1.0 / 20.0,
            "1/15" to 0.066666666666667,
            "1/13" to 0.076923076923077,
            "1/10" to 1.0 / 10.0,
            "1/8" to 1.0 / 8.0,
            "1/6" to 0.166666666666667,
            "1/5" to 1.0 / 5.0,
            "1/4" to 0.25,
            "0\"3" to 0.3,
            "0\"4" to 0.4,
            "0\"5" to 0.5,
            "0\"6" to 0.6,
            "0\"8" to 0.8,
            "1\"" to 1.0,
            "1\"3" to 1.3,
            "1\"6" to 1.6,
            "2\"" to 2.0,
            "2\"5" to 2.5,
            "3\"2" to 3.2,
            "4\"" to 4.0,
            "5\"" to 5.0,
            "6\"" to 6.0,
            "8\"" to 8.0,
            "10\"" to 10.0,
            "13\"" to 13.0,
            "15\"" to 15.0,
            "20\"" to 20.0,
            "25\"" to 25.0,
            "30\"" to 30.0
        )

        /**
         * By value, ND400 at 8.66 stops falls between ND256 and ND512, while text ordering places
         * it elsewhere.
         */
        private val ndFilters = sortedMapOf(
            "ND2 1 Stop" to 1.0,
            "ND4 2 Stops" to 2.0,
            "ND8 3 Stops" to 3.0,
            "ND16 4 Stops" to 4.0,
            "ND32 5 Stops" to 5.0,
            "ND64 6 Stops" to 6.0,
            "ND128 7 Stops" to 7.0,
            "ND256 8 Stops" to 8.0,
            "ND400 8.66 Stops" to 8.66,
            "ND512 9 Stops" to 9.0,
            "ND1024 10 Stops" to 10.0,
            "ND2048 11 Stops" to 11.0,
            "ND4096 12 Stops" to 12.0,
            "ND8192 13 Stops" to 13.0,
            "ND16k 14 Stops" to 14.0,
            "ND32k 15 Stops" to 15.0,
            "ND64k 16 Stops" to 16.0,
            "ND128k 17 Stops" to 17.0,
            "ND256k 18 Stops" to 18.0,
            "ND512k 19 Stops" to 19.0
        )

        /**
         * toMap on a list keeps list order, so iteration and toList() follow ascending value.
         */
        private val sortedExposureTimes: Map<String, Double> =
            exposureTimes.toList().sortedBy { it.second }.toMap()

        private val sortedNdFilters: Map<String, Double> =
            ndFilters.toList().sortedBy { it.second }.toMap()
    }
}
