package com.flask.colorpicker;

// Stand-in for the colour picker library's OnColorSelectedListener: told of each colour picked.
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
