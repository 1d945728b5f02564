package com.ellebex.toro.common.shared.model;

/**
 * A bean whose name can be replaced, e.g. by its translation, on a copy.
 */
public interface BeanWithEditableName {

    String getName();

    void setName(String name);

    /**
     * A copy of this bean of the same class, so that renaming it leaves this bean unchanged.
     */
    BeanWithEditableName cloneX();
}
