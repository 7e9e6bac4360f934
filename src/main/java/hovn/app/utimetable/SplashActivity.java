/*
 * Shows a themed splash screen, then opens the next screen: the first-run screen on first launch,
 * otherwise the grid or list main screen chosen by the main_ui preference. The wait comes from the
 * splash_time preference, and a value of 0 skips the splash layout entirely.
 */
package hovn.app.utimetable;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import hovn.app.utimetable.base.BaseActivity;
import hovn.app.utimetable.util.ThemeUtil;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.kd.SPUtil;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {

	int splash_time = 500;// 默认单位为毫秒

	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The stored string, defaulting to "100", replaces the field's 500; a non-numeric value
		// makes parseInt throw NumberFormatException.
		splash_time=Integer.parseInt(SPUtil.getValue("splash_time", "100"));
		if(splash_time==0){
			goSelect();
			return;
		}

		getActionBar().hide();// 隐藏ActionBar
		setContentView(R.layout.activity_splash);

		View rootView = findViewById(R.id.root_container);
		rootView.setBackgroundColor(ThemeUtil.getAppTheme(this).themePrimaryColor);
		Animation splashAnimationAlpha = AnimationUtils.loadAnimation(this, R.anim.splashalpha);
		rootView.startAnimation(splashAnimationAlpha);
		splashAnimationAlpha.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The wait starts only after the fade animation ends, so the total time is the
				// animation length plus splash_time.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						goSelect();
					}
				}, splash_time);// 延时毫秒时间
			}
		});
	}

	private void goSelect()
	{
		boolean is_first_running=SPUtil.getValue("first_run",true);
		Intent intent=null;
		if(is_first_running){
			intent=new Intent(this,FirstRunActivity.class);
		}
		else{
			String main_ui=SPUtil.getValue("main_ui","TabListView");
			if(main_ui.equals("GirdView")){
				intent = new Intent(this, Tools.getJumpToGirdView_Clazz());
			}else
			{
				intent = new Intent(this, MainActivity.class);
			}
		}
		startActivity(intent);
		// finish removes the splash from the back stack, so pressing Back on the next screen does
		// not return here.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving during the delay, e.g. by pressing back, cancels the pending jump.
		mHandler.removeCallbacksAndMessages(null);
	}
}
