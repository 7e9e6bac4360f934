/*
 * Lets the user replace the stored timetable with data from a bundled XLS workbook, from three CSV
 * files, or from an external plugin app that answers the IMPORT_ACTION intent. Every import path
 * ends in importFromXls or importFromCsv, which run importBeansFrom, importItemsFrom and
 * importNotesFrom in that order, and each of these wipes its own tables before inserting. Plugins
 * are found again in every onResume by querying the package manager and checking their meta-data,
 * and one button is built for each. A plugin is launched with startActivityForResult, and its
 * "deal_result" string is parsed in onActivityResult into a file type and paths.
 */
package hovn.app.utimetable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.j256.ormlite.dao.Dao;

import hovn.app.utimetable.base.BaseActivity;
import hovn.app.utimetable.bean.Building;
import hovn.app.utimetable.bean.Course;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.bean.Note;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.DBHelper;
import hovn.app.utimetable.db.NoteDao;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.ColorUtil;
import hovn.app.utimetable.util.DialogUtil;
import hovn.app.utimetable.util.DirHelper;
import hovn.app.utimetable.util.ResUtil;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.kd.ApplicationUtil;
import hovn.app.utimetable.util.kd.FileUtil;
import hovn.app.utimetable.util.kd.LogUtil;
import hovn.app.utimetable.util.kd.ToastUtil;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

public class ImportActivity extends BaseActivity {
	/**
	 * Plugin results are accepted only when they come back with this code, which equals RESULT_OK.
	 */
	public final static int IMPORT_resultCode = Activity.RESULT_OK;
	/**
	 * Request code passed to startActivityForResult in jumpToPlugin and matched again in
	 * onActivityResult.
	 */
	public final static int IMPORT_requestCode = 0x6e;
	/**
	 * Action a plugin activity must handle to be listed. It is also the implicit action used when
	 * jumpToPlugin gets no explicit component.
	 */
	public final static String IMPORT_ACTION = "hovn.app.utimetable.IMPORT";
	
	/**
	 * Holds what getAllImportPluginApp learns about one plugin activity: its app label, display
	 * name, component (package plus class) and the lowest host versionCode it accepts.
	 */
	class Plugin {
		String appName;
		String pluginName;
		String packageName;
		String className;
		/**
		 * Compared against the host's versionCode before launching. It is 0 when the plugin
		 * declares no LimitLevel, so such plugins are never blocked.
		 */
		int limitLevel;
		public Plugin() {
		}
		public Plugin(String appName, String pluginName, String packageName, String className, int limitLevel) {
			super();
			this.appName = appName;
			this.pluginName = pluginName;
			this.packageName = packageName;
			this.className = className;
			this.limitLevel = limitLevel;
		}
		public String getAppName() {
			return appName;
		}
		public void setAppName(String appName) {
			this.appName = appName;
		}
		public String getPluginName() {
			return pluginName;
		}
		public void setPluginName(String pluginName) {
			this.pluginName = pluginName;
		}
		public String getPackageName() {
			return packageName;
		}
		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}
		public String getClassName() {
			return className;
		}
		public void setClassName(String className) {
			this.className = className;
		}
		public int getLimitLevel() {
			return limitLevel;
		}
		public void setLimitLevel(int limitLevel) {
			this.limitLevel = limitLevel;
		}
		@Override
		public String toString() {
			return "Plugin [appName=" + appName + ", pluginName=" + pluginName + ", packageName=" + packageName
					+ ", className=" + className + ", limitLevel=" + limitLevel + "]";
		}
		
	}

	Button btn_import_test;
	Button btn_import_from_csv;
	Button btn_import_from_xls;
	/**
	 * Buttons added to ll_root for the current plugin list. They are kept so the next onResume can
	 * remove them before building new ones.
	 */
	Button[] btn_imports;
	
	List<Plugin> plugins;
	LinearLayout ll_root;
	
	String help_text = "1、xls及csv导入为应用本身所提供的功能，具体的规则请参考样例文件。\n"
			+ "2、各学校的导入插件需要相关学校的热心人士进行开发。\n"
			+ "3、开发出的插件可邮件反馈给我名称和下载地址，我会放到已收录插件列表中。\n"
			+ "4、插件开发教程及DEMO在我的百度盘可获取到。\n"
			+ "5、插件功能为采纳部分用户建议而进行的尝试性设计，不保证插件功能的稳定性。\n"
			+ "6、导入操作都会擦除当前已存在的课表数据，建议先进行数据备份！\n";
	/**
	 * Built at field initialisation, so it shows the import folder from DirHelper.app_dir_import.
	 */
	String help_text2 = "实验室功能，请将文件放在："+DirHelper.app_dir_import+"/ 文件夹下。支持的规则（名称、内容、位置等）请参照样例文件。建议在PC上编辑好文件，再拷贝到手机进行导入。\n";
	
	/**
	 * Fixed paths where the import buttons look for input and where the sample copy writes to.
	 * Only the timetable and KeTime CSVs are required; the Other CSV is optional.
	 */
	String def_xls_file_path = DirHelper.app_dir_import + "/uTimeTable.xls";
	String def_csv_file1_path = DirHelper.app_dir_import + "/uTimeTable_TimeTable.csv";
	String def_csv_file2_path = DirHelper.app_dir_import + "/uTimeTable_KeTime.csv";
	String def_csv_file3_path = DirHelper.app_dir_import + "/uTimeTable_Other.csv";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_import);
		ll_root = $(R.id.ll_root);
		
		btn_import_from_xls = $(R.id.btn_import_from_xls);
		btn_import_from_csv = $(R.id.btn_import_from_csv);
		btn_import_test = $(R.id.btn_import_test);
		// The test button stays wired in bindEvent. If shown, it would launch the implicit import
		// intent without naming a plugin.
		btn_import_test.setVisibility(View.GONE);//不显示test插件导入功能
		bindEvent();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Rescanning on every resume means plugins installed or uninstalled while away, for
		// example through the long-press app-details page, are shown correctly on return.
		plugins = getAllImportPluginApp();
		addViewAndbindEvent();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes are ignored, as are results from the plugin with any code other than
		// IMPORT_resultCode or without a deal_result string.
		switch (requestCode) {
		case IMPORT_requestCode:
			if(resultCode == IMPORT_resultCode && data != null && data.getExtras() != null){
				Bundle extras = data.getExtras();
	            String dealResult = extras.getString("deal_result");
				if (dealResult != null) importFromPlugin(dealResult);
			}
			break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.import_data, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.action_import_help:
			DialogUtil.showHelpDialog_Typeface(gContext, help_text);
			return true;
		case R.id.action_import_plugin:
			// Lists the known plugins and offers a button that opens a download page in whatever
			// app handles ACTION_VIEW.
			new AlertDialog.Builder(gContext)
			.setTitle("已收录插件")
			.setView(DialogUtil.getTypefaceDialogView(gContext, "1、[南京大学]uTimeTablePlugin4Nju"))
			.setPositiveButton("去看看", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://downloads.example/plugins"));
					startActivity(intent);
				}
			})
			.setNegativeButton(R.string.cancel, null).show();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	

	private void bindEvent() {
		btn_import_test.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				jumpToPlugin(null, null);
			}
		});
		
		// The XLS and CSV dialogs share help_text2. Confirming imports from the fixed default
		// paths, and the neutral button copies the sample files from assets over any existing
		// ones.
		btn_import_from_xls.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(gContext)
				.setTitle("从XLS文件导入课表")
				.setView(DialogUtil.getTypefaceDialogView(gContext, help_text2))
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.import_, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						importFromXls(def_xls_file_path);
					}
				})
				.setNeutralButton("拷贝XLS样例文件", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						File file = new File(def_xls_file_path);
						// Any existing file is deleted first so the copy always writes a fresh
						// sample. The string from the copy helper is shown to the user as-is.
						FileUtil.deleteFile(file);
						String str_result = ResUtil.copyFileFromAssetsToSDCard(gContext, "uTimeTable.xls", file);
						ToastUtil.showShort(gContext, str_result);
						return;
					}
				}).show();
			}
		});
		btn_import_from_csv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(gContext)
				.setTitle("从CSV文件导入课表")
				.setView(DialogUtil.getTypefaceDialogView(gContext, help_text2))
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.import_, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						importFromCsv(def_csv_file1_path, def_csv_file2_path, def_csv_file3_path);
					}
				})
				.setNeutralButton("拷贝CSV样例文件", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						File file1 = new File(def_csv_file1_path);
						File file2 = new File(def_csv_file2_path);
						File file3 = new File(def_csv_file3_path);
						FileUtil.deleteFile(file1);
						FileUtil.deleteFile(file2);
						FileUtil.deleteFile(file3);
						// The results of the three copies are not checked, so the completion toast
						// appears even if a copy fails.
						ResUtil.copyFileFromAssetsToSDCard(gContext, "uTimeTable_TimeTable.csv", file1);
						ResUtil.copyFileFromAssetsToSDCard(gContext, "uTimeTable_KeTime.csv", file2);
						ResUtil.copyFileFromAssetsToSDCard(gContext, "uTimeTable_Other.csv", file3);
						ToastUtil.showShort(gContext, "操作完成！");
					}
				}).show();
			}
		});
	}

	/**
	 * Only the file's existence is checked here. Each of the three steps then reads the same
	 * workbook on its own and reports its own success or failure.
	 */
	private void importFromXls(String filePath) {
		File file = new File(filePath);
		if(!file.exists()){
			ToastUtil.showShort(this, "文件不存在!");
			return;
		}
		importBeansFrom("XLS", filePath, null, null, null);
		importItemsFrom("XLS", filePath, null, null, null);
		importNotesFrom("XLS", filePath, null, null, null);
	}

	/**
	 * The third path may be null or missing, because importNotesFrom skips notes in that case
	 * instead of failing.
	 */
	private void importFromCsv(String csv_file1_path, String csv_file2_path, String csv_file3_path) {
		File file1 = new File(csv_file1_path);
		File file2 = new File(csv_file2_path);
		if(!file1.exists() || !file2.exists()){
			ToastUtil.showShort(this, "文件不存在!");
			return;
		}
		importBeansFrom("CSV", null, csv_file1_path, csv_file2_path, csv_file3_path);
		importItemsFrom("CSV", null, csv_file1_path, csv_file2_path, csv_file3_path);
		importNotesFrom("CSV", null, csv_file1_path, csv_file2_path, csv_file3_path);
	}
	
	/**
	 * The first three characters pick the handler and the path starts after the separator at index
	 * 3. For example, "CSV:/a.csv,/b.csv" yields paths ["/a.csv", "/b.csv"], so the third argument
	 * is null and notes are skipped. A single CSV path is refused as a missing file. "ERR:msg"
	 * toasts msg, and any other prefix does nothing.
	 */
	private void importFromPlugin(String import_result) {
		//result示例："XLS:/storage/emulated/0/uTimeTable.xls" 或 "CSV:/storage/emulated/0/uTimeTable_TimeTable.csv,/storage/emulated/0/uTimeTable_KeTime.csv,/storage/emulated/0/uTimeTable_Other.csv", 有Other.csv则添加，否则不添加
		String data_type = import_result.substring(0, 3);
		String data_path = import_result.substring(4);
		switch(data_type){
		case "XLS":
			importFromXls(data_path);
			break;
		case "CSV":
			String[] paths = data_path.split(",");
			importFromCsv(paths[0], paths.length > 1 ? paths[1] : "", paths.length > 2 ? paths[2] : null);
			break;
		case "ERR":
			ToastUtil.showShort(gContext, data_path);
			break;
		}
	}


	/**
	 * Replaces the Course, Building and KeTime tables with rows read from the file. It also
	 * empties the TimeTableItem table so that no item outlives the metadata it was imported
	 * against. Only SQLException is caught here, so other exceptions from the readers propagate to
	 * the caller.
	 */
	private void importBeansFrom(String fileType, String xlsFilePath, String csv_file1_path, String csv_file2_path, String csv_file3_path) {
		try {
			List<Course> courses = null;
			List<KeTime> ketimes = null;
			List<Building> buildings = null;
			if(fileType.toUpperCase().equals("CSV")){
				courses = Tools.getAllCourseFromCsv(csv_file1_path);
				ketimes = Tools.getAllKeTimeFromCsv(csv_file2_path);
				buildings = Tools.getAllBuildingFromCsv(csv_file1_path);
			} else {
				courses = Tools.getAllCourseFromXls(xlsFilePath);
				ketimes = Tools.getAllKeTimeFromXls(xlsFilePath);
				buildings = Tools.getAllBuildingFromXls(xlsFilePath);
			}	
			Dao<Course, Integer> courseDao = DBHelper.getInstance(gContext).getBeanDao(Course.class);
			Dao<Building, Integer> buildingDao = DBHelper.getInstance(gContext).getBeanDao(Building.class);
			Dao<KeTime, Integer> keTimeDao = DBHelper.getInstance(gContext).getBeanDao(KeTime.class);
			// Deletes every existing course before inserting, so courses missing from the file are
			// gone after import.
			courseDao.delete(courseDao.queryForAll());
			for (Course item : courses) {
				// Every imported course gets a new random background colour, replacing whatever
				// colour it had before.
				item.setBgColor(ColorUtil.changeColorAlpha(204, ColorUtil.randomColor(false)));//随机背景色
				courseDao.createOrUpdate(item);
			}
			buildingDao.delete(buildingDao.queryForAll());
			buildingDao.create(buildings);
			keTimeDao.delete(keTimeDao.queryForAll());
			keTimeDao.create(ketimes);
			
			ToastUtil.showShort(this, "导入元数据成功!");
			// 元数据已重新导入，清空TimeTableItem表
			new TimeTableItemDao(this).deleteAll();

		} catch (SQLException e) {
			ToastUtil.showShort(this, "导入元数据出错!");
			LogUtil.error(e);
		}
	}


	/**
	 * Replaces all timetable items. Any exception is caught and reported, so a failure here still
	 * lets importNotesFrom run. Items come only from the first CSV file or from the workbook.
	 */
	private void importItemsFrom(String fileType, String xlsFilePath, String csv_file1_path, String csv_file2_path, String csv_file3_path) {
		try {
			List<TimeTableItem> items = null;
			if(fileType.toUpperCase().equals("CSV")){
				items = Tools.getAllTimeTableItemsFromCsv(csv_file1_path, this);
			}else{
				items = Tools.getAllTimeTableItemsFromXls(xlsFilePath, this);
			}
			TimeTableItemDao timeTableItemDao = new TimeTableItemDao(this);
			timeTableItemDao.deleteAll();
			timeTableItemDao.add(items);
			ToastUtil.showShort(this, "导入课表数据成功！");
		} catch (Exception e) {
			ToastUtil.showShort(this, "导入课表数据出错！");
			LogUtil.error(e);
		}
	}


	/**
	 * Replaces the notes table only when note data is present. If it is absent, the method returns
	 * early and existing notes are left untouched.
	 */
	private void importNotesFrom(String fileType, String xlsFilePath, String csv_file1_path, String csv_file2_path,
			String csv_file3_path) {
		try {
			List<Note> notes = null;
			if(fileType.toUpperCase().equals("CSV")){
				// A path equal to the literal string "null" counts as absent, as does an empty or
				// non-existent path.
				if (TextUtils.isEmpty(csv_file3_path) || csv_file3_path.equals("null") || !new File(csv_file3_path).exists()) {
					ToastUtil.showShort(gContext, "未发现课表备注,跳过！");
					return;
				}
				notes = Tools.getAllNoteFromCsv(csv_file3_path);
			} else {
				// The workbook is opened only to check for a sheet named "Other". Tools reads the
				// file again to build the notes.
				Workbook book = Workbook.getWorkbook(new File(xlsFilePath));
				Sheet noteSheet = book.getSheet("Other");
				book.close();
				if (noteSheet == null) {
					ToastUtil.showShort(gContext, "未发现课表备注,跳过！");
					return;
				}
				notes = Tools.getAllNoteFromXls(xlsFilePath);
			}
			NoteDao noteDao = new NoteDao(this);
			noteDao.deleteAll();
			noteDao.add(notes);
			ToastUtil.showShort(this, "导入课表备注数据成功！");
		} catch (Exception e) {
			ToastUtil.showShort(this, "导入课表备注数据出错！");
			LogUtil.error(e);
		}
	}
	
	
	/**
	 * Returns one Plugin per activity that resolves IMPORT_ACTION in the default category and
	 * whose application has the boolean meta-data "uTimeTablePlugin" set to true. A package with
	 * several such activities yields several entries with the same name.
	 */
	private List<Plugin> getAllImportPluginApp() {
		//1.接收指定Intent的所有组件
		Intent intent = new Intent(IMPORT_ACTION);
		PackageManager pm = getPackageManager();
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		List<Plugin> plugin_list = new ArrayList<>();
		String pluginName;
		for (ResolveInfo resolveInfo : resolveInfos) {
			//2.获取包含该intent的应用程序的applicationInfo
			String appName = resolveInfo.activityInfo.applicationInfo.loadLabel(gContext.getPackageManager()).toString();
			String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
			String className = resolveInfo.activityInfo.name;
			//3.获取应用程序的相关meta-data
			if(getMetaDataFromPluginApp(packageName, "uTimeTablePlugin", false)){
				// PluginName falls back to the app label, and LimitLevel falls back to 0.
				pluginName = getMetaDataFromPluginApp(packageName, "PluginName", appName);
				int limitLevel = getMetaDataFromPluginApp(packageName, "LimitLevel", 0);
				plugin_list.add(new Plugin(appName, pluginName, packageName, className, limitLevel));
			}
		}
		return plugin_list;
	}

	/**
	 * Rebuilds the dynamic plugin buttons from the plugins list. The old ones are removed first,
	 * because this runs on every onResume and would otherwise stack duplicates.
	 */
	private void addViewAndbindEvent() {
		if(btn_imports != null){
			for (int i = 0; i < btn_imports.length; i++) {
				ll_root.removeView(btn_imports[i]);
			}
		}
		int len = plugins.size();
		// With no plugins, only the removal above runs, so btn_imports still refers to the
		// already-removed buttons.
		if(len == 0) return;
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btn_imports = new Button[len];
		for (int i = 0; i < btn_imports.length; i++) {
			btn_imports[i] = new Button(gContext);
			btn_imports[i].setText(plugins.get(i).getPluginName());
			// Copies the tint and text colours of the built-in CSV button so plugin buttons look
			// the same. Earlier platform versions keep the default button style.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				btn_imports[i].setBackgroundTintList(btn_import_from_csv.getBackgroundTintList());
				btn_imports[i].setTextColor(btn_import_from_csv.getTextColors());
			}
			// A final copy is needed so each listener captures its own plugin and not the loop
			// index.
			final Plugin plugin = plugins.get(i);
			btn_imports[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int appVerCode = ApplicationUtil.getAppVersionCode(gContext);
					int limitLevel = plugin.getLimitLevel();
					// For example, a host versionCode of 20 with a LimitLevel of 25 shows the
					// warning and does not launch the plugin.
					if(appVerCode < limitLevel){
						ToastUtil.showShort(gContext, "主程序版本(" + appVerCode + ")低于该插件要求的最低版本(" + limitLevel + ")，请联系插件开发者或升级主程序！");
					}else {
						jumpToPlugin(plugin.getPackageName(), plugin.getClassName());
					}
				}
			});
			btn_imports[i].setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					// A long press opens the system app-details screen for the plugin's package,
					// where it can be uninstalled, and toasts the plugin's fields.
					Uri packageURI = Uri.parse("package:" + plugin.getPackageName());
					Intent uninstallIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
					startActivity(uninstallIntent);
					ToastUtil.showShort(gContext, plugin.toString());
					return true;
				}
			});
			btn_imports[i].setLayoutParams(layoutParams);
			ll_root.addView(btn_imports[i]);
		}
	}

	/**
	 * With an empty package or class, the intent is left implicit on IMPORT_ACTION so the system
	 * resolves a handler. Otherwise the named component is launched directly. Either way, the
	 * result returns to onActivityResult under IMPORT_requestCode.
	 */
	private void jumpToPlugin(String packageName, String className) {
		Intent intent = new Intent();
		if(TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)){
			intent.setAction(IMPORT_ACTION);
		} else {
			intent.setClassName(packageName, className);
		}
		try{
			startActivityForResult(intent, IMPORT_requestCode);
		}catch(ActivityNotFoundException ex){
			ToastUtil.showShort(gContext, "未找到插件！");
		}
	}
	
	/**
	 * The getter is chosen by the runtime class of defaultValue. For example, passing false
	 * selects getBoolean, and the result is boxed back into T. A null or unsupported default type,
	 * a package without meta-data or one that cannot be found returns defaultValue.
	 */
	private <T> T getMetaDataFromPluginApp(String packageName, String key, T defaultValue) {
		try{
			ApplicationInfo appInfo = gContext.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			if(appInfo.metaData == null) return defaultValue;
			if(defaultValue instanceof String){
				return (T) appInfo.metaData.getString(key, (String) defaultValue);
			}else if(defaultValue instanceof Integer){
				return (T) (new Integer(appInfo.metaData.getInt(key, (Integer) defaultValue)));
			}else if(defaultValue instanceof Boolean){
				return (T) (new Boolean(appInfo.metaData.getBoolean(key, (Boolean) defaultValue)));
			}else if(defaultValue instanceof Float){
				return (T) (new Float(appInfo.metaData.getFloat(key, (Float) defaultValue)));
			}else if(defaultValue instanceof Long){
				return (T) (new Long(appInfo.metaData.getLong(key, (Long) defaultValue)));
			}
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return defaultValue;
	}
	
}
