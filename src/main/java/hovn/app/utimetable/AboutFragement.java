/*
 * Shows help and about preferences loaded from an XML resource and runs an action for each known
 * key: bug mail, donor list, share, store rating, and opening an update page. While resumed, it
 * listens for shared-preference changes and puts a long-press handler on the list; onPause removes
 * the listener again. Starting the mail app or the store can fail when no app handles the intent.
 * The mail action then shows a fallback dialog, and the store action shows a toast.
 */
package hovn.app.utimetable;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import hovn.app.utimetable.base.BasePreferenceFragment;
import hovn.app.utimetable.util.ClipboardUtil;
import hovn.app.utimetable.util.ResUtil;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.kd.LogUtil;
import hovn.app.utimetable.util.kd.ToastUtil;

@SuppressWarnings("deprecation")
public class AboutFragement extends BasePreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keys of these items are what onPreferenceTreeClick switches on.
		addPreferencesFromResource(R.xml.pref_help);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Attached on each resume; if getView() or the list is missing, the exception is caught
		// and logged inside.
		setPreferenceItemLongClick();
		// Paired with the unregister call in onPause, so changes arrive only while resumed.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onPause() {
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	/**
	 * Empty: change events arrive but are ignored.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

	}

	/**
	 * ListView点击事件
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		String key = preference.getKey();
		// Needed because a switch on a null String throws NullPointerException.
		if (key == null)
			return super.onPreferenceTreeClick(preferenceScreen, preference);

		switch (key) {
			case "send_bug":
				sendMail();
				break;
			case "thanks_donation":
				thanksDonation();
				break;
			case "share_app":
				shareApp();
				break;
			case "ping_fen":
				goMarket();
				break;
			case "check_update":
				startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://download.example/utimetable")
				));
				break;
			default:
				return super.onPreferenceTreeClick(preferenceScreen, preference);
		}
		// Handled keys return true to mark the click as consumed.
		return true;
	}

	/**
	 * 为设置列表的 ListView 设置长按事件
	 * note:onPreferenceTreeClick()只响应点击事件，长按不响应，长按需要自己事件
	 */
	private void setPreferenceItemLongClick() {
		try {
			final ListView lv = getView().findViewById(android.R.id.list);
			lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
					// The adapter item's string form is matched, not a preference key, so the
					// check depends on the item's text.
					String key = parent.getItemAtPosition(position).toString();
					if (key.equals("更新")){
						startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://update.example/uTimeTable_info.json")
						));
						return true;
					} else {
						// Any other item only shows its text as a toast.
						ToastUtil.showShort(gContext,key);
					}
					return false;  //return false由系统自动调onItemClickListener ？
				}
			});
		} catch (Exception e) {
			LogUtil.error(e);
		}
	}

	/**
	 * 弹出捐赠人名单
	 */
	private void thanksDonation() {
		WebView webView = new WebView(gContext);
		// The HTML comes from a raw resource; the charset is given in the MIME type.
		webView.loadData(ResUtil.getStringFromRawResource(gContext, R.raw.donators_html), "text/html; charset=UTF-8", null);
		new AlertDialog.Builder(gContext)
				.setTitle("感谢捐赠")
				.setView(webView)
				.setNegativeButton("微信捐赠", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Tools.donateViaWeChat(getActivity());
					}
				})
				.setPositiveButton("支付宝捐赠", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Tools.donateViaAlipay(getActivity());
					}
				})
				.show();
	}

	/**
	 * 分享App给其他人
	 */
	private void shareApp(){
		String shareTxt = getString(R.string.str_share_text);
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, App.getName());
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareTxt);
		// A chooser lets the user pick the receiving app each time.
		startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
	}

	/**
	 * 写信的两种方式：
	 * 一、定向发送email Uri.parse("mailto:邮箱地址")
	 * 二、匿名发送email Uri.parse("mailto:") 查看所有的邮件应用
	 */
	private void sendMail(){
		try {
			Uri email = Uri.parse("mailto:developer@mail.example"); //定向发送
			Intent it = new Intent(Intent.ACTION_SENDTO, email);

			// Throws when no app handles SENDTO for a mailto address, which sends control to the
			// fallback dialog.
			startActivity(it);
		} catch (Exception e) {
			new AlertDialog.Builder(gContext)
					.setTitle(R.string.hints)
					.setMessage("未发现邮箱APP！你可以手动发送邮件，或在酷安私信或@我！")
					.setNegativeButton("复制邮箱地址", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Puts the address on the clipboard for manual sending.
							ClipboardUtil.setText(gContext, "developer@mail.example");
							ToastUtil.showShort(getActivity(),"邮箱地址已复制到剪贴板！");
						}
					})
					.setPositiveButton(R.string.dlg_btn_go_market, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The second button reuses the store route.
							goMarket();
						}
					})
					.show();
		}
	}

	/**
	 * 应用市场评分
	 */
	private void goMarket(){
		try {
			// Only a store app resolves the market scheme; without one, startActivity throws and
			// the toast is shown.
			String uri = "market://details?id=hovn.app.utimetable";
			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			startActivity(it);
		} catch (Exception e) {
			ToastUtil.showShort(gContext, R.string.toast_no_market);
		}
	}
}
