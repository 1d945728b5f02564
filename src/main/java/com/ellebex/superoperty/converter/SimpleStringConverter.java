package com.ellebex.superoperty.converter;

import com.ellebex.superoperty.PropertyStringConverter;
import com.ellebex.superoperty.editor.StringEditorFactory;
import com.ellebex.superoperty.editor.UIEditorFactory;

import java.util.StringTokenizer;

/**
 * Ein Konverter, der ein Property als einen String entgegen nimmt und unverändert zurückgibt. Wird über die Konfiguration
 * "länge" oder "minlänge:maxlänge" konfiguriert
 */
public class SimpleStringConverter implements PropertyStringConverter {
    /**
     * Hard cap on every non-null string, even when the configured maximum is larger or absent.
     */
    private static final int DEFAULT_LIMIT = 4000;

    protected int _minLength;
    /**
     * Negativ heißt: Kein Limit.
     */
    protected int _maxLength;
    /** true, wenn der String null sein darf. */
    protected boolean _mayBeNull;

    private UIEditorFactory _editorFactory;

    /**
     * A negative length means no bound on that side.
     */
    protected SimpleStringConverter(final int minLen, final int maxLen, final boolean mayBeNull) {
        _minLength = minLen;
        _maxLength = maxLen;
        _mayBeNull = mayBeNull;
    }

    public SimpleStringConverter() {
        this(-1, -1, false);
    }

    /**
     * Die Konfiguration besteht aus einer Maximallänge, oder aus einem Längenbereich in der Form "Minlänge:Maxlänge" und optional
     * einem Modifikator wie "mayBeNull" = "NULL darf gespeichert werden"
     */
    @Override
    public void setConfiguration(final String config) throws IllegalArgumentException {

        // Bounds not given fall back to -1, so a null or blank config removes both bounds.
        int minLen = -1;
        int maxLen = -1;

        if (config != null && config.trim().length() > 0) {

            // etwa: 5:22;nullable
            // etwa: 22;null
            StringTokenizer st = new StringTokenizer(config, ";");

            while (st.hasMoreTokens()) {
                String token = st.nextToken();

                // A null flag only ever turns _mayBeNull on. Nothing in this method turns it off
                // again.
                if ("null".equalsIgnoreCase(token) || "mayBeNull".equalsIgnoreCase(token) || "nullable".equalsIgnoreCase(token)) {
                    _mayBeNull = true;
                }

                else {
                    int colPos = token.indexOf(':');
                    // "5:22" sets both bounds. With the colon first, as in ":22", the whole token
                    // goes to parseInt and fails. With several length tokens, the last one wins.
                    if (colPos > 0) {
                        // NumberFormatException is an IllegalArgumentException, which matches the
                        // declared throws clause.
                        minLen = Integer.parseInt(token.substring(0, colPos).trim());
                        maxLen = Integer.parseInt(token.substring(colPos + 1).trim());
                    } else {
                        maxLen = Integer.parseInt(token.trim());
                    }
                }
            }
        }

        _minLength = minLen;
        _maxLength = maxLen;
    }

    /**
     * Prüft NULL-Zulässigkeit und Länge und gibt den String unverändert zurück.
     * 
     * @throws IllegalArgumentException wenn der String NULL, zu lang oder zu kurz ist
     */
    @Override
    public String checkValid(final String storeString) throws IllegalArgumentException {
        if (!_mayBeNull && (storeString == null)) {
            throw new IllegalArgumentException("Der String darf nicht NULL sein.");
        }
        if (storeString != null) {
            int strLen = storeString.length();
            // The global cap is checked first, so it decides the message for a string that breaks
            // both limits.
            if (strLen > DEFAULT_LIMIT) {
                throw new IllegalArgumentException("Text (Länge " + strLen + ") überschreitet das Limit  von " + DEFAULT_LIMIT
                        + " Zeichen");
            }
            if (_maxLength >= 0 && strLen > _maxLength) {
                throw new IllegalArgumentException("Text (Länge " + strLen + ") Länger als " + _maxLength + " Zeichen");
            }
            // A minimum of zero accepts the empty string; a minimum of 1 rejects it.
            if (_minLength >= 0 && strLen < _minLength) {
                throw new IllegalArgumentException("Text (Länge " + strLen + ")  unterschreitet " + _minLength + " Zeichen");
            }
        }
        return storeString;
    }

    /**
     * Überprüft die Länge. Ist unkompliziert.
     * 
     * @param stringRepresentation Der String in getippter Form. Muss lang genug und kurz genug sein
     * 
     * @return Ein Objekt, das diesen String repräsentiert
     * 
     * @throws IllegalArgumentException wenn der String zu lang oder zu kurz ist
     */
    @Override
    public Object convertToObject(final String stringRepresentation) {
        // Throws for invalid input, including null unless null is allowed.
        checkValid(stringRepresentation);
        return stringRepresentation;
    }

    /**
     * Holt sich den gegebenen String wieder zurück.
     * 
     * @param o Ein Objekt, das persistiert werden soll
     * 
     * @return Ein String, der exakt den gegebenen String enthält.
     * 
     * @throws ClassCastException bei Typfehlern
     */
    @Override
    public String convertFromObject(final Object o) throws ClassCastException {
        return (String) o;
    }

    protected UIEditorFactory createEditorFactory() {
        return new StringEditorFactory("Ein String", _maxLength);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final UIEditorFactory getEditorFactory() {
        // Built on first request and then kept, so configure before the editor is first asked for.
        if (_editorFactory == null) {
            _editorFactory = createEditorFactory();
        }
        return _editorFactory;
    }
}
