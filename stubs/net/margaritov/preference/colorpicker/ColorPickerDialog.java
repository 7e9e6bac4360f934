/*
 * Small stand-in for the net.margaritov colour-picker library (no registry here serves it):
 * a dialog with A/R/G/B sliders, a preview circle and a hex field; "确定" hands the colour to
 * the listener.
 */
package net.margaritov.preference.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Unlike the library's dialog, which extends Dialog, picks colours on a saturation/value square
 * with a hue bar and reports the colour when its new-colour panel is tapped, this stub is an
 * AlertDialog built from A/R/G/B sliders. Its listener is called only from the 确定 button, and a
 * guard flag stops the sliders and the hex field from setting each other again while one of them
 * is being synced.
 */
public class ColorPickerDialog extends AlertDialog {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private OnColorChangedListener mListener;
    private final ColorShowPanelCircleView mPreview;
    private final SeekBar[] mBars = new SeekBar[4];
    private final LinearLayout mAlphaRow;
    private final EditText mHex;
    private boolean mUpdating;

    public ColorPickerDialog(Context context, String title, int color) {
        super(context);
        setTitle(title);
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding((int) (16 * dp), (int) (8 * dp), (int) (16 * dp), 0);

        mPreview = new ColorShowPanelCircleView(context);
        root.addView(mPreview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * dp)));

        String[] names = {"A", "R", "G", "B"};
        LinearLayout alphaRow = null;
        for (int i = 0; i < 4; i++) {
            LinearLayout row = new LinearLayout(context);
            TextView tv = new TextView(context);
            tv.setText(names[i]);
            row.addView(tv, new LinearLayout.LayoutParams((int) (24 * dp), LinearLayout.LayoutParams.WRAP_CONTENT));
            mBars[i] = new SeekBar(context);
            mBars[i].setMax(255);
            mBars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (!mUpdating) showColor(getPickedColor(), true);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            row.addView(mBars[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            root.addView(row);
            if (i == 0) alphaRow = row;
        }
        mAlphaRow = alphaRow;

        mHex = new EditText(context);
        mHex.setSingleLine();
        mHex.setHint("#AARRGGBB");
        mHex.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mUpdating) return;
                try {
                    showColor(Color.parseColor(s.toString().trim()), false);
                } catch (IllegalArgumentException e) {
                    // 输入未完成或格式不对，保持原颜色
                }
            }
        });
        root.addView(mHex);
        setView(root);

        showColor(color, true);
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) mListener.onColorChanged(getPickedColor());
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }

    private int getPickedColor() {
        return Color.argb(mBars[0].getProgress(), mBars[1].getProgress(), mBars[2].getProgress(), mBars[3].getProgress());
    }

    /** 把颜色同步到预览、拖动条，以及（非由输入框触发时）输入框 */
    private void showColor(int color, boolean updateHex) {
        mUpdating = true;
        mPreview.setColor(color);
        mBars[0].setProgress(Color.alpha(color));
        mBars[1].setProgress(Color.red(color));
        mBars[2].setProgress(Color.green(color));
        mBars[3].setProgress(Color.blue(color));
        if (updateHex) mHex.setText(String.format("#%08X", color));
        mUpdating = false;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    /** 不显示透明度拖动条时，颜色保持原有的透明度 */
    public void setAlphaSliderVisible(boolean visible) {
        mAlphaRow.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setHexValueEnabled(boolean enable) {
        mHex.setVisibility(enable ? View.VISIBLE : View.GONE);
    }
}
