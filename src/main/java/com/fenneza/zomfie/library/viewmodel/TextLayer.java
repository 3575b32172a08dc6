/*
 * Adds the text and font that TextEntity lays out.
 */
package com.fenneza.zomfie.library.viewmodel;

/**
 * A text entity's layer: its text, none until the user types, and its font.
 */
public class TextLayer extends Layer {

    private String text;
    /**
     * TextEntity reads the font in its constructor, so it must be set before the entity is built.
     */
    private Font font;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }
}
