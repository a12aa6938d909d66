/*
 * Checks TimeFormatter's duration strings and its conversion from seconds to milliseconds.
 */
package sollatix.com.ndfilterexpert.calc

import org.junit.Assert.assertEquals
import org.junit.Test

class TimeFormatterTest {

    @Test
    fun durationForms() {
        // 3_723_456 ms is 1 h, 2 min, 3 s and 456 ms. The plain form shows hours:minutes:seconds.
        assertEquals("01:02:03", TimeFormatter.formatDuration(3_723_456))
        // the millisecond form drops the hours
        assertEquals("02:03:456", TimeFormatter.formatDuration(3_723_456, true))
        assertEquals("01:02:03:456", TimeFormatter.formatDurationMillis(3_723_456))
        // The hour field is not limited to two digits, so 100 hours prints as 100.
        assertEquals("100:00:00:000", TimeFormatter.formatDurationMillis(100L * 3_600_000))
    }

    @Test
    fun secondsAreTruncatedToMillis() {
        // The conversion truncates rather than rounds: 1.9999 s gives 1999 ms and 0.0009 s gives
        // 0.
        assertEquals(1999L, TimeFormatter.secondsToMillis(1.9999))
        assertEquals(0L, TimeFormatter.secondsToMillis(0.0009))
    }
}
