/*
 * Lets the user pick a date in a dialog and stores it as a yyyy-MM-dd string. The initial value
 * comes either from the persisted string or from the XML default. Each time the dialog binds, a
 * fresh DatePicker is primed from mValue, or with today when no usable value exists. Confirming
 * formats the picked date, stores it and then notifies the change listener. setNewValue lets other
 * code store a date directly, without opening the dialog.
 */
package hovn.custom.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期偏好设置，以文本 yyyy-MM-dd 保存，变更监听收到的也是该文本
 */
public class DatePickerPreference extends DialogPreference {

    /**
     * One fixed pattern is shared by parsing in onBindDialogView and formatting in onDialogClosed,
     * so stored text always round-trips.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private String mValue;
    private DatePicker mDatePicker;

    public DatePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPositiveButtonText("确定");
        setNegativeButtonText("取消");
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The raw XML string is the default; it is null when no default attribute is given.
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (restorePersistedValue) {
            // mValue is still null here, so a missing persisted value leaves mValue null, and the
            // dialog then opens on today.
            mValue = getPersistedString(mValue);
        } else {
            // This relies on onGetDefaultValue having returned a String.
            setNewValue((String) defaultValue);
        }
    }

    /**
     * 由外部直接设置新值（如由“当前周”推算出的学期首日）
     */
    public void setNewValue(String value) {
        mValue = value;
        // The field is updated even when the preference is not persistent; persistString only
        // writes when it is.
        persistString(value);
    }

    @Override
    protected View onCreateDialogView() {
        // A new picker is made for each dialog, and mDatePicker always points at the latest one,
        // which bind and close then use.
        mDatePicker = new DatePicker(getContext());
        return mDatePicker;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // 未设置过时显示今天
        Calendar c = Calendar.getInstance();
        if (mValue != null && mValue.length() > 0) {
            try {
                // If parsing fails, c keeps the current time.
                c.setTime(SDF.parse(mValue));
            } catch (ParseException e) {
                // 格式不对时仍显示今天
            }
        }
        // Calendar.MONTH and DatePicker months are both zero-based, so no conversion is needed.
        mDatePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // On cancel, neither the stored value nor the listener is touched.
        if (!positiveResult) return;
        // Clearing focus commits any value still being edited in the picker's fields before they
        // are read.
        mDatePicker.clearFocus();
        Calendar c = Calendar.getInstance();
        // Only the date fields are replaced; the time of day left in c is dropped by the date-only
        // format.
        c.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        String value = SDF.format(c.getTime());
        // 先保存再通知：监听者（如“当前第几周”标题）按已保存的新日期计算
        setNewValue(value);
        // The value is already stored, so the listener's return value does not change what was
        // saved.
        callChangeListener(value);
    }
}
