/*
 * Parses a pipe-delimited configuration into an ordered set of allowed names, then checks stored
 * strings of "name:translation" entries against that set and turns them into an array of {name,
 * translation} pairs. setConfiguration must run before checkValid or convertToObject, because with
 * an empty set every entry is rejected. The editor factory is built lazily from the same set and
 * gets that set itself rather than a copy. Its hint text is fixed at the moment it is built.
 */
package com.ellebex.superoperty.converter;

import com.ellebex.superoperty.PropertyStringConverter;
import com.ellebex.superoperty.editor.OrderedSetTranslationEditor;
import com.ellebex.superoperty.editor.UIEditorFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.stream.Collectors;

/**
 * Verwandelt einen String pipe-separiert beschrieben mit Namen in ein Array von Strings
 */
public class OrderedSetTranslationConverter implements PropertyStringConverter {

    /**
     * Keeps insertion order, so the hint and the editor's source list show names in configuration
     * order.
     */
    private final Set<String> _allowedStrings = new LinkedHashSet<String>();

    /**
     * Cached by getEditorFactory and null until the first request.
     */
    private UIEditorFactory _editorFactory;

    /**
     * {@inheritDoc}
     */
    @Override
    public void setConfiguration(final String config) throws IllegalArgumentException {
        // A null config is rejected. An empty string passes but adds no names.
        if (config == null) {
            throw new IllegalArgumentException("require pipe-delimited set of Strings");
        }
        // StringTokenizer skips empty tokens, so "a||b" adds a and b, and the set drops repeats.
        // The set is never cleared, so names from repeated calls accumulate.
        StringTokenizer tokenizer = new StringTokenizer(config, "|");
        while (tokenizer.hasMoreElements()) {
            String tok = tokenizer.nextToken();
            _allowedStrings.add(tok);
        }
    }

    /**
     * Splits at the first colon. "de:Deutsch" gives {"de","Deutsch"}, "de" gives {"de","de"}, and
     * "a:b:c" gives {"a","b:c"}.
     */
    private String[] extractValue(final String val) {
        String[] result = new String[2];
        int colonIndex = val.indexOf(':');
        if (colonIndex < 0) {
            result[1] = val;
            result[0] = val;
        } else {
            result[0] = val.substring(0, colonIndex);
            result[1] = val.substring(colonIndex + 1);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String checkValid(final String storeString) throws IllegalArgumentException {
        // Null is accepted without parsing and returned as is.
        if (storeString == null) {
            return null;
        }
        // Parsed only for its exceptions. The result is discarded and the input string is returned
        // unchanged.
        convertToObject(storeString);

        return storeString;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object convertToObject(final String stringRepresentation) {
        List<String[]> result = new ArrayList<String[]>();
        Set<String> addedValues = new HashSet<String>();

        StringTokenizer tokenizer = new StringTokenizer(stringRepresentation, "|");
        while (tokenizer.hasMoreElements()) {
            String tok = tokenizer.nextToken();
            String[] nameValue = extractValue(tok);
            String name = nameValue[0];
            // Only the name part is checked. The translation may be anything, including empty
            // ("de:" gives {"de",""}). With allowed {de,en}, "en:Englisch|de" gives
            // [{en,Englisch},{de,de}], while "de|de:x" fails as a duplicate.
            if (!_allowedStrings.contains(name)) {
                throw new IllegalArgumentException("Wert '" + name + "' nicht erlaubt");
            }
            if (addedValues.contains(name)) {
                throw new IllegalArgumentException("Wert '" + name + "' mehrfach enthalten");
            }
            addedValues.add(name);
            result.add(nameValue);
        }
        // Empty or delimiter-only input yields a zero-length array.
        return result.toArray(new String[result.size()][]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String convertFromObject(final Object o) throws ClassCastException {
        // The {name, translation} pairs of convertToObject, written as its editor writes them.
        return Arrays.stream((String[][]) o).map(pair -> pair[0] + ":" + pair[1]).collect(Collectors.joining("|"));
    }

    /**
     * Builds a hint such as "[de, en, fr]" from the allowed names in configuration order. An empty
     * set gives "[]".
     */
    protected UIEditorFactory createEditorFactory() {
        StringBuffer buf = new StringBuffer("[");
        boolean isFirst = true;
        for (String s : _allowedStrings) {
            if (!isFirst) {
                buf.append(", ");
            }
            buf.append(s);
            isFirst = false;
        }
        buf.append("]");
        return new OrderedSetTranslationEditor(_allowedStrings, buf.toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final UIEditorFactory getEditorFactory() {
        // Built once on first call. Configuration changes made afterwards do not update the hint.
        if (_editorFactory == null) {
            _editorFactory = createEditorFactory();
        }
        return _editorFactory;
    }
}
