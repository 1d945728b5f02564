package com.ellebex.superoperty.converter;

import com.ellebex.superoperty.editor.StringEditorFactory;
import com.ellebex.superoperty.editor.UIEditorFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexpCheckConverter extends SimpleStringConverter {

    protected String _userHint;
    protected Pattern _pattern;

    /**
     * Zeichenlänge, gefolgt von einem Pipe |, gefolgt von einem regulären Ausdruck. Benutzt intern die Klasse für einen String.
     * 
     * Spezialfall: als Länge "null" zulassen.
     * 
     * @throws IllegalArgumentException wenn die Konfiguration nicht gelesen werden kann
     */
    @Override
    public void setConfiguration(final String config) throws IllegalArgumentException {

        if (config == null) {
            super.setConfiguration(null);
            _pattern = null;
            return;
        }

        String lengthConfig;
        String regexpConfig;

        // Only the first pipe splits, so "10|a|b" gives length "10" and regex "a|b". Without a
        // pipe the whole config is the regex and both length bounds reset.
        int pipIdx = config.indexOf('|');
        if (pipIdx < 0) {
            lengthConfig = null;
            regexpConfig = config;
        } else {
            lengthConfig = config.substring(0, pipIdx);
            regexpConfig = config.substring(pipIdx + 1);
        }

        super.setConfiguration(lengthConfig);
        // A bad expression throws PatternSyntaxException, an IllegalArgumentException, after the
        // length settings were already applied.
        _pattern = compilePattern(regexpConfig);
        _userHint = regexpConfig;
    }

    /**
     * Factory method, um ein Pattern zu erstellen
     * 
     * @param expr Regulärer Ausdruck
     * 
     * @return ein Pattern, das diesen Ausdruck repräsentiert.
     * 
     * @throws IllegalArgumentException wenn der Pattern-Compiler solches wirft
     */
    protected Pattern compilePattern(final String expr) {
        return Pattern.compile(expr);
    }

    /**
     * Generiert eine Fehlermeldung für einen String, der den Pattern nicht matcht.
     * 
     * @param str der offensichtlich falsche String
     * 
     * @return eine Fehlermeldung für den Kunden, warum dieser String nicht angenommen werden darf.
     */
    protected String getFailureMessage(final String str) {
        return "Das sieht mir nicht nach dem geforderten Muster aus";
    }

    /**
     * Lehnt einen String ab, der dem Pattern nicht entspricht.
     * 
     * Berücksichtigt auch mögliche Mindestlängen.
     * 
     * {@inheritDoc}
     */
    @Override
    public String checkValid(final String s) throws IllegalArgumentException {

        // Null and length rules run first. A null accepted there skips the pattern.
        String result = super.checkValid(s);

        if (_pattern != null && result != null) {

            Matcher matcher = _pattern.matcher(result);
            // matches() requires the whole string to fit the expression, not just a substring.
            if (!matcher.matches()) {
                throw new IllegalArgumentException(getFailureMessage(result));
            }
        }

        return result;
    }

    @Override
    protected UIEditorFactory createEditorFactory() {
        // The raw regular expression doubles as the hint shown to the user.
        return new StringEditorFactory(_userHint, _maxLength);
    }
}
