/*
 * Catalogue of font assets. The constructor lists the fonts asset folder once and sorts the names.
 * getTypeface loads a typeface from that folder on first request and caches it by name. Names
 * double as file names, so a name from getFontNames can go straight back into getTypeface.
 */
package com.fenneza.zomfie.library.utils;

import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The text fonts: the files under assets/fonts, named by file name; the first is the default.
 */
public class FontProvider {

    private static final String FONTS_DIR = "fonts";

    private final Resources resources;
    private final List<String> fontNames = new ArrayList<>();
    private final Map<String, Typeface> typefaces = new HashMap<>();

    public FontProvider(Resources resources) {
        this.resources = resources;
        try {
            String[] files = resources.getAssets().list(FONTS_DIR);
            // Sorting makes the order, and so the default, independent of the order in which the
            // asset manager lists files.
            Arrays.sort(files);
            fontNames.addAll(Arrays.asList(files));
        } catch (IOException e) {
            // The failure is rethrown unchecked, so no provider exists whose folder was not
            // listed.
            throw new IllegalStateException("No fonts in assets/" + FONTS_DIR, e);
        }
    }

    public List<String> getFontNames() {
        // Returns the live list, not a copy.
        return fontNames;
    }

    public String getDefaultFontName() {
        // Throws IndexOutOfBoundsException when the folder held no files.
        return fontNames.get(0);
    }

    public Typeface getTypeface(String typefaceName) {
        Typeface typeface = typefaces.get(typefaceName);
        if (typeface == null) {
            // The path is built from the name alone, so an unknown name fails inside
            // createFromAsset rather than here.
            typeface = Typeface.createFromAsset(resources.getAssets(), FONTS_DIR + "/" + typefaceName);
            typefaces.put(typefaceName, typeface);
        }
        return typeface;
    }
}
