/*
 * Hosts the main weekly timetable screen, where action bar tabs and a ViewPager show one page per
 * day and are kept in step both ways. Startup initialises preferences, builds the pager adapter,
 * adds one tab per adapter page and then jumps to today's tab. Tab and page selection both update
 * current_page_xqj, which later seeds the add-item screen. The options menu opens the management,
 * add, grid view, about and settings screens, and EventBus carries app events in and out between
 * onCreate and onDestroy.
 */
package hovn.app.utimetable;

import android.Manifest;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import de.greenrobot.event.EventBus;

import hovn.app.utimetable.base.BaseActivity;
import hovn.app.utimetable.bean.AppEvent;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.test.TestActivity;
import hovn.app.utimetable.util.CrashUtil;
import hovn.app.utimetable.util.ThemeUtil;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.UpdateUtil;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.util.kd.ActivityStack;
import hovn.app.utimetable.util.kd.LogUtil;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.ToastUtil;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements
		ActionBar.TabListener {

	/**
	 * Its adapter is replaced wholesale in refreshADP, so other code should not keep the adapter
	 * reference.
	 */
	private ViewPager mViewPager;
	private MyFragmentPagerAdapter mViewPagerAdapter;
	private ActionBar actionBar;

	/** 用于标注当前tab对应的星期几 */
	private int current_page_xqj = 1;
	/** 保存今天是星期几 */
	private int current_day_of_week = -1;

	/**
	 * Must run before bindAllTab, because the tab count and titles come from the adapter created
	 * here.
	 */
	private void initViewAndData() {
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		mViewPager = findViewById(R.id.pager);
		mViewPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());

		mViewPager.setAdapter(mViewPagerAdapter);

		current_day_of_week = XQ.getIdOfToday();
	}

	private void refreshADP() {
		mViewPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mViewPagerAdapter);
	}

	/**
	 * 绑定所有tabs
	 */
	private void bindAllTab() {
		// Clearing first means calling this again after an adapter swap leaves no duplicate tabs.
		actionBar.removeAllTabs();
		for (int i = 0; i < mViewPagerAdapter.getCount(); i++) {
			actionBar.addTab(actionBar.newTab()
					.setText(mViewPagerAdapter.getPageTitle(i))
					.setTabListener(this));
		}
	}

	/**
	 * 根据星期几，返回这个星期的标签页位置
	 */
	public static int getPositionByXqj(int xqj) {
		// When the week starts on day 1, day d goes to position d - 1, so Monday (1) is position
		// 0. Otherwise day 7 takes position 0 and days 1 to 6 keep their own value as the
		// position, so Monday is position 1.
		if (WDTUtil.isWeekBegin_1()) {
			return xqj - 1;
		} else {
			if (xqj == 7) {
				return 0;
			} else {
				return xqj;
			}
		}
	}

	/**
	 * 根据标签位置，返回这个位置对应的星期几
	 */
	public static int getXqjByPosition(int position) {
		// Inverse of getPositionByXqj under the same setting. With week start 1, position 3 gives
		// day 4. Otherwise position 0 gives day 7 and position 3 gives day 3.
		if (WDTUtil.isWeekBegin_1()) {
			return position + 1;
		} else {
			if (position == 0) {
				return 7;
			} else {
				return position;
			}
		}
	}

	private void bindEvent() {
		// A swipe selects the tab, which triggers onTabSelected and setCurrentItem on the page
		// that is already current, so the two listeners do not ping-pong. Both paths store the
		// same day value.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// When swiping between pages, select the corresponding tab.
				actionBar.setSelectedNavigationItem(position);
				current_page_xqj = getXqjByPosition(position);

				// Any page change asks listeners to leave multi-select mode, so a selection never
				// carries over to another day.
				EventBus.getDefault().post(new AppEvent("取消多选模式"));
			}
		});
	}

	private void goAddTimetableItemActivity_ORMLite() {
		Intent oIntent = new Intent(MainActivity.this, AddUttItemActivity.class);
		oIntent.putExtra("KEY_MODE",
				AddUttItemActivity.Mode.ADD);
		// The new item defaults to the day of the page being viewed, for example day 3 while the
		// Wednesday tab is shown.
		oIntent.putExtra("KEY_ADD_XQJ", current_page_xqj); // 添加的界面默认的星期几是当前页的星期几
		ArrayList<Integer> oList = new ArrayList<Integer>();
		// Seeds the default list with the single value 1.
		oList.add(1);
		oIntent.putIntegerArrayListExtra("KEY_ADD_KTS", // 添加界面默认是1
				oList);
		startActivity(oIntent);
	}

	private void goTodayTab() {
		// Needs current_day_of_week set and the tabs already bound, or getTabAt finds no tab for
		// the computed position.
		goTabByXqj(current_day_of_week);
		EventBus.getDefault().post(new AppEvent("操作：刷新今天的页面"));
	}

	private void goTabByXqj(int xqj) {
		goTabByPosition(getPositionByXqj(xqj));
	}

	private void goTabByPosition(int position) {
		actionBar.selectTab(actionBar.getTabAt(position));
	}

	private void refreshActionBar() {
		actionBar.setTitle(SPUtil.getValue("timetable_title",
				App.getName()));
		actionBar.setSubtitle("这周是第" + WDTUtil.getCurDjzOfTerm() + "周！");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Runs before anything else, because refreshActionBar and onCreateOptionsMenu read
		// preferences through SPUtil.
		SPUtil.init(MainActivity.this); // 最先初始化保存的属性

		initViewAndData();
		bindAllTab();
		bindEvent();

		// 跳转到“今天”
		goTodayTab();
		// 上次更新提示
		UpdateUtil.showAlreadyUpdateInfoDialog(gContext);
		// 提示发送日志文件
		CrashUtil.showSendLogFileToast(gContext);

		// 注册事件
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onNewIntent(Intent _Intent) {
		super.onNewIntent(_Intent);

		// Plays the slide-in-from-left animation when this existing instance is brought back with
		// a new intent.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	protected void onResume() {
		// 每次resume重新获取今天的星期几
		current_day_of_week = XQ.getIdOfToday();

		// Title comes from the timetable_title preference, falling back to the app name. The
		// subtitle shows the current week of the term.
		refreshActionBar();

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this); // 卸载事件注册
		super.onDestroy();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Both menu resources inflate into the same menu, so their items appear together.
		getMenuInflater().inflate(R.menu.main_tablistview, menu);
		getMenuInflater().inflate(R.menu.main_common, menu);

		// 判断菜单项是否直接显示在主界面上
		Boolean isSwithMenuAlwaysShow = SPUtil
				.getValue("swith_ui_menu_always_show", false);
		// Only when the preference is true is the switch-view item forced onto the bar. Otherwise
		// the menu XML decides its placement.
		if (isSwithMenuAlwaysShow) {
			menu.findItem(R.id.action_switch_uiview).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_go_today:
			goTodayTab();
			break;
		case R.id.action_mng_course:
			startActivity(new Intent(MainActivity.this,
					MngCourseActivity.class));
			break;
		case R.id.action_mng_building:
			startActivity(new Intent(MainActivity.this,
					MngBuildingActivity.class));
			break;
		case R.id.action_mng_note:
			startActivity(new Intent(MainActivity.this, MngNoteActivity.class));
			break;
		case R.id.action_add_item:
			goAddTimetableItemActivity_ORMLite();
			break;
		case R.id.action_mng_ketime:
			startActivity(new Intent(MainActivity.this, MngKeTimeActivity.class));
			break;
		case R.id.action_switch_uiview:
			// With no lesson-time records the grid view cannot be built, so the user is sent to
			// quick setup instead.
			if (new KeTimeDao(gContext).isNone()) {
				ToastUtil.showShort(gContext, "请先补充课时信息！");
				jumpActivity(QuickSetKeTimeActivity.class);
			} else {
				Intent intent = new Intent(MainActivity.this,
						Tools.getJumpToGirdView_Clazz());
				// REORDER_TO_FRONT reuses an existing grid activity instead of stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				MainActivity.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		case R.id.action_about:
			startActivity(new Intent(MainActivity.this, AboutActivity.class));
			break;
		case R.id.action_settings:
			startActivity(new Intent(MainActivity.this, SettingsActivity.class));
			break;
		case android.R.id.home:
			// Same check as the switch-view item, but here it only shows the toast without opening
			// quick setup.
			if (new KeTimeDao(gContext).isNone()) {
				ToastUtil.showShort(gContext, "请先补充课时信息！");
			} else {
				Intent intent = new Intent(MainActivity.this,
						Tools.getJumpToGirdView_Clazz());
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				MainActivity.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	// 测试功能菜单的响应
	@Override
	public void testMenuAction() {
		jumpActivity(TestActivity.class);
	}

	/** 检查读外部存储的权限 */
	@SuppressWarnings("unused")
	private void checkReadPermission() {
		if (ContextCompat.checkSelfPermission(MainActivity.this,
				Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			ToastUtil.showDevelop(gContext, "第一次检查权限且已经拥有权限后的业务");
		} else {
			if (ActivityCompat.shouldShowRequestPermissionRationale(
					MainActivity.this,
					Manifest.permission.READ_EXTERNAL_STORAGE)) {
				ActivityCompat.requestPermissions(MainActivity.this,
						new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
						100);
			} else {
				LogUtil.debug("requestPermissions");

				ActivityCompat.requestPermissions(MainActivity.this,
						new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
						100);
			}
		}
	}

	/**
	 * Time of the last back press that showed the exit prompt. At 0 the first press always shows
	 * the toast.
	 */
	private long exitTime = 0L;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Presses more than 2000 ms apart only prompt. With a prompt at 10000 ms and a second
			// press at 11500 ms, the gap is 1500, so every tracked activity is finished and the
			// theme is torn down.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ToastUtil.showShort(gContext, "再按一次退出");
				exitTime = System.currentTimeMillis();
			} else {
				ActivityStack.getInstanse().finishAll();
				ThemeUtil.destroyAppTheme();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 事件响应 */
	public void onEventMainThread(AppEvent event) {
		LogUtil.dev(gTag, "onEventMainThread");
		if (event.getEventName().equals("设置活动结束")) {
			// 周首日、标签页标题可能已改，按新设置重建页面和标签
			refreshADP();
			bindAllTab();
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// When the given tab is selected, switch to the corresponding page in
		// the ViewPager.
		mViewPager.setCurrentItem(tab.getPosition());

		// Keeps the add-item default day in step when the tab is chosen directly instead of by
		// swipe.
		current_page_xqj = getXqjByPosition(tab.getPosition());

	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
