/*
 * A developer test screen that exercises widgets and helpers. It offers a classroom-number
 * autocomplete, a spinner that previews a theme's colors in four swatches, and a checkbox that
 * toggles whether the info view can take focus. Button handlers cover a thrown exception, a date
 * picker, notifications, a timestamp and a color picker, and the picker's readout fills the info
 * view. The options menu opens other test screens and runs a loopback ping whose output also lands
 * in the info view. onCreate looks up every view in initView before bindEvent attaches the
 * adapters and listeners that read those fields.
 */
package hovn.app.utimetable.test;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.graphics.ColorUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import hovn.app.utimetable.AddUttItemActivity2;
import hovn.app.utimetable.BuildConfig;
import hovn.app.utimetable.MainActivity_GV1;
import hovn.app.utimetable.R;
import hovn.app.utimetable.base.BaseActivity;
import hovn.app.utimetable.bean.AppTheme;
import hovn.app.utimetable.util.ColorUtil;
import hovn.app.utimetable.util.ThemeUtil;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.kd.LogUtil;
import hovn.app.utimetable.util.kd.ToastUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

public class TestActivity extends BaseActivity {
    /**
     * Filled once by initView; the listeners and click handlers below read these fields.
     */
    Spinner sp_theme;
    AutoCompleteTextView autoCompleteTextView;
    Button btn_colortest;
    CheckBox ck_kebianji;
    TextView et_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        setTitle(R.string.test);

        initView();
        initData();
        bindEvent();
    }

    private void initView() {
        sp_theme = $(R.id.spinner);
        autoCompleteTextView = $(R.id.autoCompleteTextView);
        btn_colortest = $(R.id.button14);
        ck_kebianji = $(R.id.chk_kebianji);
        et_info = $(R.id.tv_showinfo);

        // The info view starts unable to take focus until the checkbox calls setEditable4Et(true).
        setEditable4Et(false);
    }

    private void initData() {

    }

    private void bindEvent() {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, Tools.getAllClassroomNumRaw2(gContext));
        // Suggestions come from Tools.getAllClassroomNumRaw2, and the dropdown is drawn on yellow,
        // 50 pixels below the field.
        autoCompleteTextView.setAdapter(arrayAdapter);
        autoCompleteTextView.setCompletionHint("请选择课室号");
        autoCompleteTextView.setDropDownBackgroundDrawable(new ColorDrawable(Color.YELLOW));
        autoCompleteTextView.setDropDownVerticalOffset(50);
        ck_kebianji.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setEditable4Et(b);
            }
        });
        sp_theme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected row's text is the flag handed to ThemeUtil, and the returned
                // AppTheme supplies the name and four colors shown below; the cast relies on
                // spinner rows being TextViews.
                TextView textView = (TextView) view;
                AppTheme appTheme = ThemeUtil.getAppThemeBySwitchFlag(gContext, textView.getText().toString());
                LogUtil.debug("THXGG", appTheme.toString());
                ((TextView) findViewById(R.id.textView_00)).setText(appTheme.themeName);
                $(R.id.textView_01).setBackgroundColor(appTheme.themePrimaryDarkColor);
                $(R.id.textView_02).setBackgroundColor(appTheme.themePrimaryColor);
                $(R.id.textView_03).setBackgroundColor(appTheme.themePrimaryLightColor);
                $(R.id.textView_04).setBackgroundColor(appTheme.themeAccentColor);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Sets both focus flags together, so the view gains or loses focus for keys and touch alike.
     */
    private void setEditable4Et(boolean flag) {
        et_info.setFocusable(flag);
        et_info.setFocusableInTouchMode(flag);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item 1 has no listener, so its click reaches onOptionsItemSelected, where case 1 opens
        // SetTermFirstDayActivity.
        menu.add(0, 1, 0, "01-SetTermFirstDayActivity").setIcon(R.drawable.ic_school_white_24dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // These listeners return false, so the click continues to onOptionsItemSelected; that
        // method has no case for ids 2 to 5 and passes them to the superclass.
        menu.add(0, 2, 0, "02-Test2Activity")
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        jumpActivity(Test2Activity.class);
                        return false;
                    }
                });
        menu.add(0, 3, 0, "03-HbdygActivity")
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        jumpActivity(HbdygActivity.class);
                        return false;
                    }
                });
        menu.add(0, 4, 0, "04-ping test")
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Runs a four-packet ping to the loopback address and reads its output
                        // until the process closes it, so the click waits for the whole run. Any
                        // exception is printed and swallowed, and the info view still shows
                        // whatever was read, possibly only the heading.
                        Process p = null;
                        StringBuilder r = new StringBuilder();
                        try {
                            p = Runtime.getRuntime().exec("ping -c 4 127.0.0.1");
                            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
                            String line = null;
                            while ((line = in.readLine()) != null) {
                                r.append(line).append("\n");
                            }
                            System.out.println(line);
                        } catch (Exception ignore) {
                            System.out.println(ignore.getMessage());
                        } finally {
                            if (p != null) p.destroy();
                        }
                        et_info.setText("执行结果：\n" + r.toString());
                        return false;
                    }
                });
        menu.add(0, 5, 0, "05-AddUttItemActivity2")
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        jumpActivity(AddUttItemActivity2.class);
                        return false;
                    }
                });
        // Items 6 to 12 have neither listener nor case below, so selecting one only reaches the
        // superclass handler.
        menu.add(0, 6, 0, "06-TestMenu");
        menu.add(0, 7, 0, "07-TestMenu");
        menu.add(0, 8, 0, "08-TestMenu");
        menu.add(0, 9, 0, "09-TestMenu");
        menu.add(0, 10, 0, "10-TestMenu");
        menu.add(0, 11, 0, "11-TestMenu");
        menu.add(0, 12, 0, "12-TestMenu");
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids 1 to 12 come from onCreateOptionsMenu, and the other three are platform or resource
        // ids; anything unmatched goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_common:
                ToastUtil.showShort(this, "全局公共菜单");
                return true;
            case R.id.action_test:
                ToastUtil.showShort(this, "全局测试菜单");
                return true;
            case 1:
                jumpActivity(SetTermFirstDayActivity.class);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //  模拟空指针异常
    public void throw_NullPointerException(View btn) {
        throw new NullPointerException("模拟NullPointerException");
    }

    public void show_DatePickerDialog(View button) {
        // With a null listener the chosen date is delivered nowhere; the month argument is
        // zero-based, so 5 means the sixth month.
        DatePickerDialog datePicker = new DatePickerDialog(gContext, null, 2017, 5, 5);
        datePicker.show();
    }

    public void jumpActivity_MainActivity_GV1(View btn) {
        jumpActivity(MainActivity_GV1.class);

    }

    public void send_Notification(View v) {
        NotificationHelper helper = new NotificationHelper(this);
        // The id is the current time minus the build time, cast to int, so each press normally
        // gets a different id. The cast keeps only the low 32 bits: a difference of 5000 gives id
        // 5000, but one above Integer.MAX_VALUE wraps.
        helper.send((int) (System.currentTimeMillis() - BuildConfig.BUILD_TIMESTAMP));
    }

    public void clear_Notification(View btn) {
        NotificationHelper helper = new NotificationHelper(this);
        helper.clear();
    }

    public void currentTimeMillis(View view) {
        Button button = (Button) view;

        button.setText(System.currentTimeMillis() + " L");

    }

    /**
     * The last color picked, kept across dialogs so each one opens on it; 0 means fully
     * transparent black before any choice.
     */
    private int bg_color = 0;

    public void colorTest(View v) {
        // The blend of two fixed ARGB colors is only logged and feeds nothing else.
        LogUtil.dev(Integer.toHexString(ColorUtil.blendARGB(0x74AF2121, 0xFFEEEEEE)));
        ColorPickerDialog dialog = new ColorPickerDialog(gContext, "编辑颜色", bg_color);
        dialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                bg_color = color;
                btn_colortest.setBackgroundColor(bg_color);
                btn_colortest.setText(ColorUtil.intColor2HexColor(bg_color, true, true, true));
                // Text turns white on colors ColorUtil.isDarkColor calls dark and black otherwise,
                // so it stays readable on the new background.
                btn_colortest.setTextColor(ColorUtil.isDarkColor(bg_color) ? Color.WHITE : Color.BLACK);
                DecimalFormat df = new DecimalFormat("0.0000");
                // calculateLuminance gives relative luminance from 0 for black to 1 for white,
                // shown here to four decimals.
                String liangdu = df.format(ColorUtils.calculateLuminance(color));

                // Alpha is shown in decimal, in hex and as a fraction of 255: alpha 128 prints
                // "128(80)/255(ff) ; 0.5020", since 128/255 is about 0.50196.
                String butouming = Color.alpha(bg_color) + "(" + Integer.toHexString(Color.alpha(bg_color)) + ")/255(ff) ; " + df.format(Color.alpha(bg_color) / 255f);
                et_info.setText("亮度(黑色0~白色1):" + liangdu
                        + "\n不透明度(全透0~不透255):" + butouming
                        + "\n");
                et_info.setBackgroundColor(bg_color);
            }
        });
        // The alpha slider lets picked colors be translucent, which is what the alpha readout
        // reports.
        dialog.setAlphaSliderVisible(true);
        dialog.setHexValueEnabled(true);
        dialog.show();
    }
}
