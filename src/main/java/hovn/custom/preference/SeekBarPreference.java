/*
 * Stores an int chosen on a SeekBar whose range and default are all read from the defaultValue
 * attribute. The constructor parses min, default and max from that attribute. The SeekBar itself
 * works in offsets from 0 to max minus min, and every write subtracts mMin while every read adds
 * it back. The summary shows the value after initialisation and after each accepted change.
 * Confirming the dialog asks the change listener first and stores the value only if the listener
 * agrees.
 */
package hovn.custom.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 拖动条偏好设置，保存 int 值
 * android:defaultValue 写作 "最小值|默认值|最大值"，如 "2|14|20"、"-20|0|20"
 */
public class SeekBarPreference extends DialogPreference {

    private int mMin = 0;
    private int mMax = 100;
    private int mValue;
    private SeekBar mSeekBar;
    private TextView mTvValue;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The range lives in android:defaultValue, so it is read here before the base class
        // interprets that attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.defaultValue});
        // The attribute must be present and hold three integers separated by |; otherwise split or
        // parseInt throws here.
        int[] mdm = parseMinDefMax(a.getString(0));
        a.recycle();
        mMin = mdm[0];
        mMax = mdm[2];
        // The parsed default is used as the fallback for getPersistedInt when nothing has been
        // saved.
        mValue = mdm[1];
        setPositiveButtonText("确定");
        setNegativeButtonText("取消");
    }

    /**
     * 解析 "min|def|max"
     */
    private static int[] parseMinDefMax(String str) {
        // split takes a regex, so the bar is escaped; "-20|0|20" yields "-20", "0" and "20".
        String[] s = str.split("\\|");
        return new int[]{Integer.parseInt(s[0].trim()), Integer.parseInt(s[1].trim()), Integer.parseInt(s[2].trim())};
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Only the middle number is the preference default; it is boxed, then unboxed again in
        // onSetInitialValue.
        return parseMinDefMax(a.getString(index))[1];
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (restorePersistedValue) {
            mValue = getPersistedInt(mValue);
        } else {
            mValue = (Integer) defaultValue;
            persistInt(mValue);
        }
        setSummary(String.valueOf(mValue));
    }

    @Override
    protected View onCreateDialogView() {
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        // 16dp of padding, truncated rather than rounded.
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        ll.setPadding(pad, pad, pad, pad);
        mTvValue = new TextView(getContext());
        mTvValue.setGravity(Gravity.CENTER_HORIZONTAL);
        mTvValue.setTextSize(18);
        mSeekBar = new SeekBar(getContext());
        // The bar spans the width of the range; with "2|14|20" its max is 18, and 14 sits at
        // progress 12.
        mSeekBar.setMax(mMax - mMin);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows the real value; with min -20, progress 5 reads -15（-20~20）.
                mTvValue.setText((progress + mMin) + "（" + mMin + "~" + mMax + "）");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        ll.addView(mTvValue);
        ll.addView(mSeekBar);
        return ll;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // A stored value outside the range is clamped first, so 25 in a range of 2 to 20 opens at
        // 20.
        int v = Math.max(mMin, Math.min(mMax, mValue));
        mSeekBar.setProgress(v - mMin);
        mTvValue.setText(v + "（" + mMin + "~" + mMax + "）");
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (!positiveResult) return;
        // Shifts the progress back into the value range.
        int v = mSeekBar.getProgress() + mMin;
        // If the listener refuses, nothing is stored and the summary stays as it was.
        if (callChangeListener(v)) {
            mValue = v;
            persistInt(v);
            setSummary(String.valueOf(v));
        }
    }
}
