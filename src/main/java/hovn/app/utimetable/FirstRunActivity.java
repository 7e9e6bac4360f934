package hovn.app.utimetable;

import android.os.Bundle;

import hovn.app.utimetable.base.BaseActivity;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.ToastUtil;

/**
 * 首次运行：清除首次运行标记，然后进入主界面
 */
public class FirstRunActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SPUtil.put("first_run", false);
		ToastUtil.showLong(gContext, getString(R.string.toast_first_run));

		String main_ui = SPUtil.getValue("main_ui", "TabListView");
		jumpActivity(main_ui.equals("GirdView") ? Tools.getJumpToGirdView_Clazz() : MainActivity.class);
		finish();
	}
}
