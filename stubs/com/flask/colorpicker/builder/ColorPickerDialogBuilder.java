package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;

/**
 * Stand-in for the colour picker library's dialog builder (not served): the dialog shows density
 * swatches taken evenly around the hue circle; a tap selects one, and OK hands the selected colour
 * (the initial one when none was tapped) to the listener.
 */
public class ColorPickerDialogBuilder {

    private final AlertDialog.Builder builder;
    private final Context context;
    private int selectedColor;
    private int density = 8;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(int title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        selectedColor = initialColor;
        return this;
    }

    /**
     * The wheel type is ignored and swatches are always drawn, while the library draws its wheel
     * in the chosen style.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    /**
     * Here density is the number of hue swatches, so 0 gives an empty dialog; in the library it
     * sets how many colour dots make up the wheel.
     */
    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(int text, final ColorPickerClickListener onClickListener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onClickListener.onClick(dialog, selectedColor, new Integer[]{selectedColor});
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(int text, DialogInterface.OnClickListener onClickListener) {
        builder.setNegativeButton(text, onClickListener);
        return this;
    }

    public AlertDialog build() {
        final LinearLayout swatches = new LinearLayout(context);
        for (int i = 0; i < density; i++) {
            final int color = Color.HSVToColor(new float[]{360F * i / density, 1F, 1F});
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = color;
                    // The selected swatch stays bright, the others fade.
                    for (int j = 0; j < swatches.getChildCount(); j++) {
                        swatches.getChildAt(j).setAlpha(swatches.getChildAt(j) == v ? 1F : 0.3F);
                    }
                }
            });
            swatches.addView(swatch, new LinearLayout.LayoutParams(0, 120, 1F));
        }
        return builder.setView(swatches).create();
    }
}
