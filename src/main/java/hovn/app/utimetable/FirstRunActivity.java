/*
 * Clears the first_run flag, opens MainActivity and then finishes itself, so the back stack does
 * not keep this screen.
 */
package hovn.app.utimetable;

import android.os.Bundle;

import hovn.app.utimetable.base.BaseActivity;
import hovn.app.utimetable.util.kd.SPUtil;

/**
 * 首次运行：清除首次运行标记，然后进入主界面
 */
public class FirstRunActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SPUtil.put("first_run", false);
		jumpActivity(MainActivity.class);
		finish();
	}
}
