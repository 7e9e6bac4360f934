/*
 * Shows one week of the timetable as a grid: a header grid of days (gv_XQ), a left grid of class
 * periods (gv_KT) and eight column grids (gv_KBs), one per day, each filled by its own adapter.
 * flag_DJZ holds the week on screen; the menu, the jump dialog and jumpToFlagWeek change it and
 * rebuild the week-dependent grids. A global layout listener caches the measured heights in static
 * fields and calls refreshUI whenever any of them changes, and the adapters size their cells from
 * those cached heights. Tapping a filled cell opens a detail dialog with modify and delete, and a
 * long press opens the add screen for that cell. EventBus is registered in onCreate and
 * unregistered in onDestroy so the onEvent* handlers can rebuild the UI or clear cache files.
 */
package hovn.app.utimetable;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import hovn.app.utimetable.adapter.UttGV2_KeTimeAdapter;
import hovn.app.utimetable.adapter.UttGV2_LiankeTimeTableItemAdapter;
import hovn.app.utimetable.adapter.UttGV2_XqAdapter;
import hovn.app.utimetable.base.BaseActivity;
import hovn.app.utimetable.bean.AppEvent;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.bean.LiankeTimeTableItem;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.test.TestActivity;
import hovn.app.utimetable.util.CrashUtil;
import hovn.app.utimetable.util.DialogUtil;
import hovn.app.utimetable.util.ThemeUtil;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.UpdateUtil;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.util.kd.ActivityStack;
import hovn.app.utimetable.util.kd.LogUtil;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.ToastUtil;
import hovn.app.utimetable.util.kd.UIUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 网格视图课表
 */
public class MainActivity_GV2 extends BaseActivity {

    /**
     * Cached heights of the header row, split line and column area, all starting at -1 so the
     * first layout pass always differs and triggers refreshUI; being static, they survive into
     * later instances of this activity.
     */
    private static int h1_XQROW = -1;
    private static int h2_HLINE = -1;
    private static int h3_KBCOL = -1;
    private static int h_123ALL = -1;
    View v_hline, v_vline, ll_kbs_container;
    TextView tv_left_top;
    GridView gv_XQ, gv_KT;
    /**
     * Replaced in initView; the rest of the class indexes it 0..7, so it must hold eight grids,
     * with column 0 taking day 7 data and columns 1..7 taking days 1..7.
     */
    List<GridView> gv_KBs = new ArrayList<>();
    ActionBar actionBar;

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    long exitTime = 0;

    /**
     * Today's week and day, read when the activity is constructed and read again in
     * refreshSomeData.
     */
    private int current_DJZ = WDTUtil.getCurDjzOfTerm();
    private int current_XQJ = XQ.getIdOfToday();
    /**
     * The week being displayed, starting at the current week; menu steps and the jump dialog
     * change it without clamping, so it can drop below 1 or pass all_weeks_num.
     */
    private int flag_DJZ = current_DJZ;
    private int num_jitian = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no KeTime rows the grid has no periods to show, so the main_ui preference is set to
        // TabListView and MainActivity is started instead.
        if (new KeTimeDao(gContext).isNone()) {
            ToastUtil.showShort(gContext, "无有效课时信息，不能打开网格视图，清先补充！");
            SPUtil.put("main_ui", "TabListView");
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }

        // The layout must be set before initView looks up views, and initView must run before
        // bindEvent attaches listeners to them.
        setContentView(R.layout.activity_main_gv2);
        initView();
        bindEvent();
        UpdateUtil.showAlreadyUpdateInfoDialog(gContext);
        CrashUtil.showSendLogFileToast(gContext);

        EventBus.getDefault().register(this);
    }

    private void refreshStaticView_Del() {
    }

    private void initView() {
        tv_left_top = $(R.id.tv_left_top);
        v_hline = $(R.id.split_line_heng);
        v_vline = $(R.id.split_line_shu);
        gv_XQ = $(R.id.gv_col_title);
        gv_KT = $(R.id.gv_row_title);
        ll_kbs_container = $(R.id.gv_kb_container);

        // The eight column grids are collected from ll_kbs_container by the gv_kb_column name
        // prefix.
        gv_KBs = Tools.getViewList(gContext, ll_kbs_container, "gv_kb_column", 0, 8);
        actionBar = getActionBar();
        // No up arrow is shown, although onOptionsItemSelected still handles android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    private void bindEvent() {
        // Attached first so the first layout pass after setContentView fills the grids with real
        // heights.
        monitorViewheightChange();
        tv_left_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The jump dialog takes digits only; TYPE_CLASS_NUMBER keeps letters out of the
                // date and week parsing below.
                final EditText et = new EditText(gContext);
                et.setInputType(InputType.TYPE_CLASS_NUMBER);
                et.setHint("请输入MMdd、yyyyMMdd、n");
                AlertDialog.Builder b = new AlertDialog.Builder(gContext);
                b.setTitle("跳转到：").setView(et).setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String str = et.getText().toString().trim();
                                if (!TextUtils.isEmpty(str)) {
                                    try {
                                        String dateStr = str;
                                        // A four-digit MMdd entry gets the current year prepended
                                        // so it can be parsed as yyyyMMdd; other lengths are
                                        // parsed as they are.
                                        if (str.length() == 4) {
                                            dateStr = (Calendar.getInstance().get(Calendar.YEAR)) + str;
                                        }
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                                        Date date = sdf.parse(dateStr);
                                        Calendar cal = Calendar.getInstance();
                                        cal.setTime(date);
                                        // The parsed date is mapped to its week number, and the
                                        // grid jumps to that week.
                                        flag_DJZ = WDTUtil.getDjzOfTerm(cal);
                                        jumpToFlagWeek();
                                        ToastUtil.showLong(gContext,
                                                dateStr + " 解析成功：" + sdf.format(date));

                                    } catch (ParseException e) {
                                        // 不是日期时按周数处理
                                        flag_DJZ = Integer.parseInt(str);
                                        jumpToFlagWeek();
                                    } catch (NumberFormatException nfe) {
                                    }
                                }
                            }
                        }).show();
            }
        });
        // A long press flips cur_header_is_wide and resizes the corner cell; the height change
        // then makes the layout listener rebuild the grids.
        tv_left_top.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                SPUtil.put("cur_header_is_wide", !SPUtil.getValue("cur_header_is_wide", false));
                refreshLeftTop();
                return true;
            }
        });
        AdapterView.OnItemClickListener onClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ToastUtil.showShort(gContext, parent.getItemAtPosition(position).toString());
            }
        };
        // A long press on the header or period grids shows the item's text in a toast.
        AdapterView.OnItemLongClickListener onLClick = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ToastUtil.showShort(gContext, parent.getItemAtPosition(position).toString());
                return true;
            }
        };
        // A tap on a day column opens the detail dialog; the long press handler below opens the
        // add screen for that slot.
        AdapterView.OnItemClickListener show_item_info = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showItemInfo(parent, view, position, id);
            }
        };
        AdapterView.OnItemLongClickListener add_item_info = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                addItemInfo(parent, view, position, id);
                return true;
            }
        };
        // 拦截移动事件，禁止网格自身滚动
        View.OnTouchListener refuseMoveListener = new View.OnTouchListener() {

            // Consuming ACTION_MOVE stops the grids from scrolling on their own, while DOWN and UP
            // still pass through, so item clicks and long presses keep working.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE ? true : false;
            }
        };
        gv_XQ.setOnItemLongClickListener(onLClick);
        gv_XQ.setOnTouchListener(refuseMoveListener);
        gv_KT.setOnItemLongClickListener(onLClick);
        gv_KT.setOnTouchListener(refuseMoveListener);
        for (int i = 0; i < gv_KBs.size(); i++) {
            gv_KBs.get(i).setOnItemClickListener(show_item_info);
            gv_KBs.get(i).setOnItemLongClickListener(add_item_info);
            gv_KBs.get(i).setOnTouchListener(refuseMoveListener);
        }

    }

    /**
     * The listener stays registered and runs on every layout pass. Setting new adapters in
     * refreshUI causes another layout, and the height comparison is what ends that cycle once the
     * heights stop changing.
     */
    private void monitorViewheightChange() {
        ViewTreeObserver vto = ll_kbs_container.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The vertical line's height is logged as the expected sum of the header, split
                // line and column heights.
                int h123 = v_vline.getHeight();
                int h1 = tv_left_top.getHeight();
                int h2 = v_hline.getHeight();
                int h3 = ll_kbs_container.getHeight();
                if (h_123ALL == h123 && h1_XQROW == h1 && h2_HLINE == h2 && h3_KBCOL == h3) {
                    LogUtil.dev("View Height 未发生变化", h1, h2, h3, h123);
                } else {
                    h_123ALL = h123;
                    h1_XQROW = h1;
                    h2_HLINE = h2;
                    h3_KBCOL = h3;
                    refreshUI();
                    LogUtil.dev("Height：" + h1_XQROW + "+" + h2_HLINE + "+" + h3_KBCOL + "="
                            + h_123ALL + " ?");
                    ToastUtil.showDevelop(
                            gContext,
                            "Height：" + h1_XQROW + "+" + h2_HLINE + "+" + h3_KBCOL + "=" + h_123ALL
                                    + " ?");
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Plays the slide-in animation when an intent reaches this existing instance.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected void onResume() {
        // Rebuilds every grid on each resume, so changes made in the add, modify or management
        // screens show on return.
        refreshUI();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // Event Bus Demo
    public void onEvent(AppEvent event) {

    }

    public void onEventAsync(AppEvent event) {
    }

    /**
     * Matched by exact string equality on the event name; on the main thread it is safe to rebuild
     * the views.
     */
    public void onEventMainThread(AppEvent event) {
        if (event.getEventName().equals("刷新：视图高度发生变化")) {
            refreshUI();
            LogUtil.verbose(gTag, "收到onEventMainThread！");
        }
    }

    /**
     * Runs off the main thread, so it only deletes cache files through Tools and touches no views.
     */
    public void onEventBackgroundThread(AppEvent event) {
        if (event.getEventName().equals("操作：删除过时的缓存文件")) {
            if (Tools.delKB2CacheFilesNoUsed(gContext)) {
                LogUtil.verbose(gTag, "删除过时缓存成功！");
            }
            LogUtil.verbose(gTag, "收到onEventBackgroundThread！");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Both menus are inflated into the same menu; the switch item is pinned to the action bar
        // only when swith_ui_menu_always_show is true.
        this.getMenuInflater().inflate(R.menu.main_girdview, menu);
        this.getMenuInflater().inflate(R.menu.main_common, menu);
        if (SPUtil.getValue("swith_ui_menu_always_show", false)) {
            menu.findItem(R.id.action_switch_uiview).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                jumpActivity(MainActivity.class);
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                return true;
            case R.id.action_settings:
                jumpActivity(SettingsActivity.class);
                return true;
            case R.id.action_about:
                jumpActivity(AboutActivity.class);
                return true;
            // Next and previous step flag_DJZ by one with no bounds; jumpToFlagWeek only reports
            // the first, current and last weeks.
            case R.id.action_next_week:
                flag_DJZ += 1;
                jumpToFlagWeek();
                return true;
            case R.id.action_pre_week:
                flag_DJZ -= 1;
                jumpToFlagWeek();
                return true;
            case R.id.action_current_week:
                flag_DJZ = current_DJZ;
                jumpToFlagWeek();
                return true;
            case R.id.action_mng_course:
                jumpActivity(MngCourseActivity.class);
                return true;
            case R.id.action_mng_note:
                jumpActivity(MngNoteActivity.class);
                return true;
            case R.id.action_mng_ketime:
                jumpActivity(MngKeTimeActivity.class);
                return true;
            case R.id.action_mng_building:
                jumpActivity(MngBuildingActivity.class);
                return true;
            case R.id.action_switch_uiview:
                Intent intent = new Intent(this, MainActivity.class);
                // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a
                // new one, and this activity is not finished.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void testMenuAction() {
        jumpActivity(TestActivity.class);
    }

    /**
     * Order matters: today's week and day are refreshed first, then the title, corner cell and the
     * three grid groups, which read the heights cached by the layout listener.
     */
    private void refreshUI() {
        refreshSomeData();
        refreshActionBar();
        refreshLeftTop();
        refreshGridView_XQ();
        refreshGridView_SJ();
        refreshGridView_KB();
    }

    private void refreshSomeData() {
        // Only today's values are refreshed; flag_DJZ is left alone, so a week the user browsed to
        // stays on screen after resume.
        current_DJZ = WDTUtil.getCurDjzOfTerm();
        current_XQJ = XQ.getIdOfToday();
    }

    private void refreshActionBar() {
        actionBar.setTitle(SPUtil.getValue("timetable_title", App.getName()));
        // The subtitle shows the displayed week flag_DJZ, not necessarily the current one.
        actionBar.setSubtitle(getString(R.string.acb_subtitle_this_week, flag_DJZ));
    }

    private void refreshLeftTop() {
        // Wide mode is 40x30 dp and narrow mode is 20x20 dp. The new RelativeLayout params carry
        // no alignment rules, so any rules set in the layout file are replaced.
        if (SPUtil.getValue("cur_header_is_wide", false)) {
            tv_left_top.setLayoutParams(new RelativeLayout.LayoutParams(UIUtil.dp2px(gContext, 40),
                    UIUtil.dp2px(gContext, 30)));
        } else {
            tv_left_top.setLayoutParams(new RelativeLayout.LayoutParams(UIUtil.dp2px(gContext, 20),
                    UIUtil.dp2px(gContext, 20)));
        }
    }

    private void refreshGridView_XQ() {
        // 7 header columns when weekends are shown (the default), otherwise 5; this must match the
        // column grids made visible in refreshGridView_KB.
        int c = 5;
        if (SPUtil.getValue("show_weekend_for_wg", true) == true) {
            c = 7;
        }

        List<XQ> l = Tools.getGV_XQ_DATA(flag_DJZ);
        // Before the first layout pass h1_XQROW is still -1 when it reaches the adapter.
        UttGV2_XqAdapter xqa = new UttGV2_XqAdapter(gContext, l, h1_XQROW);
        gv_XQ.setNumColumns(c);
        gv_XQ.setAdapter(xqa);

    }

    private void refreshGridView_SJ() {
        List<KeTime> list;
        KeTimeDao sjdao = new KeTimeDao(gContext);
        // One row per stored KeTime, sized from h3_KBCOL, the same height the day columns use, so
        // rows line up across the grid.
        list = sjdao.findAllData();

        UttGV2_KeTimeAdapter kta = new UttGV2_KeTimeAdapter(gContext, list, h3_KBCOL);
        gv_KT.setAdapter(kta);

    }

    private void refreshGridView_KB() {

        // Ten lists are not needed: column 0 and column 7 both hold day 7 data, and only one of
        // them is ever visible, depending on week_start.
        List<List<LiankeTimeTableItem>> week_others = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            if (i == 0) {// 第 0 列放周日，取第 7 天的数据
                week_others.add(Tools.getGV2_KB_DATA(gContext, flag_DJZ, 7));
            } else {
                week_others.add(Tools.getGV2_KB_DATA(gContext, flag_DJZ, i));
            }
        }

        KeTimeDao sjdao = new KeTimeDao(gContext);
        // The period count goes to every column adapter together with h3_KBCOL, so each day column
        // spans the same number of periods as the left time column.
        final int ketime_num = sjdao.getAllKeTimeNum();

        for (int i = 0; i < 8; i++) {
            UttGV2_LiankeTimeTableItemAdapter uttgvia = new UttGV2_LiankeTimeTableItemAdapter(gContext,
                    week_others.get(i), h3_KBCOL, ketime_num);
            gv_KBs.get(i).setAdapter(uttgvia);
        }

        // Weekends shown with week_start "1" gives columns 1..7 (day 7 last); any other week_start
        // gives columns 0..6 (day 7 first); weekends hidden gives only columns 1..5.
        if (SPUtil.getValue("show_weekend_for_wg", true)) {
            gv_KBs.get(6).setVisibility(View.VISIBLE);
            String weekStart = SPUtil.getValue("week_start", "1");
            if (weekStart.equals("1")) {
                gv_KBs.get(7).setVisibility(View.VISIBLE);
                gv_KBs.get(0).setVisibility(View.GONE);
            } else {
                gv_KBs.get(7).setVisibility(View.GONE);
                gv_KBs.get(0).setVisibility(View.VISIBLE);
            }
        } else {
            gv_KBs.get(0).setVisibility(View.GONE);
            gv_KBs.get(6).setVisibility(View.GONE);
            gv_KBs.get(7).setVisibility(View.GONE);
        }
    }

    private void showItemInfo(AdapterView<?> parent, View view, int position, long id) {
        // Items whose isNullKe returns true are empty slots, so tapping them does nothing.
        final LiankeTimeTableItem selecetd_item = (LiankeTimeTableItem) parent
                .getItemAtPosition(position);
        if (!selecetd_item.isNullKe()) {
            // The ids are captured before the dialog opens, so the modify button works from this
            // snapshot.
            final String selected_ids = selecetd_item.getIdsToString();

            AlertDialog.Builder builder = new AlertDialog.Builder(gContext);
            builder.setTitle(getString(R.string.dlg_title_4_utt_item_detail))
                    .setView(
                            DialogUtil.getTypefaceDialogView(gContext,
                                    selecetd_item.getPopDlgText()))
                    .setNegativeButton(R.string.modify, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // 以修改模式打开 AddUttItemActivity
                            Bundle b = new Bundle();
                            b.putString("KEY_MOD_IDS", selected_ids);
                            // Modify mode sends the ids as a string under KEY_MOD_IDS.
                            b.putSerializable("KEY_MODE", AddUttItemActivity.Mode.MOD);
                            jumpActivity(AddUttItemActivity.class, b);
                        }
                    })
                    .setPositiveButton(R.string.return_, null)
                    .setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Delete runs at once without a second confirmation, then only the day
                            // columns are rebuilt.
                            deleteItems(selecetd_item.getIds());
                        }
                    });
            builder.create().show();
        }
    }

    private void addItemInfo(AdapterView<?> parent, View view, int position, long id) {

        LiankeTimeTableItem selecetd_item_para = (LiankeTimeTableItem) parent
                .getItemAtPosition(position);
        // The day comes from the item's getKS(), so the add screen opens already set to this
        // slot's day.
        int xqj = selecetd_item_para.getKS().getDayOfWeek();
        String kss_6to8_str = selecetd_item_para.getKetimeIdsToString();
        Bundle b = new Bundle();
        b.putSerializable("KEY_MODE", AddUttItemActivity.Mode.ADD);
        b.putInt("KEY_ADD_XQJ", xqj);
        // The cast holds only if getKetimeIds returns an ArrayList; any other List would throw
        // ClassCastException here.
        b.putIntegerArrayList("KEY_ADD_KTS",
                (ArrayList<Integer>) selecetd_item_para.getKetimeIds());
        jumpActivity(AddUttItemActivity.class, b);
    }

    private void deleteItems(List<Integer> ids) {
        TimeTableItemDao dao = new TimeTableItemDao(gContext);
        dao.delete(ids);
        // Only the day columns depend on timetable items, so the header and period grids are left
        // as they are.
        refreshGridView_KB();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request code 100 is handled; the first grant result decides which toast appears,
        // and a cancelled request with no results counts as denied.
        if (requestCode == 100) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showShort(gContext, "存储权限获取失败，部分功能需存储权限才能运行！");
            } else {
                ToastUtil.showShort(gContext, "存储权限获取成功！");
            }
        }
    }

    private void jumpToFlagWeek() {

        // The three checks are independent, so when flag_DJZ is both 1 and the current week, both
        // toasts are requested in that order.
        if (flag_DJZ == 1) {
            ToastUtil.showShortAndCancelOther(gContext, R.string.str_first_week);
        }
        if (flag_DJZ == current_DJZ) {
            ToastUtil.showShortAndCancelOther(gContext, R.string.str_current_week);
        }
        // The last week is read from all_weeks_num, which defaults to 20.
        if (flag_DJZ == SPUtil.getValue("all_weeks_num", 20)) {
            ToastUtil.showShortAndCancelOther(gContext, R.string.str_last_week);
        }

        // The period column does not depend on the week, so it is not rebuilt here.
        refreshActionBar();
        refreshGridView_XQ();
        refreshGridView_KB();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back must be pressed twice within 2000 ms to exit: a press after exitTime 0 always shows
        // the toast and records the time; a second press 1500 ms later closes every activity in
        // ActivityStack, while one 2500 ms later shows the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showShort(gContext, R.string.str_press_again_to_exit);
                exitTime = System.currentTimeMillis();
            } else {
                ActivityStack.getInstanse().finishAll();
                ThemeUtil.destroyAppTheme();
            }
            // Returning true consumes the back key, so the default handling never finishes just
            // this activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
