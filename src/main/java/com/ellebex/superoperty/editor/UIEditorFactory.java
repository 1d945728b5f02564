package com.ellebex.superoperty.editor;

import org.wings.SComponent;

/**
 * Hat zwei Rollen: Soll einen Namen/Einheit/Hinweis für das Property liefern.
 * 
 * Soll außerdem für die Eigenschaft, die sich in einer Zeichenfolge konkretisieren lässt, ein passendes Eingabe-Element zur Verfügung
 * stellen. Der zugehörige Editor wählt selbst aus, wie das Feld repräsentiert wird.
 * 
 * Dann muss der Editor auch wieder den aktuellen Wert herausgeben.
 * 
 */
public interface UIEditorFactory {

    /**
     * Text shown to help the user, and it may be empty. extractEditedValue implementations cast
     * their argument, so it must come from the same factory.
     */
    String getUserHint();

    /**
     * Erzeugt einen Eingabe-Editor
     * 
     * @param value Wert, der bereits in dem Editor stehen soll
     * 
     * @return Einen Editor, bereits mit dem Wert gefüllt
     */
    SComponent createEditComponent(String value);

    /**
     * Zieht den gegebenen Inhalt aus dem Editor.
     * 
     * @param comp ein Objekt, das von {@link #createEditComponent(String)} erzeugt wurde.
     */
    String extractEditedValue(SComponent comp);
}
