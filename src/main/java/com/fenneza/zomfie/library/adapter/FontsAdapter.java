/*
 * List adapter that shows each font name in the typeface it names, asking FontProvider for the
 * Typeface of each row.
 */
package com.fenneza.zomfie.library.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenneza.zomfie.library.utils.FontProvider;

import java.util.List;

/**
 * The font dialog's list: each font name shown in its own typeface.
 */
public class FontsAdapter extends ArrayAdapter<String> {

    private final FontProvider fontProvider;

    public FontsAdapter(Context context, List<String> fontNames, FontProvider fontProvider) {
        super(context, android.R.layout.simple_list_item_1, fontNames);
        this.fontProvider = fontProvider;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        // The typeface is set on every call because super may hand back a recycled row that still
        // carries another font. FontProvider caches typefaces, so scrolling does not reload the
        // files.
        textView.setTypeface(fontProvider.getTypeface(getItem(position)));
        return textView;
    }
}
