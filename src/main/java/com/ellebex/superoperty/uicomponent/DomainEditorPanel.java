/*
 * Shows one domain's property next to the value it would otherwise inherit, and offers two radio
 * buttons to choose between inheriting that value and overriding it for the domain. setProperty
 * walks up the property's parent chain to find the value to show, puts it as a disabled component
 * in the "default-value" slot, and selects the radio that matches whether the property has its own
 * value. Choosing inherit clears the current property's local value and turns editing off.
 * Choosing override turns editing back on. Both radios are enabled only if the authorization
 * adapter allows editing properties of the domain passed to the constructor.
 */
package com.ellebex.superoperty.uicomponent;

import com.ellebex.superoperty.Property;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.wings.SButtonGroup;
import org.wings.SComponent;
import org.wings.SPanel;
import org.wings.SRadioButton;
import org.wings.STemplateLayout;

class DomainEditorPanel extends AbstractEditorPanel {
    private static final long serialVersionUID = 200407232205L;

    private final SPanel _defaultDisplayArea = new SPanel();

    private final SRadioButton _inheritValue;
    private final SRadioButton _overrideValue;
    /**
     * Both radios join this group, so selecting one deselects the other.
     */
    private final SButtonGroup _overrideGroup = new SButtonGroup();

    public DomainEditorPanel(final STemplateLayout layoutParam, final AuthorizationAdapter authAdapter,
        final String domain) {
        super(layoutParam, authAdapter);

        this.add(_defaultDisplayArea, "default-value");

        _inheritValue = createRadio(_overrideGroup, "Diesen Default-Wert verwenden",
            "Für diesen Mandanten den Default" + " Wert verwenden");
        _overrideValue = createRadio(_overrideGroup, "Mandantenspezifisch überschreiben",
            "Den Wert spezifisch für diesen" + " Mandanten durch einen anderen Wert ersetzen");

        _inheritValue.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent ev) {
                // The radios can fire before any property is selected, and setMandantEditable
                // dereferences the current property, so a click with nothing selected is ignored.
                if (getCurrentProperty() != null) {
                    setMandantEditable(false);
                }
            }
        });

        _overrideValue.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent ev) {
                if (getCurrentProperty() != null) {
                    setMandantEditable(true);
                }
            }
        });

        add(_inheritValue, "inherit-radio");
        add(_overrideValue, "override-radio");

        // This is decided once, from the constructor's domain, and does not change with the
        // selected property.
        _inheritValue.setEnabled(getAuthAdapter().mayEditDomainProperties(domain));
        _overrideValue.setEnabled(getAuthAdapter().mayEditDomainProperties(domain));

    }

    @Override
    public void setProperty(final Property prop) {
        super.setProperty(prop);

        if (prop != null) {
            // The search starts at the parent, not at prop itself. It skips ancestors whose own
            // value is inherited and stops at the first one with a local value, or at the topmost
            // one. Example: prop → A (inherited) → B (local) shows B's value. Without a parent,
            // null is shown.
            Property showProp = prop.getParentProperty();
            if (showProp != null) {
                while (showProp.isValueInherited() && showProp.getParentProperty() != null) {
                    showProp = showProp.getParentProperty() != null ? showProp.getParentProperty() : showProp;
                }
            }
            final String baseValue = showProp != null ? showProp.getStringValue() : null;
            final SComponent displayComp = _currentEditorFactory.createEditComponent(baseValue);
            displayComp.setEnabled(false);
            _defaultDisplayArea.removeAll();
            _defaultDisplayArea.add(displayComp);
            // A property with its own value opens with override selected and editing on. An
            // inherited one opens with inherit selected.
            setMandantEditable(!prop.isValueInherited());
        }
        else {
            _defaultDisplayArea.removeAll();
        }
    }

    @Override
    protected boolean mayEditCurrent() {
        final String domain = getCurrentProperty().getDomain();
        // Editing needs both the domain-wide right and the right for this property's meta-property
        // name in that domain.
        return getAuthAdapter().mayEditDomainProperties(domain)
            && getAuthAdapter().mayEditDomainProperty(getCurrentProperty().getMetaProperty().getName(), domain);
    }

    @Override
    protected boolean mayViewCurrent() {
        final String domain = getCurrentProperty().getDomain();
        return getAuthAdapter().mayViewDomainProperties(domain)
            && getAuthAdapter().mayViewDomainProperty(getCurrentProperty().getMetaProperty().getName(), domain);
    }

    /**
     * Also called from setProperty, so selecting the radio here keeps the buttons in step with the
     * property. With false, the local value is cleared first, so the property falls back to its
     * inherited value.
     */
    private void setMandantEditable(final boolean mandantOverride) {
        if (!mandantOverride) {
            getCurrentProperty().clearLocalValue();
        }
        _editorDescription.setVisible(mandantOverride);
        // The second flag is true only when overriding and the current property may be viewed.
        enableEditing(mandantOverride, mandantOverride && mayViewCurrent());
        _saveError.setVisible(mandantOverride);
        if (mandantOverride) {
            _overrideValue.setSelected(true);
        }
        else {
            _inheritValue.setSelected(true);
        }
    }

    private SRadioButton createRadio(final SButtonGroup group, final String text, final String toolTip) {
        final SRadioButton button = new SRadioButton(text);
        button.setToolTipText(toolTip);
        button.setShowAsFormComponent(false);
        group.add(button);
        return button;
    }
}
