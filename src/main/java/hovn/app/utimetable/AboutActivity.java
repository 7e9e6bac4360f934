package hovn.app.utimetable;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hovn.app.utimetable.base.BaseActivity;
import hovn.app.utimetable.util.ColorUtil;
import hovn.app.utimetable.util.DialogUtil;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.kd.ApplicationUtil;

/**
 * 此 Activity 显示关于信息，作者信息
 */
public class AboutActivity extends BaseActivity {

	/**
	 * Static, so it holds the fragment created by the most recent onCreate; a new instance
	 * replaces it each time the activity is created, and onDestroy lets it go.
	 */
	static AboutFragement aboutFragment;
	ImageView iv_appicon;
	TextView tv_appname,tv_version,tv_copyright;
	RelativeLayout rl_show,rl_root;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		// These lookups must follow setContentView, since the views belong to that layout.
		iv_appicon = $(R.id.iv_icon);
		tv_appname = $(R.id.tv_name);
		tv_version = $(R.id.tv_version);
		tv_copyright = $(R.id.tv_copyright);
		rl_show = $(R.id.rl_show);
		rl_root = $(R.id.rootLayout);

		tv_copyright.setText(getString(R.string.copyright,"release","2021-11-27 21:12:46"));


		tv_version.setText(ApplicationUtil.getThisAppVersionNameAndCode(gContext));

		bindEvent();

		// replace clears whatever fragment the container already holds, so only the fresh fragment
		// is shown.
		aboutFragment = new AboutFragement();
		getFragmentManager().beginTransaction().replace(R.id.fl_pref, aboutFragment).commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		aboutFragment = null;
	}

	/**
	 * Counts header taps for the life of the activity; changeColor reads it to pick its mode.
	 */
	int clicks = 0;
	private void bindEvent() {
		rl_show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeColor();
			}
		});
		rl_show.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showInfoDialog();
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
	}

	/**
	 * 实现界面颜色变化，从起始到结束;用属性动画原理，按照指定好的估值器以及过渡时间、执行变化
	 * @param startColor 起始
	 * @param endColor 结束
	 * @param msec 变化持续时间
	 */
	public void startAnimation1(int startColor, int endColor, int msec) {
		// 颜色过渡动画，本来属性动画是执行数字变化的，但是如果给出颜色高低，也可执行颜色变化，
		// 只是必须需要给出颜色的变化规则，即给出颜色变化需要执行rgb的规则(加减乘除)，就是ARGBEvaluator();
		ValueAnimator colorAnimator =
			ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
		//都是基础动画，给出由多少ms执行[msec]，获取属性变化的事件响应，
		// 并取出当前属性值(即当前颜色值)执行,持续时间
		colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				// ArgbEvaluator yields a boxed int holding packed ARGB, so the cast unboxes the
				// current color.
				int evaluate = (int) animator.getAnimatedValue();
				rl_root.setBackgroundColor(evaluate);
			}
		});
		colorAnimator.setDuration(msec);
		colorAnimator.start();
	}
	public void startAnimation2(int startColor, int endColor, int msec) {
		ValueAnimator colorAnimator = ObjectAnimator.ofInt(rl_root, "backgroundColor", startColor, endColor);
		colorAnimator.setDuration(msec);
		// Without ArgbEvaluator the ints would blend as plain numbers: halfway from 0xFF000000 to
		// 0xFFFFFFFF would give 0xFF7FFFFF rather than gray 0xFF7F7F7F.
		colorAnimator.setEvaluator(new ArgbEvaluator());
		// 执行动画
		colorAnimator.start();
	}

	/**
	 * 扩散效果的动画实现
	 */
	public void startAnimation3(){
		// The centre is taken from the view's edges, which are in its parent's coordinates.
		int cx = (rl_root.getLeft() + rl_root.getRight()) / 2;
		int cy = (rl_root.getTop() + rl_root.getBottom()) / 2;

		// For example, cx 540 and cy 960 give a radius of about 1101.
		float finalRadius = (float) Math.sqrt(cx * cx + cy * cy);
		Animator animation = ViewAnimationUtils.createCircularReveal(rl_root, cx, cy, 0, finalRadius);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setDuration(400);
		animation.start();
	}

	private void changeColor(){
		int color = ColorUtil.randomColor(false);
		clicks++;
		// Nothing in this class resets clicks, so taps one to ten tint the texts and every tap
		// after that recolors the root.
		if (clicks>10){
			rl_root.setBackgroundColor(color);
			startAnimation3();
		}else{
			iv_appicon.setColorFilter(color);
			tv_appname.setTextColor(color);
			tv_version.setTextColor(color);
		}
	}

	private void showInfoDialog(){
		new AlertDialog.Builder(this)
				.setTitle("感谢使用本软件")
				.setView(DialogUtil.getTypefaceDialogView(gContext,
						"    这是我大学时代计划的一件事，起因是我们学校并没有教务系统课表这一说，就打算自己写一个离线课表，写写停停，竟没想到当我大学之后才勉强完成它。尴尬！\n" +
							"    感叹时间过得真TM快，韶华易逝，望各位珍惜！\n" +
							"    谨以此课表纪念之，共勉～\n\n" +
							"    ——@示例作者"))

				.setNegativeButton("微信捐赠", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Tools.donateViaWeChat(AboutActivity.this);
					}
				})
				.setPositiveButton("支付宝捐赠", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Tools.donateViaAlipay(AboutActivity.this);
					}
				})
				.show();

	}
}
