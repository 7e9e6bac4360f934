/*
 * Small stand-in for the net.margaritov colour-picker library (no registry here serves it):
 * a preference that stores an int colour, shows it as a circle and as "#AARRGGBB" text, and
 * opens ColorPickerDialog on a click. android:defaultValue takes a colour ("@color/..." or "#...").
 */
package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ColorPickerPreference extends Preference {

    private int mValue = Color.BLACK;

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // "@color/..." 读出时已转为 "#aarrggbb" 文字，与直接写的 "#AARRGGBB" 一样解析
        return Color.parseColor(a.getString(index));
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        setValue(restorePersistedValue ? getPersistedInt(mValue) : (Integer) defaultValue);
    }

    private void setValue(int color) {
        mValue = color;
        persistInt(color);
        setSummary(String.format("#%08X", color));
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ViewGroup frame = (ViewGroup) view.findViewById(android.R.id.widget_frame);
        if (frame == null) return;
        frame.removeAllViews();
        ColorShowPanelCircleView circle = new ColorShowPanelCircleView(getContext());
        circle.setColor(mValue);
        int size = (int) (32 * getContext().getResources().getDisplayMetrics().density);
        frame.addView(circle, new ViewGroup.LayoutParams(size, size));
        frame.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onClick() {
        ColorPickerDialog dialog = new ColorPickerDialog(getContext(), getTitle().toString(), mValue);
        dialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                if (callChangeListener(color)) setValue(color);
            }
        });
        dialog.show();
    }
}
