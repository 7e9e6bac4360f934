/*
 * Base class for the app's screens: onCreate fills gContext and gTag, registers the activity in
 * ActivityStack and themes the action bar, and onDestroy unregisters it. The Up arrow finishes the
 * screen, and the action_test item calls testMenuAction, which does nothing unless a subclass
 * overrides it.
 */
package hovn.app.utimetable.base;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;

import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.AppTheme;
import hovn.app.utimetable.util.ThemeUtil;
import hovn.app.utimetable.util.kd.ActivityStack;

/**
 * 所有界面的基类：登记到ActivityStack，按主题给ActionBar着色，显示返回箭头
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Set in onCreate, so subclasses must call super.onCreate before they use it.
	 */
	protected Context gContext;
	protected String gTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gContext = this;
		// Uses the runtime class name, so each subclass gets its own tag.
		gTag = getClass().getSimpleName();
		ActivityStack.getInstanse().addActivity(this);
		initActionBar();
	}

	private void initActionBar() {
		AppTheme appTheme = ThemeUtil.getAppTheme(this);
		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(appTheme.themePrimaryColor));
		actionBar.setDisplayHomeAsUpEnabled(true);
		// The status bar takes the darker theme color.
		getWindow().setStatusBarColor(appTheme.themePrimaryDarkColor);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, matching the registration in onCreate.
		ActivityStack.getInstanse().removeActivity(this);
		super.onDestroy();
	}

	/** 泛型findViewById，免去强制转换 */
	public <T extends View> T $(int id) {
		// The return type is inferred from the assignment target; a mismatched view type fails
		// with ClassCastException at the call site.
		return findViewById(id);
	}

	public void jumpActivity(Class<?> clazz) {
		startActivity(new Intent(this, clazz));
	}

	public void jumpActivity(Class<?> clazz, Bundle bundle) {
		Intent intent = new Intent(this, clazz);
		// The bundle's extras are copied into the intent.
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.action_test:
			testMenuAction();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** 测试菜单的响应，由需要的界面重写 */
	public void testMenuAction() {
	}
}
