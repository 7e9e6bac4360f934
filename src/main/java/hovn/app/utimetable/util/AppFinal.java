/*
 * Holds the app's constants: preference keys, most paired with a _def default used when nothing is
 * stored, the release signing fingerprints, service and broadcast action names built on the
 * package name, and update and download addresses. Nearly all are compile-time constants that the
 * compiler copies into callers, so reading them does not load this class. The one computed default
 * depends on mContext, which is read during class initialization.
 */
package hovn.app.utimetable.util;

import android.content.Context;

import hovn.app.utimetable.App;
import hovn.app.utimetable.R;
import hovn.app.utimetable.util.kd.UIUtil;

/**
 * APP 内自定义常量
 */
public class AppFinal {
    /**
     * Static fields initialize in declaration order, so this is assigned before the color default
     * that reads it. Its value is whatever App.getAppContext returns when the class first loads.
     */
    private static Context mContext = App.getAppContext();
    /** 是否发布版本 */
    public static final boolean RELEASE = true;
    /** Debug = ！RELEASE */
    public static final boolean DEBUG = !RELEASE;

    /** App 包名 */
    public static final String APP_PACKAGE = "hovn.app.utimetable";

    /**
     * Uppercase hex digests with no separators: 32 characters for MD5, 40 for SHA-1 and 64 for
     * SHA-256.
     */
    public static final String APP_RELEASE_SIGN_MD5 = "4C23476265D6A5F4EC1DD860A6E95EC6";
    public static final String APP_RELEASE_SIGN_SHA1 = "EA03B45971780AE50B4A8FD098D293062D21855A";
    public static final String APP_RELEASE_SIGN_SHA256 = "2180D2F13A899DDF75205E0770B920755625E45AFA16410064141AB03548542C";

    /** App Service 服务名 */
    public static final String APP_SERVICE = APP_PACKAGE + ".service.NotificationService";
    /** App Service 服务Action */
    public static final String APP_SERVICE_ACTION = APP_PACKAGE + ".START_NOTIFICATIONSERVICE";
    /** App 包含关于本软件的规范名称，Annotation */
    public static final String APP_STANDARD_NAME = "uTimeTable";

    /*====================== ↓↓↓ PREF KEY ↓↓↓ ======================*/
    public static final String
            /** 占位Key */ PREF_KEY_ = ""
            , PREF_KEY__def = ""
            , PREF_KEY_current_week = "current_week"

            ;
    /**
     * Most defaults are strings even for flags and numbers, such as "false" or "20", so readers
     * must parse them. record_log_level, listitem_custom_argb, griditem_skdd_fontsize and
     * griditem_course_argb instead have int or boolean defaults, which need a read of the matching
     * type.
     */
    public static final String PREF_KEY_main_ui = "main_ui";
    public static final String PREF_KEY_main_ui_def = "TabListView";
    public static final String PREF_KEY_swith_ui_menu_always_show = "swith_ui_menu_always_show";
    public static final String PREF_KEY_swith_ui_menu_always_show_def = "false";


    public static final String PREF_KEY_tab_title = "tab_title";
    public static final String PREF_KEY_tab_title_def = "星期几";
    public static final String PREF_KEY_timetable_title = "timetable_title";
    public static final String PREF_KEY_timetable_title_def = APP_STANDARD_NAME;

    public static final String PREF_KEY_week_start = "week_start";
    public static final String PREF_KEY_week_start_def = "1";
    /**
     * The default first day is a hyphenated year-month-day string, so code that parses it must use
     * that pattern.
     */
    public static final String PREF_KEY_term_first_day = "term_first_day";
    public static final String PREF_KEY_term_first_day_def = "2021-09-01";

    public static final String PREF_KEY_show_curweek_utt = "show_curweek_utt";
    public static final String PREF_KEY_show_curweek_utt_def = "false";


    public static final String PREF_KEY_gv_col_title = "gv_col_title";
    public static final String PREF_KEY_gv_col_title_def = "周几";

    public static final String PREF_KEY_cur_header_is_wide = "cur_header_is_wide";
    public static final String PREF_KEY_cur_header_is_wide_def = "false";


    public static final String PREF_KEY_all_weeks_num = "all_weeks_num";
    public static final String PREF_KEY_all_weeks_num_def = "20";

    public static final String PREF_KEY_show_skdd_for_wg = "show_skdd_for_wg";
    public static final String PREF_KEY_show_skdd_for_wg_def = "true";
    public static final String PREF_KEY_splash_time = "splash_time";
    public static final String PREF_KEY_splash_time_def = "100";
    public static final String PREF_KEY_show_weekend_for_wg = "show_weekend_for_wg";
    public static final String PREF_KEY_show_weekend_for_wg_def = "true";
    public static final String PREF_KEY_highlight_for_current_ing = "highlight_for_current_ing";
    public static final String PREF_KEY_highlight_for_current_ing_def = "false";

    /**
     * Color-type values are follow_course or follow_state, and list and grid defaults differ: the
     * course name follows the course in lists but the state in grids, while grid backgrounds
     * follow the course.
     */
    public static final String PREF_KEY_lv_item_course_color_type = "lv_item_course_color_type";
    public static final String PREF_KEY_lv_item_course_color_type_def = "follow_course";
    public static final String PREF_KEY_gv_item_course_color_type = "gv_item_course_color_type";
    public static final String PREF_KEY_gv_item_course_color_type_def = "follow_state";

    public static final String PREF_KEY_lv_item_teacher_color_type = "lv_item_teacher_color_type";
    public static final String PREF_KEY_lv_item_teacher_color_type_def = "follow_course";
    public static final String PREF_KEY_gv_item_address_color_type = "gv_item_address_color_type";
    public static final String PREF_KEY_gv_item_address_color_type_def = "follow_state";

    public static final String PREF_KEY_lv_item_icon_color_type = "lv_item_icon_color_type";
    public static final String PREF_KEY_lv_item_icon_color_type_def = "follow_state";
    public static final String PREF_KEY_gv_item_bg_color_type = "gv_item_bg_color_type";
    public static final String PREF_KEY_gv_item_bg_color_type_def = "follow_course";

    public static final String PREF_KEY_lv_item_address_color_type = "lv_item_address_color_type";
    public static final String PREF_KEY_lv_item_address_color_type_def = "follow_state";

    public static final String PREF_KEY_lv_item_ketime_color_type = "lv_item_ketime_color_type";
    public static final String PREF_KEY_lv_item_ketime_color_type_def = "follow_state";

    /**
     * send_logfile has no _def partner, and neither do pref_category_test or the delete, backup,
     * restore and restart keys below.
     */
    public static final String PREF_KEY_send_logfile = "send_logfile";
    public static final String PREF_KEY_logfile_size = "logfile_size";
    public static final String PREF_KEY_logfile_size_def = "1024";
    public static final String PREF_KEY_record_log_level = "record_log_level";
    public static final int PREF_KEY_record_log_level_def = 3;
    public static final String PREF_KEY_force_multi_pane = "force_multi_pane";
    public static final String PREF_KEY_force_multi_pane_def = "true";
    public static final String PREF_KEY_pref_category_test = "pref_category_test";

    /* ============ 课表项UI主题相关偏好设置参数 ============ */
    public static final String PREF_KEY_listitem_icon_argb = "listitem_icon_argb";
    public static final String PREF_KEY_listitem_icon_argb_def = "lightblue700";
    public static final String PREF_KEY_listitem_course_argb = "listitem_course_argb";
    public static final String PREF_KEY_listitem_course_argb_def = "lightblue700";
    public static final String PREF_KEY_listitem_teacher_argb = "listitem_teacher_argb";
    public static final String PREF_KEY_listitem_teacher_argb_def = "lightblue700";
    public static final String PREF_KEY_listitem_skdd_argb = "listitem_skdd_argb";
    public static final String PREF_KEY_listitem_skdd_argb_def = "lightblue700";
    public static final String PREF_KEY_listitem_sksj_argb = "listitem_sksj_argb";
    public static final String PREF_KEY_listitem_sksj_argb_def = "lightblue700";
    public static final String PREF_KEY_listitem_book_ing_argb = "listitem_book_ing_argb";
    public static final String PREF_KEY_listitem_book_ing_argb_def = "green700";
    public static final String PREF_KEY_listitem_book_yet_argb = "listitem_book_yet_argb";
    public static final String PREF_KEY_listitem_book_yet_argb_def = "red700";
    public static final String PREF_KEY_listitem_book_not_argb = "listitem_book_not_argb";
    public static final String PREF_KEY_listitem_book_not_argb_def = "lightblue700";
    public static final String PREF_KEY_listitem_book_dis_argb = "listitem_book_dis_argb";
    public static final String PREF_KEY_listitem_book_dis_argb_def = "grey700";

    public static final String PREF_KEY_griditem_course_argb = "griditem_course_argb";
    /**
     * This is the only default computed at class initialization, by UIUtil.getColor, so it is not
     * inlined into callers. Reading it loads the class and resolves lightblue700 through mContext.
     */
    public static final int PREF_KEY_griditem_course_argb_def = UIUtil.getColor(mContext, R.color.lightblue700);
    public static final String PREF_KEY_griditem_skdd_argb = "griditem_skdd_argb";
    public static final String PREF_KEY_griditem_skdd_argb_def = "@color/lightblue700";
    public static final String PREF_KEY_griditem_bg_argb = "griditem_bg_argb";
    public static final String PREF_KEY_griditem_bg_argb_def = "@color/grey100";
    public static final String PREF_KEY_griditem_course_fontsize = "griditem_course_fontsize";
    /**
     * Three pipe-separated integers whose middle lies between the outer two: 2 ≤ 14 ≤ 20 here and
     * -20 ≤ 0 ≤ 20 for gv_last_row_fix_height. Since | is a regex metacharacter, String.split
     * needs "\\|" to separate them.
     */
    public static final String PREF_KEY_griditem_course_fontsize_def = "2|14|20";

    public static final String PREF_KEY_griditem_custom_argb = "griditem_custom_argb";
    public static final String PREF_KEY_griditem_custom_argb_def = "false";
    public static final String PREF_KEY_gv_last_row_fix_height = "gv_last_row_fix_height";
    public static final String PREF_KEY_gv_last_row_fix_height_def = "-20|0|20";
    public static final String PREF_KEY_listitem_custom_argb = "listitem_custom_argb";
    /**
     * A boolean true, whereas griditem_custom_argb above defaults to the string "false".
     */
    public static final boolean PREF_KEY_listitem_custom_argb_def = true;

    public static final String PREF_KEY_griditem_skdd_fontsize = "griditem_skdd_fontsize";
    public static final int PREF_KEY_griditem_skdd_fontsize_def = 10;
    public static final String PREF_KEY_delete_data = "delete_data";
    public static final String PREF_KEY_backup_data = "backup_data";
    public static final String PREF_KEY_restore_data = "restore_data";
    public static final String PREF_KEY_restart_app = "restart_app";
    public static final String PREF_KEY_delete_logfile = "delete_logfile";

    public static final String PREF_KEY_theme_switch = "theme_switch";
    public static final String PREF_KEY_theme_switch_def = "Auto";
    /*====================== ↑↑↑ PREF KEY ↑↑↑ ======================*/


    /** 应用更新 Url */
    public static final String URL_UPDATE_APP_JSON_GitHub = "https://update-primary.example/uTimeTable_info.json";
    /**
     * Two update addresses serve the same purpose, followed by download addresses for the app and
     * for a plugin.
     */
    public static final String URL_UPDATE_APP_JSON_Gitee = "https://update-secondary.example/uTimeTable_info.json";
    public static final String URL_DOWNLOAD_APP_CoolApk = "https://appstore.example/apk/utimetable";
    public static final String URL_DOWNLOAD_APP_FIR = "http://download.example/utimetable";
    public static final String URL_DOWNLOAD_APP_BaiDuNetDisk = "https://netdisk.example/s/utimetable";
    public static final String URL_DOWNLOAD_PLUGIN_BaiDuNetDisk = "https://netdisk.example/s/utimetable";

    /**
     * Prefixing the package name keeps these action strings apart from other apps' actions, and
     * concatenating constants still yields compile-time constants.
     */
    public final static String ACTION_REFRESH_NOTIFICATION = AppFinal.APP_PACKAGE + ".REFRESH_NOTIFICATION";

    public final static String WIDGET_ACTION_refresh_all = AppFinal.APP_PACKAGE + ".REFRESH_WIDGET";
    /**
     * The refresh actions differ only in their last character, so receivers must match the whole
     * string: REFRESH_WIDGET is a prefix of REFRESH_WIDGET1, and prefix matching would confuse
     * them.
     */
    public final static String WIDGET_ACTION_refresh_next = AppFinal.APP_PACKAGE + ".REFRESH_WIDGET1";
    public final static String WIDGET_ACTION_refresh_today = AppFinal.APP_PACKAGE + ".REFRESH_WIDGET2";
    public final static String WIDGET_ACTION_refresh_week = AppFinal.APP_PACKAGE + ".REFRESH_WIDGET3";
    /**
     * Grid and list click actions are paired with extra names built the same way.
     */
    public final static String WIDGET_ACTION_click_griditem = AppFinal.APP_PACKAGE + ".COLLECTION_VIEW_ACTION";
    public final static String WIDGET_EXTRA_click_griditem = AppFinal.APP_PACKAGE + ".COLLECTION_VIEW_EXTRA";
    public final static String WIDGET_ACTION_click_listitem = AppFinal.APP_PACKAGE + ".LIST_VIEW_ACTION";
    public final static String WIDGET_EXTRA_click_listitem = AppFinal.APP_PACKAGE + ".LIST_VIEW_EXTRA";
}
