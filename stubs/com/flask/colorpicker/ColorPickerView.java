package com.flask.colorpicker;

/**
 * Stand-in for the colour picker library's view (not served): only the wheel type the project
 * names; the dialog lays its colours out as swatches.
 */
public class ColorPickerView {

    public enum WHEEL_TYPE {
        CIRCLE
    }
}
