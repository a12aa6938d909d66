/*
 * Checks CsvReader, which hands back one row per readRow call as a string array and null once the
 * input is used up. The rows helper drains a reader into plain lists, so whole tables can be
 * compared at once.
 */
package sollatix.com.ndfilterexpert.calc

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.io.StringReader

class CsvReaderTest {

    private fun rows(text: String, skip: Int = 0): List<List<String>> {
        val reader = CsvReader(StringReader(text), ',', '"', skip)
        // generateSequence stops at the first null, so the list holds every row and never includes
        // the end marker.
        return generateSequence { reader.readRow()?.toList() }.toList()
    }

    @Test
    fun skipsTheHeaderOnceAndSplitsEveryRow() {
        val result = rows("factor,density,stops\n2,0.3,1\n1024,3.0,10\n", skip = 1)
        assertArrayEquals(arrayOf(listOf("2", "0.3", "1"), listOf("1024", "3.0", "10")), result.toTypedArray())
    }

    @Test
    fun quotedFieldsKeepSeparatorsDoubledQuotesAndLineBreaks() {
        // Inside quotes a comma stays in the field, a doubled quote becomes one quote, and a line
        // break stays in the field instead of ending the row.
        val result = rows("\"a,b\",\"say \"\"hi\"\"\",c\n\"two\nlines\",x\n")
        assertArrayEquals(arrayOf(listOf("a,b", "say \"hi\"", "c"), listOf("two\nlines", "x")), result.toTypedArray())
    }

    @Test
    fun emptyFieldsCountAndTheEndStaysEnded() {
        val reader = CsvReader(StringReader("a,,b\n"), ',', '"', 0)
        assertArrayEquals(arrayOf("a", "", "b"), reader.readRow())
        // The end is sticky: a second call after the input is used up gives null again instead of
        // failing or restarting.
        assertNull(reader.readRow())
        assertNull(reader.readRow())
    }
}
