/*
 * Builds and shows AlertDialogs whose body is a TextView drawn in the typeface that FileScan reads
 * from preferences. It also provides a margin wrapper for an EditText and a reflective switch that
 * decides whether a button press closes a dialog. Every message overload but showSampleDialog_System,
 * whether it takes text or a string resource, ends in getTypefaceDialogView(Context, CharSequence),
 * so font, size, spacing and padding are all set in that one place.
 */
package hovn.app.utimetable.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import hovn.app.utimetable.util.kd.UIUtil;

import java.lang.reflect.Field;

@SuppressWarnings("all")
public class DialogUtil {
   /**
    * Throwing here keeps the class static-only, even if the constructor is reached through
    * reflection.
    */
   private DialogUtil() {
      throw new UnsupportedOperationException("cannot be instantiated");
   }

   /**
    * 设置该值为 false 后，AlertDialog 界面就不会自动关闭
    * @param autoClose boolean：true=自动关闭；false=不自动关闭
    */
   public static void autoCloseAlertDialog(DialogInterface dialog, boolean autoClose) {
      try {
         // The field is looked up on the superclass of the dialog's runtime class. If the lookup
         // or the write throws, the exception is swallowed before dismiss() is reached, and the
         // dialog is left as it was.
         Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
         field.setAccessible(true);
         //   将mShowing变量设置为autoClose，为false时dismiss()不会关闭对话框
         field.set(dialog, autoClose);
         // To close a dialog that was held open, call again with true: that restores the flag and
         // lets this same dismiss() go through.
         dialog.dismiss();
      } catch (Exception e) {
         //忽略异常
      }
   }

   //---------------------------------------------------------------------------------

   /**
    * 使用系统自带风格显示一个消息
    * @param title   标题
    * @param message 消息
    */
   public static void showSampleDialog_System(Context context, CharSequence title, CharSequence message) {
      new AlertDialog.Builder(context).setTitle(title).setMessage(message).show();
   }

   /**
    * 使用自定义字体显示一个消息
    * @param title   标题
    * @param message 消息
    */
   public static void showSampleDialog_Typeface(Context context, CharSequence title, CharSequence message) {
      new AlertDialog.Builder(context)
              .setTitle(title)
              .setView(getTypefaceDialogView(context, message))
              .show();
   }

   /**
    * A null listener gives a positive button whose only effect is the default dismissal.
    */
   public static void showHelpDialog_Typeface(Context context, CharSequence message) {
      new AlertDialog.Builder(context)
              .setTitle("帮助/说明")
              .setView(getTypefaceDialogView(context, message))
              .setPositiveButton("我知道了", null)
              .show();
   }

   public static void showHelpDialog_Typeface(Context context, int resId) {
      new AlertDialog.Builder(context)
              .setTitle("帮助/说明")
              .setView(getTypefaceDialogView(context, resId))
              .setPositiveButton("我知道了", null)
              .show();
   }

   //-----------------------------------------------------------------------------------

   public static View getDialogView4Edit(Context context, EditText editText) {
      LinearLayout layout = new LinearLayout(context);
      // The wrapper spans the dialog's width and is as tall as the EditText it holds.
      layout.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      // The 20 dp margin is converted once and applied to all four sides. These params replace any
      // layout params the caller had set on the EditText.
      int margin_px = UIUtil.dp2px(context, 20);
      params.setMargins(margin_px, margin_px, margin_px, margin_px);
      editText.setLayoutParams(params);
      layout.addView(editText);
      return layout;
   }

   /**
    * 通过自定义TextView显示出字体
    */
   public static TextView getTypefaceDialogView(Context context, CharSequence message) {
      // Each call creates a new TextView, and a view can have only one parent, so each result goes
      // into one dialog. The typeface is read at call time, so a font change shows in the next
      // dialog built.
      TextView textView = new TextView(context);
      Typeface typefaceFromPref = FileScan.getFontTypefaceFromPref(context);
      textView.setTypeface(typefaceFromPref);
      textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
      // Adds 2 pixels of extra spacing on top of a 1.2 line-height multiplier.
      textView.setLineSpacing(2, 1.2f);
      textView.setText(message);
      // Padding order is left, top, right, bottom: 20 dp at the sides, 15 dp above the text and 10
      // dp below it.
      textView.setPadding(
              UIUtil.dp2px(context, 20)
              , UIUtil.dp2px(context, 15)
              , UIUtil.dp2px(context, 20)
              , UIUtil.dp2px(context, 10)
      );
      return textView;
   }

   /**
    * 通过自定义TextView显示出字体
    */
   public static TextView getTypefaceDialogView(Context context, int resId) {
      return getTypefaceDialogView(context, context.getString(resId));
   }

   /**
    * 通过自定义TextView显示出字体
    */
   public static TextView getTypefaceDialogView(Context context, int resId, Object... formatArgs) {
      // formatArgs fill the resource's placeholders through Context.getString before the text
      // reaches the styling overload.
      return getTypefaceDialogView(context, context.getString(resId, formatArgs));
   }
}
