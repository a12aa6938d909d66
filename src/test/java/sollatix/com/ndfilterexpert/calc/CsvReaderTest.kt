package sollatix.com.ndfilterexpert.calc

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.io.StringReader

class CsvReaderTest {

    @Test
    fun quotesKeepSeparatorsAndLines() {
        val csv = "header\n\"a,b\",\"say \"\"hi\"\"\",c\n\"two\nlines\",,x\n"
        val reader = CsvReader(StringReader(csv), ',', '"', 1)
        assertArrayEquals(arrayOf("a,b", "say \"hi\"", "c"), reader.readRow())
        assertArrayEquals(arrayOf("two\nlines", "", "x"), reader.readRow())
        assertNull(reader.readRow())
        assertNull(reader.readRow())
    }
}
