/*
 * Builds the app's settings screen from a header list in XML and shows one nested fragment per
 * category, each loading its own preference XML and wiring listeners. A shared static change
 * listener writes each preference's stored value, or the matching ListPreference entry label, into
 * its summary; bindPreferenceSummaryToValue attaches it and fires it once with the value read
 * through SPUtil, so summaries are filled as soon as the screen opens. The general fragment ties
 * the theme, week-start and term-start settings to window colors and WDTUtil. The data fragment
 * backs up, restores and deletes stored data and reports the outcome through a dialog run on a
 * worker thread. The develop fragment restarts the app and deletes or mails the log file, and
 * closing the activity posts an AppEvent on EventBus.
 */
package hovn.app.utimetable;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;

import de.greenrobot.event.EventBus;

import hovn.app.utimetable.base.BasePreferenceActivity;
import hovn.app.utimetable.base.BasePreferenceFragment;
import hovn.app.utimetable.bean.AppEvent;
import hovn.app.utimetable.bean.AppTheme;
import hovn.app.utimetable.db.BuildingDao;
import hovn.app.utimetable.db.CourseDao;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.db.NoteDao;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.BackupRestoreUtil;
import hovn.app.utimetable.util.DialogUtil;
import hovn.app.utimetable.util.DirHelper;
import hovn.app.utimetable.util.ThemeUtil;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.kd.ApplicationUtil;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.ScreenUtils;
import hovn.app.utimetable.util.kd.ToastUtil;
import hovn.app.utimetable.util.kd.UIUtil;
import hovn.custom.preference.DatePickerPreference;
import hovn.custom.preference.SeekBarPreference;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 偏好设置界面
 */
public class SettingsActivity extends BasePreferenceActivity {

    /**
     * Posts the AppEvent on the default EventBus before calling super, so EventBus subscribers
     * hear that the settings screen is ending.
     */
    public void onDestroy() {
        EventBus.getDefault().post(new AppEvent("设置活动结束"));
        super.onDestroy();
    }

    protected void initPreferences() {
    }

    private static void dealHeader_iconRes(Context context) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getListView().setDividerHeight(10);
        // This second call replaces the raw 10 px set just above with 10 dp, converted to pixels
        // by UIUtil.dp2px.
        getListView().setDividerHeight(UIUtil.dp2px(gContext, 10));
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // PreferenceActivity only creates a header's fragment when this returns true, so each
        // header in pref_headers must name one of these seven nested classes by its exact class
        // name, or that header cannot open.
        return fragmentName.equals(GeneralPreferenceFragment.class.getName())
                || fragmentName.equals(TablistviewPreferenceFragment.class.getName())
                || fragmentName.equals(GridviewPreferenceFragment.class.getName())
                || fragmentName.equals(WidgetviewPreferenceFragment.class.getName())
                || fragmentName.equals(AdvancedPreferenceFragment.class.getName())
                || fragmentName.equals(DataPreferenceFragment.class.getName())
                || fragmentName.equals(DevelopPreferenceFragment.class.getName());
    }

    @Override
    public void onBuildHeaders(List<PreferenceActivity.Header> target) {
        // Each header loaded from R.xml.pref_headers names the fragment it opens, and that name is
        // checked by isValidFragment.
        loadHeadersFromResource(R.xml.pref_headers, target);
    }

    @Override
    public boolean onIsMultiPane() {
        // Multi-pane is used when the stored "force_multi_pane" flag is true, the device counts as
        // a tablet, or the screen is landscape. Because the flag defaults to true, a fresh install
        // with nothing stored gets multi-pane on a portrait phone too.
        return SPUtil.getValue("force_multi_pane", true)
                || ScreenUtils.isTablet(this)
                || ScreenUtils.isLandscapeScreen(this);
    }

    /**
     * Shared by every bound preference. A ListPreference shows the label whose entry value matches
     * the new value, e.g. entry values {"0","1"} with labels {"Mon","Sun"} and value "1" give the
     * summary "Sun". A value that is not among the entry values clears the summary to null. Any
     * other preference type shows the value's toString. Returning true lets the framework store
     * the new value.
     */
    private static Preference.OnPreferenceChangeListener pref_change_listener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            String stringValue = value.toString();
            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                int index = listPreference.findIndexOfValue(stringValue);
                preference.setSummary(
                        index >= 0
                                ? listPreference.getEntries()[index]
                                : null);
            } else {
                preference.setSummary(stringValue);
            }
            return true;
        }
    };

    /**
     * Attaches the shared listener, then calls it once with the stored value so the summary is
     * right before any change. SeekBarPreference values are read as an int with default 0, and all
     * others as a string with default "". Callers must run this after addPreferencesFromResource,
     * because findPreference only finds keys in the loaded hierarchy.
     */
    private static void bindPreferenceSummaryToValue(Preference preference) {
        preference.setOnPreferenceChangeListener(pref_change_listener);
        if (preference instanceof SeekBarPreference) {
            pref_change_listener.onPreferenceChange(preference,
                    SPUtil.getValue(preference.getKey(), 0));
        } else {
            pref_change_listener.onPreferenceChange(preference,
                    SPUtil.getValue(preference.getKey(), ""));
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The action bar's home arrow closes the settings screen. Every other item goes on to the
        // default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Kept as fields so the date-picker listener and the week dialog can both update the week
     * title and the picker.
     */
    public static class GeneralPreferenceFragment extends BasePreferenceFragment {

        Preference pf_cur_week;
        DatePickerPreference pf_datepicker;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_general);

            // The theme switch gets its own listener instead of the shared one, because picking a
            // theme must also recolor the action bar, status bar and navigation bar at once
            // without reopening the screen.
            ListPreference lp_theme_switch = (ListPreference)
                    findPreference("theme_switch");
            lp_theme_switch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object value) {
                    String stringValue = value.toString();
                    ListPreference listPreference = (ListPreference) preference;
                    int index = listPreference.findIndexOfValue(stringValue);
                    preference.setSummary(
                            index >= 0
                                    ? listPreference.getEntries()[index]
                                    : null);

                    // Resolves the chosen flag string into an AppTheme. Its primary color goes to
                    // the action bar, and its dark variant goes to the status and navigation bars.
                    AppTheme appTheme = ThemeUtil.getAppThemeBySwitchFlag(gContext, stringValue);

                    getActivity().getActionBar().setBackgroundDrawable
                            (new ColorDrawable(appTheme.themePrimaryColor));

                    Window window = getActivity().getWindow();
                    window.setStatusBarColor(appTheme.themePrimaryDarkColor);
                    window.setNavigationBarColor(appTheme.themePrimaryDarkColor);

                    return true;
                }
            });
            // The custom listener is not fired at start, so the initial summary is copied from the
            // current entry here.
            lp_theme_switch.setSummary(lp_theme_switch.getEntry());

            bindPreferenceSummaryToValue(findPreference("main_ui"));
            bindPreferenceSummaryToValue(findPreference("splash_time"));
            bindPreferenceSummaryToValue(findPreference("timetable_title"));
            bindPreferenceSummaryToValue(findPreference("all_weeks_num"));
            // term_first_day gets its summary from the shared listener here. Its listener is then
            // replaced further down, but the summary set now stays.
            bindPreferenceSummaryToValue(findPreference("term_first_day"));

            // The shared listener is called directly to fill the summary but never attached. The
            // custom listener set next also resets the first day of the week.
            Preference pf_week_starts = findPreference("week_start");
            pref_change_listener.onPreferenceChange(pf_week_starts,
                    SPUtil.getValue(pf_week_starts.getKey(), ""));
            pf_week_starts.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object value) {
                    String stringValue = value.toString();
                    ListPreference listPreference = (ListPreference) preference;
                    int index = listPreference.findIndexOfValue(stringValue);
                    preference.setSummary(
                            index >= 0
                                    ? listPreference.getEntries()[index]
                                    : null);
                    // Change listeners run before the framework stores the new value, so WDTUtil
                    // is handed the raw new value directly. The toast warns that moving the first
                    // day shifts the dates shown for Sunday.
                    WDTUtil.initFirstDayOfWeek((String) value);
                    ToastUtil.showLong(gContext, "请注意：更改周首日会导致周日的日期发生变化！");
                    return true;
                }
            });
            pf_cur_week = findPreference("current_week");
            pf_datepicker = (DatePickerPreference) findPreference("term_first_day");
            // The title shows the current week number of the term as computed by
            // WDTUtil.getCurDjzOfTerm.
            pf_cur_week.setTitle("当前第" + WDTUtil.getCurDjzOfTerm() + "周");
            pf_datepicker.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object value) {
                    // Shows the newly picked date string as the summary and recomputes the week
                    // title. Returning true lets the date be stored.
                    preference.setSummary((CharSequence) value);
                    pf_cur_week.setTitle("当前第" + WDTUtil.getCurDjzOfTerm() + "周");
                    return true;
                }
            });
            pf_cur_week.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Tapping the week title opens a dialog for typing the current week. Signed
                    // number input allows 0 or negatives, which the hint says mean the term has
                    // not started.
                    final EditText et = new EditText(gContext);
                    et.setSingleLine();
                    et.setText("" + WDTUtil.getCurDjzOfTerm());
                    et.setHint("请输入一个数字,小于1表示未开学");
                    et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    et.requestFocus();
                    new AlertDialog.Builder(gContext)
                            .setTitle("当前第几周：")
                            .setView(DialogUtil.getDialogView4Edit(gContext, et))
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String et_str = et.getText().toString();
                                    // Empty input closes the dialog and changes nothing.
                                    if (TextUtils.isEmpty(et_str)) return;
                                    Integer week;
                                    try {
                                        // Input such as "-" alone, or a number beyond the int
                                        // range like "99999999999", throws here and is ignored.
                                        week = Integer.valueOf(et_str);
                                    } catch (NumberFormatException e) {
                                        // 输入不是有效数字（如仅有负号）
                                        return;
                                    }
                                    // Works backward from the typed week to a term start date,
                                    // formatted as yyyy-MM-dd. The date is stored under
                                    // term_first_day before the title is recomputed. The picker
                                    // gets the same string as its value and summary, so all three
                                    // agree.
                                    Calendar c = WDTUtil.getTermStartCalendar(week);
                                    String summary = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                                    SPUtil.put("term_first_day", summary);
                                    pf_cur_week.setTitle("当前第" + WDTUtil.getCurDjzOfTerm() + "周");
                                    pf_datepicker.setNewValue(summary);
                                    pf_datepicker.setSummary(summary);
                                }
                            })
                            .setNegativeButton("取消", null).show();
                    return true;
                }
            });

        }
    }

    /**
     * Loads the list-view settings, binds summaries for the title and color-type choices, and
     * announces changes to the current-week display.
     */
    public static class TablistviewPreferenceFragment extends BasePreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_tablistview);

            bindPreferenceSummaryToValue(findPreference("tab_title"));
            bindPreferenceSummaryToValue(findPreference("lv_item_icon_color_type"));
            bindPreferenceSummaryToValue(findPreference("lv_item_course_color_type"));
            bindPreferenceSummaryToValue(findPreference("lv_item_teacher_color_type"));
            bindPreferenceSummaryToValue(findPreference("lv_item_address_color_type"));
            bindPreferenceSummaryToValue(findPreference("lv_item_ketime_color_type"));
            findPreference("show_curweek_utt").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object value) {
                    // The new value is saved before the event goes out, so views listening on
                    // EventBus redraw for the new setting.
                    SPUtil.put("show_curweek_utt", value);
                    EventBus.getDefault().post(new AppEvent("事件：传统视图类型改变"));
                    return true;
                }
            });
        }
    }

    /**
     * Loads the grid-view settings and binds summaries for its title and three color-type choices.
     */
    public static class GridviewPreferenceFragment extends BasePreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_gridview);

            bindPreferenceSummaryToValue(findPreference("gv_col_title"));
            bindPreferenceSummaryToValue(findPreference("gv_item_course_color_type"));
            bindPreferenceSummaryToValue(findPreference("gv_item_address_color_type"));
            bindPreferenceSummaryToValue(findPreference("gv_item_bg_color_type"));

        }
    }

    /**
     * Loads the widget settings and shows a help dialog when the explanation entry is tapped.
     */
    public static class WidgetviewPreferenceFragment extends BasePreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_widgetview);

            Preference widget_shuoming = findPreference("widget_settings_shuoming");
            widget_shuoming.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    DialogUtil.showSampleDialog_System(gContext, "说明",
                            "点击小部件图标或标题可以进行刷新,因为小部件的默认刷新时机不确定，建议查看前先手动进行刷新" +
                                    "\n部分设置可能需要删除再重新添加小部件来生效" +
                                    "\n部件1、部件2的图标内显示为第几节课" +
                                    "\n部件1的前景色为课程颜色" +
                                    "\n部件2的图标、地点、时间跟随课程状态颜色，课程和教师跟随课程颜色" +
                                    "\n部件3的格子背景颜色跟随课程颜色" +
                                    "\n");
                    // Returning false leaves the click unconsumed, so the preference's own click
                    // handling still runs after the dialog is shown.
                    return false;
                }
            });
        }

        @Override
        public void onPause() {
            // The refresh is sent on every pause, whether or not any widget setting was changed.
            super.onPause();
            // 用于部分需要立即刷新widget显示的设置修改后，立即进行刷新
            Tools.sendWidgetRefreshAction(getActivity());
        }

    }

    /**
     * Only loads the advanced preference XML, with no listeners or summary binding.
     */
    public static class AdvancedPreferenceFragment extends BasePreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_advanced);
        }
    }

    public static class DataPreferenceFragment extends BasePreferenceFragment {
        /**
         * Labels for the backup and restore choices: index 0 is preferences, index 1 is the
         * database. The checked flags in booleans_bfhfcz are shared by both dialogs and live as
         * long as the fragment, so boxes ticked in one dialog start ticked in the next. The three
         * delete options are used by position in showDeleteDialog.
         */
        String[] strings_bfhfcz = {"首选项（应用配置）", "数据库（课表数据）"};
        String[] strings_bfhfczd = {"首选项（应用配置）", "数据库（课表条目，保留元数据）", "数据库（课表条目，不保留元数据）"};
        boolean[] booleans_bfhfcz = {true, true};

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_data);
            // One click listener serves the three data entries by dispatching on the key. A null
            // or unknown key returns false so the click is not consumed.
            Preference.OnPreferenceClickListener opcl = new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    String key = preference.getKey();
                    if (key == null) return false;
                    switch (key) {
                        case "backup_data":
                            showBackupDialog();
                            break;
                        case "restore_data":
                            showRestoreDialog();
                            break;
                        case "delete_data":
                            showDeleteDialog();
                            break;
                        default:
                            return false;
                    }
                    return true;
                }
            };
            findPreference("backup_data").setOnPreferenceClickListener(opcl);
            findPreference("restore_data").setOnPreferenceClickListener(opcl);
            findPreference("delete_data").setOnPreferenceClickListener(opcl);
        }

        /**
         * Ticking a box writes straight into booleans_bfhfcz. On confirm, nothing is done when
         * both boxes are unchecked, e.g. {false,false} only shows the toast. Otherwise preferences
         * and/or the database are backed up, and the result is shown without a restart.
         */
        private void showBackupDialog() {
            new AlertDialog.Builder(gContext)
                    .setTitle("请选择需备份的数据：")
                    .setMultiChoiceItems(strings_bfhfcz, booleans_bfhfcz, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            booleans_bfhfcz[which] = isChecked;
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (booleans_bfhfcz[0] == false && booleans_bfhfcz[1] == false) {
                                ToastUtil.showShort(gContext, "未选择需备份的数据！");
                                return;
                            }
                            // BackupRestoreUtil is given the context before either backup call
                            // uses it.
                            BackupRestoreUtil.init(gContext);
                            if (booleans_bfhfcz[0] == true) BackupRestoreUtil.backupSharePrefs();
                            if (booleans_bfhfcz[1] == true) BackupRestoreUtil.backupDB();

                            showResultTip("数据备份完成，存放在" + DirHelper.app_dir_backup + "下。" +
                                    "\n请注意：卸载应用或在系统设置中清除应用数据均会导致备份数据被系统清除！", false);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create().show();
        }

        /**
         * Same flow as backup, but restoring. The result tip asks for a restart because the
         * restored data is only loaded when the app starts.
         */
        private void showRestoreDialog() {
            new AlertDialog.Builder(gContext)
                    .setTitle("请选择需恢复的数据：")
                    .setMultiChoiceItems(strings_bfhfcz, booleans_bfhfcz, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            booleans_bfhfcz[which] = isChecked;
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (booleans_bfhfcz[0] == false && booleans_bfhfcz[1] == false) {
                                ToastUtil.showShort(gContext, "未选择需还原的数据！");
                                return;
                            }
                            // Initialized with the context before either restore call, as in the
                            // backup path.
                            BackupRestoreUtil.init(gContext);
                            if (booleans_bfhfcz[0] == true) BackupRestoreUtil.restoreSharePrefs();
                            if (booleans_bfhfcz[1] == true) BackupRestoreUtil.restoreDB();

                            showResultTip("数据恢复完成，需重启应用进行数据加载！", true);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create().show();
        }

        /**
         * A plain item list acts on the first tap, with no confirm step. 0 clears every stored
         * preference and 1 empties the timetable items only. 2 also empties the BuildingDao,
         * CourseDao, KeTimeDao and NoteDao data. Each choice ends with a tip that restarts the
         * app.
         */
        private void showDeleteDialog() {
            new AlertDialog.Builder(gContext)
                    .setTitle("请选择需删除的数据：")
                    .setItems(strings_bfhfczd, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    SPUtil.clearAll();
                                    break;
                                case 1:
                                    new TimeTableItemDao(gContext).deleteAll();
                                    break;
                                case 2:
                                    new TimeTableItemDao(gContext).deleteAll();
                                    new BuildingDao(gContext).deleteAll();
                                    new CourseDao(gContext).deleteAll();
                                    new KeTimeDao(gContext).deleteAll();
                                    new NoteDao(gContext).deleteAll();
                                    break;
                            }
                            showResultTip("数据删除完成，需重启应用进行数据加载！", true);
                        }
                    })
                    .show();
        }

        /**
         * Shows the result dialog from a new thread, not the caller's. Looper.prepare() gives this
         * thread a message queue so the AlertDialog can be built and shown there. Looper.loop()
         * then blocks the thread to deliver the dialog's events until the dismissed dialog quits
         * it. The message is not cancelable, so the user must press the button.
         * When need_restart is true, that press is what restarts the app.
         */
        public void showResultTip(final String tip, final boolean need_restart) {
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    new AlertDialog.Builder(gContext)
                            .setTitle("提示")
                            .setCancelable(false)
                            .setMessage(tip)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The positive button also dismisses the dialog, so the
                                    // dismiss listener still quits the looper after a restart is
                                    // requested.
                                    if (need_restart) App.restartApp();
                                }
                            })
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    Looper.myLooper().quit();
                                }
                            })
                            .create().show();
                    Looper.loop();
                }
            }.start();
        }
    }

    public static class DevelopPreferenceFragment extends BasePreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_develop);
            // The test category in pref_develop is taken off the screen right after loading, so
            // its entries never show.
            final Preference ct = findPreference("pref_category_test");
            getPreferenceScreen().removePreference(ct);

            // Restarts the app at once when tapped, with no confirmation.
            findPreference("restart_app").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    App.restartApp();
                    return true;
                }
            });

            // Binds the log-size choice so its summary shows the stored value.
            bindPreferenceSummaryToValue(findPreference("logfile_size"));
            // One listener handles deleting and mailing the log file by key. Both act on the file
            // at DirHelper.app_file_log and toast when it does not exist. An empty or unknown key
            // leaves the click unconsumed.
            Preference.OnPreferenceClickListener opcl = new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    String key = preference.getKey();
                    if (TextUtils.isEmpty(key)) return false;
                    File logfile = new File(DirHelper.app_file_log);
                    switch (key) {
                        case "delete_logfile":
                            if (logfile.exists()) {
                                logfile.delete();
                                ToastUtil.showShort(gContext, "清除日志成功！");
                            } else {
                                ToastUtil.showShort(gContext, "日志文件不存在，无需清除！");
                            }
                            break;
                        case "send_logfile":
                            if (logfile.exists()) {
                                sendLogFileByEmail(logfile);
                            } else {
                                ToastUtil.showShort(gContext, "日志文件不存在！");
                            }
                            break;
                        default:
                            return false;
                    }
                    return true;
                }
            };
            findPreference("delete_logfile").setOnPreferenceClickListener(opcl);
            findPreference("send_logfile").setOnPreferenceClickListener(opcl);
        }

        /**
         * Builds a mail intent with the fixed recipient, a subject carrying the app version name
         * and code, and a body that gives the log file's full path. No attachment is added, so the
         * body asks the user to attach the log by hand.
         */
        public void sendLogFileByEmail(File file) {

            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle mail.
            intent.setData(Uri.parse("mailto:feedback@mail.example"));

            // 设置邮件地址
            String[] email = {"feedback@mail.example"};
            intent.putExtra(android.content.Intent.EXTRA_EMAIL, email);

            // 设置邮件主题
            String emailSubject = "uTimeTable_" + ApplicationUtil.getThisAppVersionNameAndCode(gContext) + " 崩溃报告";
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);

            // 设置要发送的文字
            String emailText = "如记得崩溃时的详细情况，请描述，可帮助开发者更快定位错误位置！如可以，请附上崩溃时的数据库。" +
                    "\n注意，错误日志(" + file.getAbsolutePath() + ")需要您手动添加至附件中。";
            intent.putExtra(android.content.Intent.EXTRA_TEXT, emailText);

            // The chooser makes the user pick a mail app each time, instead of a default one being
            // used silently.
            startActivity(Intent.createChooser(intent, "请选择邮件应用来发送"));
        }
    }
}
