/*
 * Holds one message argument as a serializable tagged value, where the type field records which of
 * the four typed fields is live. The setValue overloads set the type and one field. getValue
 * returns the field that matches the type, and create turns a raw argument array into a list of
 * such values in the same order.
 */
package de.braretix.gwt.i18n.dynamic.shared.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jspecify.annotations.Nullable;

public class I18nArgument implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Type {
        STRING, DATE, NUMBER, I18N_MESSAGE
    }

    /**
     * Stays null until a setValue runs; until then getValue returns null.
     */
    private Type _type;
    private String _stringValue;
    private Date _dateValue;
    private Number _numberValue;
    private I18nMessage _messageValue;

    /**
     * A new value leaves any earlier field in place; only _type decides what getValue reads, so
     * the stale field is ignored.
     */
    public void setValue(final String string) {
        this._type = Type.STRING;
        this._stringValue = string;
    }

    public void setValue(final Date date) {
        this._type = Type.DATE;
        this._dateValue = date;
    }

    public void setValue(final Number number) {
        this._type = Type.NUMBER;
        this._numberValue = number;
    }

    public void setValue(final I18nMessage message) {
        this._type = Type.I18N_MESSAGE;
        this._messageValue = message;
    }

    public @Nullable Object getValue() {
        if (_type == null) {
            return null;
        }
        switch (_type) {
        case STRING:
            return _stringValue;
        case DATE:
            return _dateValue;
        case NUMBER:
            return _numberValue;
        case I18N_MESSAGE:
            return _messageValue;
        default:
            return null;
        }
    }

    /**
     * Each object is checked as String, Date, Number, then I18nMessage; e.g. ("x", 3) gives
     * [STRING x, NUMBER 3]. Other types, such as Boolean, throw IllegalArgumentException.
     */
    public static List<I18nArgument> create(final Object... objects) {
        List<I18nArgument> result = new ArrayList<>(objects.length);
        for (int i = 0; i < objects.length; i++) {
            Object obj = objects[i];
            I18nArgument arg = new I18nArgument();
            result.add(i, arg);
            if (obj instanceof String) {
                arg.setValue((String) obj);
            }
            else if (obj instanceof Date) {
                arg.setValue((Date) obj);
            }
            else if (obj instanceof Number) {
                arg.setValue((Number) obj);
            }
            else if (obj instanceof I18nMessage) {
                arg.setValue((I18nMessage) obj);
            }
            else {
                throw new IllegalArgumentException("I18nArgument of type " + obj.getClass()
                        + " not supported. Only String, Date or Number are allowed."); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return result;

    }

}
