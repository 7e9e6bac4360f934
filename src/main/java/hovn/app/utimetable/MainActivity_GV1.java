/*
 * Shows one week's timetable as three grids: a day-of-week header row, a single column of class
 * periods, and the course cells, each sized from measured layout heights. A global layout listener
 * measures the vertical split line and the top-left cell, stores the derived heights in static
 * fields and calls refreshUI. refreshUI rebuilds every adapter in a fixed order, so the column
 * count set while building the header grid is already in place when the course grid is built. Menu
 * actions step the shown week or open other screens. Taps and long presses on course cells open
 * detail, edit, delete and add flows, and EventBus delivers refresh and cache-cleanup events
 * between the register in onCreate and the unregister in onDestroy.
 */
package hovn.app.utimetable;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import hovn.app.utimetable.adapter.UttGV1_TimeTableItemAdapter;
import hovn.app.utimetable.adapter.UttGV1_XqAdapter;
import hovn.app.utimetable.adapter.UttGV2_KeTimeAdapter;
import hovn.app.utimetable.base.BaseActivity;
import hovn.app.utimetable.bean.AppEvent;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.test.TestActivity;
import hovn.app.utimetable.util.CrashUtil;
import hovn.app.utimetable.util.DialogUtil;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.UpdateUtil;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.util.kd.ActivityStack;
import hovn.app.utimetable.util.kd.LogUtil;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.ToastUtil;
import hovn.app.utimetable.util.kd.UIUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MainActivity_GV1 extends BaseActivity {

	/**
	 * Measured pixel heights, all -1 until the first layout pass. They are static, so a later
	 * instance starts with the values an earlier one measured rather than -1.
	 */
	private static int height1_gv_xq = -1;
	private static int height2_split_line_heng = -1;
	private static int height3_gv_kb = -1;
	private static int height_all = -1;

	// ui
	TextView tv_left_top;
	/**
	 * Header grid of weekdays; its column count follows num_jitian.
	 */
	GridView gv_XQ;
	GridView gv_SJ;
	GridView gv_KB;

	/**
	 * The vertical line's full height is read as the total height shared by the header row and the
	 * course area.
	 */
	View h_split_line;
	View s_split_line;

	ActionBar actionBar;

	/**
	 * Time of the last back press that showed the exit hint; 0 means none yet.
	 */
	long exitTime = 0;

	/**
	 * Today's week of term and weekday, taken when the instance is built and re-read by
	 * refreshSomeData on each refreshUI.
	 */
	private int current_DJZ = WDTUtil.getCurDjzOfTerm();
	private int current_XQJ = XQ.getIdOfToday();
	/**
	 * Week being displayed. It starts at the current week, and refreshSomeData never resets it, so
	 * a browsed week survives a resume.
	 */
	private int flag_week = current_DJZ;
	/**
	 * Days shown per row: 7 with weekends, 5 without. refreshGridView_XQ sets it and
	 * refreshGridView_KB reads it.
	 */
	private int num_jitian = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_gv1);

		// Views must be bound before bindEvent attaches listeners to them.
		initView();
		bindEvent();
		UpdateUtil.showAlreadyUpdateInfoDialog(gContext);// 显示更新说明
		CrashUtil.showSendLogFileToast(gContext);// 显示发送日志提示框！
		EventBus.getDefault().register(this);
	}

	private void initView() {
		tv_left_top = $(R.id.tv_left_top);
		h_split_line = $(R.id.split_line_heng);
		s_split_line = $(R.id.split_line_shu);
		gv_XQ = $(R.id.gv_col_title);
		gv_SJ = $(R.id.gv_row_title);
		gv_KB = $(R.id.gv_kb_container);
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
	}

	/**
	 * Wires the layout listener and the touch handlers. The header and period grids only toast the
	 * long-pressed item, while the course grid opens details on tap and the add screen on long
	 * press.
	 */
	private void bindEvent() {
		// 添加全局监听
		monitorViewheightChange();
		// 左上角按钮
		tv_left_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Applies the size for the toggled state directly, which is the opposite of the
				// stored flag: wide currently means going to 20x20, otherwise 20x30. It then
				// stores the flipped flag, so refreshLeftTop later gives the same size. The height
				// change fires the layout listener, which recomputes the course area.
				boolean usewide = SPUtil.getValue("cur_header_is_wide", false);
				if (usewide) {
					tv_left_top
							.setLayoutParams(new RelativeLayout.LayoutParams(
									UIUtil.dp2px(gContext, 20), UIUtil.dp2px(
											gContext, 20)));
				} else {
					tv_left_top
							.setLayoutParams(new RelativeLayout.LayoutParams(
									UIUtil.dp2px(gContext, 20), UIUtil.dp2px(
											gContext, 30)));
				}
				SPUtil.put("cur_header_is_wide", !usewide);
			}
		});
		// 视图点击事件
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ToastUtil
						.showShort(gContext, parent.getItemAtPosition(position)
								.toString());
			}
		};
		// 视图长按事件
		AdapterView.OnItemLongClickListener showLongClickListener = new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				ToastUtil
						.showShort(gContext, parent.getItemAtPosition(position)
								.toString());
				return true;
			}
		};
		// 新增长按事件
		AdapterView.OnItemLongClickListener addLongClickListener = new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				addItemInfo(parent, view, position, id);
				return true;
			}
		};
		// 课表点击事件
		AdapterView.OnItemClickListener showItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showItemInfo(parent, view, position, id);
			}

		};

		// 屏蔽触摸事件
		View.OnTouchListener RefuseMoveListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming only ACTION_MOVE stops the grids from scrolling, while down and up
				// events still reach them, so taps and long presses keep working.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};

		gv_XQ.setOnItemLongClickListener(showLongClickListener);
		gv_XQ.setOnTouchListener(RefuseMoveListener);

		gv_SJ.setOnItemLongClickListener(showLongClickListener);
		gv_SJ.setOnTouchListener(RefuseMoveListener);

		gv_KB.setOnItemClickListener(showItemClickListener);
		gv_KB.setOnItemLongClickListener(addLongClickListener);
		gv_KB.setOnTouchListener(RefuseMoveListener);
	}

	/**
	 * height2 is fixed at 1dp (e.g. 2px at density 2). The listener hangs off the vertical split
	 * line, whose height is the total.
	 */
	private void monitorViewheightChange() {
		// 不会发生变化的值在此设置！
		height2_split_line_heng = UIUtil.dp2px(gContext, 1);
		// 监听视图加载完成！
		ViewTreeObserver vto = s_split_line.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int current_h_all = s_split_line.getHeight();
				int current_h_xq = tv_left_top.getHeight();

				// Rebuilding adapters re-triggers layout, so refreshing only when either measured
				// height differs from the stored one keeps this from looping.
				if (height_all == current_h_all
						&& height1_gv_xq == current_h_xq) {
					ToastUtil.showDevelop(gContext, "height未发生变化！");
				} else {
					height_all = current_h_all;
					height1_gv_xq = current_h_xq;
					height3_gv_kb = height_all - height1_gv_xq
							- height2_split_line_heng;

					refreshUI();
					LogUtil.debug("H：" + height1_gv_xq + "+"
							+ height2_split_line_heng + "+" + height3_gv_kb
							+ "=" + height_all);
					ToastUtil.showDevelop(gContext, "H：" + height1_gv_xq + "+"
							+ height2_split_line_heng + "+" + height3_gv_kb
							+ "=" + height_all);
				}
			}
		});

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Plays the slide-in when an existing instance receives a new intent instead of being
		// recreated.
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	protected void onResume() {
		// Rebuilds on every resume so edits made on other screens show up. Before the first layout
		// pass the heights may still be -1.
		refreshUI();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 解注册
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/************************* 主菜单相关 *************************/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.main_girdview, menu);
		getMenuInflater().inflate(R.menu.main_common, menu);
		// When the preference is set, the view-switch item is forced into the action bar instead
		// of the overflow.
		if (SPUtil.getValue("swith_ui_menu_always_show", false)) {
			menu.findItem(R.id.action_switch_uiview).setShowAsAction(
					MenuItem.SHOW_AS_ACTION_ALWAYS);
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
		case R.id.action_switch_uiview:
			// Reuses an existing MainActivity instead of stacking a new one.
			Intent intent = new Intent(this, MainActivity.class);
			// Intent.FLAG_ACTIVITY_REORDER_TO_FRONT：
			// 如果Activity在栈中已经存在，则在栈中将其移到最上方。
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			return true;
		case R.id.action_current_week:
			// Resets to the current week. The period column does not depend on the week, so it is
			// not rebuilt, but the header must be rebuilt before the courses so num_jitian is
			// current.
			flag_week = current_DJZ;
			ToastUtil.showShort(gContext, R.string.str_current_week);
			refreshActionBar();
			refreshGridView_XQ();
			refreshGridView_KB();
			return true;
		case R.id.action_pre_week:
			// No range is applied here. The toasts fire only on exact matches, e.g. stepping from
			// 2 to 1 shows the first-week hint, and the last week comes from all_weeks_num, which
			// defaults to 20.
			flag_week = flag_week - 1;
			if (flag_week == 1)
				ToastUtil.showShort(gContext, R.string.str_first_week);
			if (flag_week == current_DJZ)
				ToastUtil.showShort(gContext, R.string.str_current_week);
			if (flag_week == SPUtil.getValue("all_weeks_num", 20))
				ToastUtil.showShort(gContext, R.string.str_last_week);
			refreshActionBar();
			refreshGridView_XQ();
			refreshGridView_KB();
			return true;
		case R.id.action_next_week:
			flag_week = flag_week + 1;
			if (flag_week == 1)
				ToastUtil.showShort(gContext, R.string.str_first_week);
			if (flag_week == current_DJZ)
				ToastUtil.showShort(gContext, R.string.str_current_week);
			if (flag_week == SPUtil.getValue("all_weeks_num", 20))
				ToastUtil.showShort(gContext, R.string.str_last_week);
			refreshActionBar();
			refreshGridView_XQ();
			refreshGridView_KB();
			return true;
		case R.id.action_mng_course:
			jumpActivity(MngCourseActivity.class);
			return true;
		case R.id.action_mng_ketime:
			jumpActivity(MngKeTimeActivity.class);
			return true;
		case R.id.action_mng_building:
			jumpActivity(MngBuildingActivity.class);
			return true;
		case R.id.action_mng_note:
			jumpActivity(MngNoteActivity.class);
			return true;
		case R.id.action_settings:
			jumpActivity(SettingsActivity.class);
			return true;
		case R.id.action_about:
			jumpActivity(AboutActivity.class);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/******************************************************************/

	/************************ @Override *******************************/
	@Override
	public void testMenuAction() {
		jumpActivity(TestActivity.class); // 测试文件
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (requestCode == 100) {
			// Only the first permission's result is examined. Anything but granted, or no result at
			// all (the request was cancelled), is treated as denied.
			if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				ToastUtil.showShort(gContext, "存储权限获取失败，部分功能需存储权限才能运行！");
			} else {
				ToastUtil.showShort(gContext, "存储权限获取成功！");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Double-back exit. The first press shows the hint and stamps exitTime; a second press
		// within 2000 ms finishes every activity on the stack. Returning true keeps the default
		// back action from also closing this one.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ToastUtil.showShort(gContext, R.string.str_press_again_to_exit);
				exitTime = System.currentTimeMillis();
			} else {
				ActivityStack.getInstanse().finishAll();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/******************************************************************/

	/************************ EventBus *********************************/
	public void onEvent(AppEvent event) {
		// 不会多开线程！
	}

	/**
	 * With greenrobot EventBus the method name picks the delivery thread: posting thread, async
	 * pool, main thread, or background thread.
	 */
	public void onEventAsync(AppEvent event) {// 在工作线程...

	}

	public void onEventMainThread(AppEvent event) {// 在UI线程...
		String eventName = event.getEventName();
		// Events are matched by exact name. A height-change event triggers a full rebuild on the
		// UI thread.
		if (eventName.equals("刷新：视图高度发生变化")) {
			refreshUI();
			LogUtil.verbose(gTag, "收到onEventMainThread！");
		}

	}

	/**
	 * Cache cleanup runs here, off the UI thread, because it deletes files.
	 */
	public void onEventBackgroundThread(AppEvent event) {// 在工作线程
		String eventName = event.getEventName();
		if (eventName.equals("操作：删除过时的缓存文件")) {// 课表2缓存文件
			if (Tools.delKB2CacheFilesNoUsed(gContext))
				LogUtil.verbose(gTag, "删除过时缓存成功！");
			LogUtil.verbose(gTag, "收到onEventBackgroundThread！");
		}
	}

	/**************************************************************/

	/*******************************************************************/
	private void refreshUI() {
		// Order matters: refreshSomeData updates today's values before anything is drawn, and
		// refreshGridView_XQ sets num_jitian before refreshGridView_KB uses it.
		refreshSomeData();
		refreshActionBar();
		refreshStaticView();
		refreshLeftTop();
		refreshGridView_XQ();
		refreshGridView_SJ();
		refreshGridView_KB();
	}

	private void refreshSomeData() {
		current_DJZ = WDTUtil.getCurDjzOfTerm();
		current_XQJ = XQ.getIdOfToday();
	}

	private void refreshStaticView() {

	}

	private void refreshActionBar() {
		// The title falls back to the app name when no custom timetable title is saved.
		actionBar.setTitle(SPUtil.getValue("timetable_title", App.getName()));
		actionBar.setSubtitle(getString(R.string.acb_subtitle_this_week,
				flag_week));
	}

	private void refreshLeftTop() {
		// Re-applies the stored header size: 20x30 when wide, 20x20 otherwise, matching what the
		// click handler set.
		boolean usewide = SPUtil.getValue("cur_header_is_wide", false);
		if (usewide) {
			tv_left_top.setLayoutParams(new RelativeLayout.LayoutParams(UIUtil.dp2px(gContext,
					20), UIUtil.dp2px(gContext, 30)));
		} else {
			tv_left_top.setLayoutParams(new RelativeLayout.LayoutParams(UIUtil.dp2px(gContext,
					20), UIUtil.dp2px(gContext, 20)));
		}
		tv_left_top.setBackgroundColor(Color.WHITE);
	}

	private void refreshGridView_XQ() {
		// 是否显示周末
		boolean showWeekend = SPUtil.getValue("show_weekend_for_wg", true);
		// Weekends are shown unless the preference turns them off.
		num_jitian = showWeekend ? 7 : 5;
		// The header adapter gets the header height and both the shown week and today's weekday,
		// so today's column can be told apart.
		List<XQ> data = Tools.getGV_XQ_DATA(flag_week);
		// 设置适配器
		UttGV1_XqAdapter adapter = new UttGV1_XqAdapter(gContext, data,
				"GV1", height1_gv_xq, flag_week, current_XQJ);
		gv_XQ.setNumColumns(num_jitian);
		gv_XQ.setAdapter(adapter);
	}

	private void refreshGridView_SJ() {
		// Periods are loaded from the database each time and laid out in one column stretched over
		// the course-area height.
		List<KeTime> data = new KeTimeDao(gContext).findAllData();
		UttGV2_KeTimeAdapter adapters = new UttGV2_KeTimeAdapter(gContext,
				data, height3_gv_kb);
		gv_SJ.setNumColumns(1);
		gv_SJ.setAdapter(adapters);
	}

	private void refreshGridView_KB() {
		// Cells for the shown week, limited to num_jitian days and sized by the course-area
		// height.
		List<TimeTableItem> data2 = Tools.getGV1_KB_DATA(gContext, flag_week,
				num_jitian);
		UttGV1_TimeTableItemAdapter adapter2 = new UttGV1_TimeTableItemAdapter(
				gContext, data2, current_XQJ, num_jitian, height3_gv_kb);
		gv_KB.setNumColumns(num_jitian);
		gv_KB.setAdapter(adapter2);
	}

	// 弹出详情
	private void showItemInfo(AdapterView<?> parent, View view, int position,
			long id) {
		final TimeTableItem selecetd_item = (TimeTableItem) parent
				.getItemAtPosition(position);
		// Empty cells get no dialog; adding is done by long press instead.
		if (selecetd_item.isEmptyKe())
			return;
		// The single id is passed as text for editing, and deletion uses getIds(), a one-element
		// list of the same id.
		final String selected_ids = selecetd_item.getId() + "";
		AlertDialog.Builder builder = new AlertDialog.Builder(gContext);
		builder.setTitle(getString(R.string.dlg_title_4_utt_item_detail))
				.setView(
						DialogUtil.getTypefaceDialogView(gContext,
								selecetd_item.getPopDlgText()))
				.setNegativeButton(R.string.modify,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 跳转到修改页面
								Bundle bundle = new Bundle();
								// Opens the add/edit screen in MOD mode with the selected id.
								bundle.putString("KEY_MOD_IDS",
										selected_ids);
								bundle.putSerializable(
										"KEY_MODE",
										AddUttItemActivity.Mode.MOD);
								jumpActivity(AddUttItemActivity.class, bundle);
							}
						})
				.setPositiveButton(R.string.return_, null)
				.setNeutralButton(R.string.delete,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 删除逻辑
								deleteItems(selecetd_item.getIds());
							}
						});
		// Return closes the dialog with no action; Delete removes the item and redraws the course
		// grid.
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	// 弹出增加
	private void addItemInfo(AdapterView<?> parent, View view, int position,
			long id) {
		// Any cell, empty or not, passes its weekday and its period's id, the period id wrapped in
		// a one-element list, to the add screen in ADD mode.
		TimeTableItem selecetd_item = (TimeTableItem) parent
				.getItemAtPosition(position);
		int dayOfWeek = selecetd_item.getDayOfWeek();
		ArrayList<Integer> selected_kts = new ArrayList<Integer>();
		selected_kts.add(selecetd_item.getKeTime().getId());
		Bundle bundle = new Bundle();
		bundle.putSerializable("KEY_MODE",
				AddUttItemActivity.Mode.ADD);
		bundle.putInt("KEY_ADD_XQJ", dayOfWeek);
		bundle.putIntegerArrayList("KEY_ADD_KTS", selected_kts);
		jumpActivity(AddUttItemActivity.class, bundle);
	}

	// 删除Items
	private void deleteItems(List<Integer> ids) {
		TimeTableItemDao dao = new TimeTableItemDao(gContext);
		dao.delete(ids);
		// Only the course grid shows items, so it is the only one rebuilt after deletion.
		refreshGridView_KB();
	}
	/*******************************************************************/
}
