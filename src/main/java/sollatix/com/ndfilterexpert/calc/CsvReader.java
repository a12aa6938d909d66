/*
 * Splits delimited text into rows of string fields, one row for each readRow() call, after
 * skipping a fixed count of leading lines once. readRow() gets a line through readNextLine(),
 * which does the skip on its first call and clears hasMore at end of input. parseLine() then walks
 * the characters. While a quoted field is still open at the end of a line, parseLine() pulls more
 * lines through the same method, so one row can span several physical lines. The separator and
 * quote characters are set once in the constructor.
 */
package sollatix.com.ndfilterexpert.calc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class CsvReader {

    /**
     * Cleared once the underlying reader returns null; from then on readRow() returns null.
     */
    private boolean hasMore = true;
    private BufferedReader reader;
    private char separator;
    private char quoteChar;
    private int linesToSkip;
    /**
     * Set after the first read, so the skip runs once however many rows follow.
     */
    private boolean linesSkipped;

    public CsvReader(Reader reader, char separator, char quoteChar, int linesToSkip) {
        this.reader = new BufferedReader(reader);
        this.separator = separator;
        this.quoteChar = quoteChar;
        this.linesToSkip = linesToSkip;
    }

    private String readNextLine() throws IOException {
        if (!linesSkipped) {
            for (int i = 0; i < linesToSkip; i++) {
                reader.readLine();
            }
            linesSkipped = true;
        }
        String nextLine = reader.readLine();
        if (nextLine == null) {
            hasMore = false;
        }
        return hasMore ? nextLine : null;
    }

    public String[] readRow() throws IOException {
        String nextRow = readNextLine();
        return hasMore ? parseLine(nextRow) : null;
    }

    private String[] parseLine(String nextLine) throws IOException {
        if (nextLine == null) {
            return null;
        }

        List<String> tokensOnThisLine = new ArrayList<String>();
        StringBuffer sb = new StringBuffer();
        boolean inQuotes = false;
        // Repeats while a quote is still open at the end of a line, joining the next line after a
        // newline; if input ends first, the partial field is kept as the last token.
        do {
            if (inQuotes) {
                // continuing a quoted section, reappend newline
                sb.append("\n");
                nextLine = readNextLine();
                if (nextLine == null)
                    break;
            }
            for (int i = 0; i < nextLine.length(); i++) {

                char currentChar = nextLine.charAt(i);
                if (currentChar == this.quoteChar) {
                    // Inside quotes, two quote characters in a row stand for one literal quote:
                    // "a""b" gives the field a"b, and i skips the second quote.
                    if (inQuotes && nextLine.length() > (i + 1)
                            && nextLine.charAt(i + 1) == this.quoteChar) {
                        sb.append(nextLine.charAt(i + 1));
                        i++;
                    } else {
                        inQuotes = !inQuotes;
                        // the tricky case of an embedded quote in the middle: a,bc"d"ef,g
                        if (i > 0 //not on the begining of the line
                                && nextLine.charAt(i - 1) != this.separator //not at the begining of an escape sequence
                                && nextLine.length() > (i + 1) &&
                                nextLine.charAt(i + 1) != this.separator //not at the end of an escape sequence
                                ) {
                            // With ',' and '"', the line a,bc"d"ef,g yields a, bc"d"ef and g: each
                            // quote toggles inQuotes, and since it sits between non-separators it
                            // is also kept as text.
                            sb.append(currentChar);
                        }
                    }
                } else if (currentChar == this.separator && !inQuotes) {
                    // A separator outside quotes closes the current token; two separators in a row
                    // yield an empty token.
                    tokensOnThisLine.add(sb.toString());
                    sb = new StringBuffer(); // start work on next token
                } else {
                    sb.append(currentChar);
                }
            }
        } while (inQuotes);
        // The last field is added after the loop, so an empty line yields one empty token and a
        // line with n unquoted separators yields n+1 tokens.
        tokensOnThisLine.add(sb.toString());
        return tokensOnThisLine.toArray(new String[0]);

    }
}
