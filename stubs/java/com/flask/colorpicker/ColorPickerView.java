/*
 * Shows round swatches in a five-column grid with a hex field below, unlike the library's view,
 * which draws a colour wheel.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the colour picker library's ColorPickerView: the initial colour and `density`
// colours round the hue wheel as round swatches to tap, and a hex field (#RRGGBB) below them.
public class ColorPickerView extends LinearLayout {

    /**
     * FLOWER draws the swatches in two sizes, like petals; CIRCLE draws them all alike.
     */
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private final GridLayout swatchGrid;
    private final EditText colorEdit;
    private final List<View> swatches = new ArrayList<>();
    private int selectedColor;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = dp(16);
        setPadding(pad, pad, pad, pad);

        swatchGrid = new GridLayout(context);
        swatchGrid.setColumnCount(5);
        addView(swatchGrid);

        colorEdit = new EditText(context);
        colorEdit.setSingleLine(true);
        colorEdit.setVisibility(GONE);
        colorEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String hex = s.toString().trim();
                if (hex.matches("#?[0-9a-fA-F]{6}")) {
                    int color = Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
                    if (color != selectedColor) {
                        selectColor(color, true);
                    }
                }
            }
        });
        addView(colorEdit);
    }

    /**
     * Fills the swatches: the initial colour first, then `density` hues at full saturation and
     * value, each starting i * 360 / density degrees round the wheel.
     */
    public void setColors(int initialColor, int density, WHEEL_TYPE wheelType) {
        List<Integer> colors = new ArrayList<>();
        colors.add(initialColor);
        for (int i = 0; i < density; i++) {
            // Here density is only the number of evenly spaced hues added as swatches, whereas the
            // library uses it to set how finely the wheel is drawn.
            int color = Color.HSVToColor(new float[]{i * 360f / density, 1f, 1f});
            if (!colors.contains(color)) {
                colors.add(color);
            }
        }

        swatchGrid.removeAllViews();
        swatches.clear();
        for (int i = 0; i < colors.size(); i++) {
            final int color = colors.get(i);
            int size = wheelType == WHEEL_TYPE.FLOWER && i % 2 == 1 ? dp(32) : dp(44);
            View swatch = new View(getContext());
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(dp(4), dp(4), dp(4), dp(4));
            swatch.setLayoutParams(params);
            swatch.setTag(color);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectColor(color, false);
                }
            });
            swatches.add(swatch);
            swatchGrid.addView(swatch);
        }
        selectedColor = initialColor;
        colorEdit.setText(toHex(initialColor));
        markSelected();
    }

    public void showColorEdit(boolean show, int textColor) {
        colorEdit.setVisibility(show ? VISIBLE : GONE);
        colorEdit.setTextColor(textColor);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    // A colour typed in the hex field keeps the field as typed; a tapped one is written into it.
    private void selectColor(int color, boolean fromEdit) {
        selectedColor = color;
        if (!fromEdit) {
            colorEdit.setText(toHex(color));
        }
        markSelected();
        if (listener != null) {
            listener.onColorSelected(color);
        }
    }

    // The selected swatch gets a dark ring.
    private void markSelected() {
        for (View swatch : swatches) {
            int color = (Integer) swatch.getTag();
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(color);
            circle.setStroke(dp(3), color == selectedColor ? Color.DKGRAY : Color.LTGRAY);
            swatch.setBackground(circle);
        }
    }

    private static String toHex(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
