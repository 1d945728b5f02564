package com.ellebex.toro.common.shared.model;

import java.io.Serializable;

/**
 * A language of the platform as stored in the table language: its code (e.g. "de") and its
 * untranslated name, under which the translations of the name are looked up.
 */
public class Language implements BeanWithEditableName, Serializable {

    private static final long serialVersionUID = 1L;

    private String _id;

    private String _name;

    public Language() {
    }

    public String getId() {
        return _id;
    }

    public void setId(final String id) {
        _id = id;
    }

    @Override
    public String getName() {
        return _name;
    }

    @Override
    public void setName(final String name) {
        _name = name;
    }

    @Override
    public Language cloneX() {
        final Language clone = new Language();
        clone.setId(_id);
        clone.setName(_name);
        return clone;
    }

    @Override
    public String toString() {
        return _id + " (" + _name + ")";
    }
}
