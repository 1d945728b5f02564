package com.ellebex.superoperty.uicomponent;

import com.ellebex.superoperty.Property;
import com.ellebex.superoperty.editor.UIEditorFactory;

import org.jspecify.annotations.Nullable;
import org.wings.SButton;
import org.wings.SComponent;
import org.wings.SLabel;
import org.wings.SPanel;
import org.wings.STemplateLayout;

/**
 * Editor of the current property: the edit widget of the property's converter with the
 * converter's hint, a save button and the error of the last save. Saving checks the edited value
 * with the converter and stores it on the current property.
 */
public abstract class AbstractEditorPanel extends SPanel {
    private static final long serialVersionUID = 1L;

    private final AuthorizationAdapter _authAdapter;
    private final SPanel _editArea = new SPanel();
    private final SButton _saveButton = new SButton("Speichern");
    protected final SLabel _editorDescription = new SLabel();
    protected final SLabel _saveError = new SLabel();
    protected @Nullable UIEditorFactory _currentEditorFactory;
    private @Nullable Property _currentProperty;
    private @Nullable SComponent _editComponent;

    protected AbstractEditorPanel(final STemplateLayout layout, final AuthorizationAdapter authAdapter) {
        super(layout);
        _authAdapter = authAdapter;
        _saveButton.addActionListener(e -> save());
        add(_editArea, "edit-value");
        add(_editorDescription, "edit-description");
        add(_saveButton, "save-button");
        add(_saveError, "save-error");
    }

    /**
     * Shows the property's value in its edit widget, or no widget for null.
     */
    public void setProperty(final @Nullable Property prop) {
        _currentProperty = prop;
        _editArea.removeAll();
        _saveError.setText(null);
        if (prop == null) {
            _currentEditorFactory = null;
            _editComponent = null;
            _editorDescription.setText(null);
            _saveButton.setEnabled(false);
            return;
        }
        _currentEditorFactory = prop.getMetaProperty().getConverter().getEditorFactory();
        _editComponent = _currentEditorFactory.createEditComponent(prop.getStringValue());
        _editArea.add(_editComponent);
        _editorDescription.setText(_currentEditorFactory.getUserHint());
    }

    public @Nullable Property getCurrentProperty() {
        return _currentProperty;
    }

    public AuthorizationAdapter getAuthAdapter() {
        return _authAdapter;
    }

    /**
     * @param editable whether the value may be changed and saved, which also needs the edit right
     * @param showValue whether the edit widget shows
     */
    protected void enableEditing(final boolean editable, final boolean showValue) {
        final boolean mayEdit = editable && mayEditCurrent();
        _editComponent.setEnabled(mayEdit);
        _saveButton.setEnabled(mayEdit);
        _editArea.setVisible(showValue);
    }

    protected abstract boolean mayEditCurrent();

    protected abstract boolean mayViewCurrent();

    private void save() {
        if (_currentProperty == null || !mayEditCurrent()) {
            return;
        }
        try {
            _currentProperty.setStringValue(_currentEditorFactory.extractEditedValue(_editComponent));
            _saveError.setText(null);
        } catch (final IllegalArgumentException e) {
            _saveError.setText(e.getMessage());
        }
    }
}
