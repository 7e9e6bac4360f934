/*
 * Base class for settings screens: it colors the action bar with the theme's primary color and the
 * status bar with its dark color, and shows the Up arrow.
 */
package hovn.app.utimetable.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import hovn.app.utimetable.bean.AppTheme;
import hovn.app.utimetable.util.ThemeUtil;

/**
 * 设置界面的基类：按主题给ActionBar着色，显示返回箭头
 */
public class BasePreferenceActivity extends PreferenceActivity {

	/**
	 * Set to the activity itself at construction, before onCreate runs.
	 */
	protected Context gContext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppTheme appTheme = ThemeUtil.getAppTheme(this);
		getActionBar().setBackgroundDrawable(new ColorDrawable(appTheme.themePrimaryColor));
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getWindow().setStatusBarColor(appTheme.themePrimaryDarkColor);
	}
}
