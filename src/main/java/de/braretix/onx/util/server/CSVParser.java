/*
 * Reads semicolon-separated text line by line into numbered lines of unquoted fields. Both read
 * methods feed a CSVLineIterator, which reads one line ahead from a BufferedReader, trims it,
 * splits it with splitLine and wraps the fields in a lazy view that strips quotes only when a
 * field is read. An InputStream is decoded as UTF-8 and gives a single-pass iterator, while a
 * String gives an Iterable that can be walked again.
 */
package de.braretix.onx.util.server;

import com.google.common.base.Charsets;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * Parse a CSV file. Warning: this is not a full CSV parser, it parses each line on its own and
 * does not support multi line fields. The field delimiter is a semicolon. All fields must be
 * quoted and are returned unquoted.
 */
public class CSVParser {

    private static final Function<String, List<String>> SPLIT_FUNCTION = new Function<String, List<String>>() {
        @Override
        public List<String> apply(final String line) {
            return splitLine(line);
        }
    };

    /**
     * Removes the outer quotes and turns each backslash followed by a quote into a plain quote, so
     * "a\"b" becomes a"b; a field that does not both start and end with a quote is rejected.
     */
    private static final Function<String, String> UNQUOTE_FUNCTION = new Function<String, String>() {
        @Override
        public @Nullable String apply(final @Nullable String input) {
            if (input == null) {
                return null;
            }
            if (input.startsWith("\"") && input.endsWith("\"")) {
                String unwrap = input.substring(1, input.length() - 1);
                return unwrap.replaceAll("\\\\\"", "\"");
            } else {
                throw new IllegalArgumentException("Field not properly quoted: " + input);
            }
        }
    };

    public static interface CSVLine {

        int getLineNumber();

        List<String> fields();

        boolean isEmpty();

    }

    public static Iterator<CSVLine> read(final InputStream input) {
        return new CSVLineIterator(input);
    }

    public static Iterable<CSVLine> read(final String input) {
        return new CSVIterable(input);
    }

    /**
     * Splits on each semicolon together with surrounding whitespace, so a ; b gives [a, b];
     * String.split drops trailing empty fields, and a blank line, which splits to one empty
     * string, becomes an empty list.
     */
    private static List splitLine(String s) {
        if (s == null) {
            return null;
        }

        List<String> result = Arrays.asList(s.split("\\s*;\\s*"));

        if (result.size() == 1 && result.get(0).isEmpty()) {
            return Collections.emptyList();
        } else {
            return result;
        }
    }

    static class CSVIterable implements Iterable<CSVLine> {

        private final String _input;

        CSVIterable(final String input) {
            _input = input;
        }

        @Override
        public Iterator<CSVLine> iterator() {
            return new CSVLineIterator(new StringReader(_input));
        }

    }

    static class CSVLineIterator implements Iterator<CSVLine> {

        private final BufferedReader _bufferedReader;
        /**
         * Numbers the lines handed out by next, starting at 1 and counting blank lines too.
         */
        private int _nextLineNr = 1;
        private boolean _eof = false;
        /**
         * One line of lookahead; null means nothing is buffered yet, or that input is exhausted
         * once _eof is set.
         */
        private @Nullable String _nextLine;

        CSVLineIterator(final Reader input) {
            _bufferedReader = new BufferedReader(input);
        }

        CSVLineIterator(final InputStream input) {
            _bufferedReader = new BufferedReader(new InputStreamReader(input, Charsets.UTF_8));
        }

        private @Nullable String getNextLine() {
            // Reads only when nothing is buffered, so repeated hasNext calls do not skip lines.
            if (!_eof && _nextLine == null) {
                try {
                    _nextLine = _bufferedReader.readLine();
                    if (_nextLine == null) {
                        _eof = true;
                    }
                } catch (final IOException e) {
                    // A read error ends iteration the same way end of input does, and the
                    // exception is not passed on.
                    _eof = true;
                    return null;
                }
            }
            return _nextLine;
        }

        @Override
        public boolean hasNext() {
            return getNextLine() != null;
        }

        @Override
        public CSVLine next() {
            // Only the line buffered by hasNext is used, so hasNext must run before each next;
            // otherwise an empty line is returned and a line number is still consumed.
            String currentLine = _nextLine;
            _nextLine = null;
            int currentLineNr = _nextLineNr++;

            List<String> fields = SPLIT_FUNCTION.apply(currentLine != null ? currentLine.trim() : "");
            // Lists.transform gives a lazy view, so an unquoted field throws only when that field
            // is read, not in next.
            List<String> strippedFields = Lists.transform(fields, UNQUOTE_FUNCTION);

            return new CSVLineImpl(currentLineNr, strippedFields);
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("read only");
        }

    }

    static class CSVLineImpl implements CSVLine {

        private final int _lineNumber;
        private final List<String> _fields;

        public CSVLineImpl(final int lineNumber, final List<String> fields) {
            _lineNumber = lineNumber;
            _fields = fields;
        }

        @Override
        public int getLineNumber() {
            return _lineNumber;
        }

        @Override
        public List<String> fields() {
            return _fields;
        }

        @Override
        public String toString() {
            return _lineNumber + ":" + _fields;
        }

        @Override
        public boolean isEmpty() {
            // True for a line with no fields or with only empty ones, for example "";"" which
            // unquotes to two empty strings.
            return _fields == null || Iterables.all(_fields, new Predicate<String>() {
                @Override
                public boolean apply(@Nullable String field) {
                    return isEmptyField(field);
                }
            });
        }

        private static boolean isEmptyField(String s) {
            return s == null || s.isEmpty();
        }

    }

}
