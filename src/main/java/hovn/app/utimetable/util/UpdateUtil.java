/*
 * Drives the update flow: a version check against a JSON file fetched over HTTP, a one-time notice
 * after the installed version changes, and a changelog dialog. checkUpdate sends the request
 * through VolleyHttpUtils, turns the reply into UpdateInfo with Gson, and compares its version
 * code with the installed one to choose between a download dialog and a toast. The main-screen
 * entry throttles checks with two preference keys, last check time and interval in days, while the
 * about-screen entry checks every time. showAlreadyUpdateInfoDialog keeps the last seen version
 * code in preferences so its toast appears once per upgrade.
 */
package hovn.app.utimetable.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.format.DateUtils;
import android.webkit.WebView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import hovn.app.utimetable.App;
import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.UpdateInfo;
import hovn.app.utimetable.util.kd.ApplicationUtil;
import hovn.app.utimetable.util.kd.LogUtil;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.ToastUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UpdateUtil {
   //显示检查更新对话框 MainUI（按pref中设置的间隔天数检查）
   public static void showCheckUpdateResultDialog_MainUI(Context context) {
      // One day is 86,400,000 ms. The interval preference is stored as a string and parsed here.
      // With the default "7", a check is due once 604,800,000 ms have passed since the stored
      // time. The default last time of 0 makes the very first call check at once.
      long daysMillis = DateUtils.DAY_IN_MILLIS;
      long last = SPUtil.getValue("last_check_update_time", 0L);
      long now = System.currentTimeMillis();
      int auto_check_update_time = Integer.parseInt(SPUtil.getValue("auto_check_update_time", "7"));
      // The int interval is multiplied by a long, so the product is computed in long arithmetic.
      if (now - last >= auto_check_update_time * daysMillis) {
         checkUpdate(context);
         // The timestamp is saved as soon as the request starts, not when it finishes, so a failed
         // request also defers the next automatic check by the whole interval.
         SPUtil.put("last_check_update_time", System.currentTimeMillis());
      }
   }

   //显示检查更新对话框 AboutUI（强制检查，不考虑间隔时间）
   public static void showCheckUpdateResultDialog_AboutUI(Context context) {
      // Bypasses the interval and leaves last_check_update_time unchanged.
      checkUpdate(context);
   }

   //检查更新
   public static void checkUpdate(final Context context) {
      String requestUrl = "https://code.example/app/public/raw/master/uTimeTable_info.json";
      VolleyHttpUtils.requestNet(requestUrl, context, new VolleyHttpUtils.OnHttpListener() {
         @Override
         public void onSuccess(String result) {
            // Only the parsed bean is used: version name for the title, version code for the
            // comparison, update list for the dialog body and download URL for the button.
            final UpdateInfo up_info = new Gson().fromJson(result, UpdateInfo.class);   //将json数据转换为bean
            String ver_name_newest = up_info.getVersionName();
            int ver_code_newest = up_info.getVersionCode();
            String ver_info = up_info.getUpdateListAll();
            int curVersionCode = ApplicationUtil.getAppVersionCode(context);            //获取当前版本号
            // Only version codes decide the outcome. A higher server code opens the dialog, a
            // lower one reports the install is newer, and equal codes report it is current.
            if (ver_code_newest > curVersionCode) {
               AlertDialog.Builder builder = new AlertDialog.Builder(context);
               builder.setTitle("发现新版本：" + ver_name_newest)
                       .setView(DialogUtil.getTypefaceDialogView(context, ver_info))
                       .setPositiveButton("去下载咯", new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                             // ACTION_VIEW hands the download URL to whichever installed app
                             // handles it; nothing is downloaded here.
                             Intent intent = new Intent(Intent.ACTION_VIEW);
                             intent.setData(Uri.parse(up_info.getDownloadUrl()));
                             context.startActivity(intent);
                          }
                       })
                       .setNegativeButton("待会再说", null)
                       .show();
            } else if (ver_code_newest < curVersionCode) {
               ToastUtil.showShort(context, "当前版本比服务器上的版本还要新！");
            } else {
               ToastUtil.showShort(context, "当前已是最新版！");
            }
         }

         @Override
         public void onFail(VolleyError error) {
            // A failed request only shows a toast; no retry is scheduled.
            ToastUtil.showShort(context, "获取更新信息失败！");
         }
      });
   }

   //显示已更新到新版本的对话框
   public static void showAlreadyUpdateInfoDialog(Context context) {
      // The stored default of 0 means the first run after a fresh install also counts as an
      // upgrade, so the toast shows then too and the current code is saved.
      int last_InstalledVercode = SPUtil.getValue("installed_version_code", 0);
      int now_InstalledVercode = ApplicationUtil.getAppVersionCode(context);

      if (last_InstalledVercode < now_InstalledVercode) {
         // 删除之前版本的运行日志文件
         File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/uTimeTable/log/run.log");
         // The result of delete() is ignored; a missing file simply yields false.
         file.delete();
         // 提醒用户更新完毕
         ToastUtil.showLong(context, "您已更新至:" + App.getName() + "-" + ApplicationUtil.getThisAppVersionNameAndCode(context));
         // 保存当前安装之后的版本号
         SPUtil.put("installed_version_code", ApplicationUtil.getAppVersionCode(context));
      }
   }

   //显示更新历史的对话框
   public static void showChangeLogDialog(Context context) {
      WebView webview = new WebView(context);
      String changelog_html = getStringFromRawResource(context, R.raw.changelog_html);
      // Passed as plain UTF-8 text with no base URL, so Chinese text, '#' and '%' need no
      // percent-encoding.
      webview.loadDataWithBaseURL(null, changelog_html, "text/html", "UTF-8", null);
      new AlertDialog.Builder(context)
              .setTitle("更新历史")
              .setView(webview)
              .setPositiveButton("确定", null)
              .show();
   }

   /**
    * 获取 raw 目录下的信息
    */
   private static String getStringFromRawResource(Context context, int resourceId) {
      // Reads the raw resource as UTF-8, line by line, re-adding a newline after each line, so
      // non-empty content always ends in a newline. If reading fails midway, the error is logged
      // and whatever was read so far is returned.
      InputStream inputStream = context.getResources().openRawResource(resourceId);
      String resourceContent = "";
      if (inputStream != null) {
         StringBuilder contents = new StringBuilder();
         try {
            BufferedReader input = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while ((line = input.readLine()) != null) {
               contents.append(line).append("\n");
            }
         } catch (IOException e) {
            LogUtil.error("更新历史-Dialog", String.format("Unable to load resource %s: %s", resourceId, e.getMessage()));
         } finally {
            try {
               // Closing in finally releases the stream whether or not reading succeeded; a
               // failure to close is only logged.
               inputStream.close();
            } catch (IOException e) {
               LogUtil.error("更新历史-Dialog", String.format("Unable to load resource %s: %s", resourceId, e.getMessage()));
            }
         }
         resourceContent = contents.toString();
      } else {
         resourceContent = "Unable to get resource.";
      }
      return resourceContent;
   }
}
