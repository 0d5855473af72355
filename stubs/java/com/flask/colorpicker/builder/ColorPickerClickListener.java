package com.flask.colorpicker.builder;

import android.content.DialogInterface;

// Stand-in for the colour picker library's ColorPickerClickListener: the dialog's positive button,
// given the chosen colour and the colours picked.
public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
