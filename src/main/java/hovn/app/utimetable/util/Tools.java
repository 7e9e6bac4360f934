/*
 * Static helpers that move course data between spreadsheets or CSV files, the ORMLite database, a
 * JSON file cache and the UI. The import readers parse the TimeTable, KeTime and Other sheets, or
 * CSV files with the same column order, into beans. The timetable-item readers resolve each row
 * against ke times, courses and buildings already stored through the DAOs, so those have to be
 * imported first. Day views are loaded from TimeTableItemDao, merged into consecutive-lesson spans
 * by dealnjieLianke, flattened into string maps and cached as JSON files whose names end with the
 * database file's last-modified time, so any change to the database gives new names and older
 * files stop matching. Colour, donation, media-scan and widget-refresh helpers share nothing with
 * the rest except preferences read through SPUtil.
 */
package hovn.app.utimetable.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.csvreader.CsvReader;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;

import hovn.app.utimetable.MainActivity_GV2;
import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.Building;
import hovn.app.utimetable.bean.Course;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.bean.LiankeTimeTableItem;
import hovn.app.utimetable.bean.Note;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.BuildingDao;
import hovn.app.utimetable.db.CourseDao;
import hovn.app.utimetable.db.DBHelper;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.kd.FileUtil;
import hovn.app.utimetable.util.kd.LogUtil;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.ToastUtil;
import hovn.app.utimetable.util.kd.UIUtil;
import hovn.app.utimetable.widget.NextKeWidget;
import hovn.app.utimetable.widget.TodayKeWidget;
import hovn.app.utimetable.widget.WeekKeWidget;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class has no fields, so each call works only from its arguments,
 * the database, files and preferences.
 */
public class Tools {

    /**
     * 课程表2控件获取课程色块颜色
     */
    static public int getUttiColor(final Context context, final String stateBgColorKey, final TimeTableItem item, final String customBgColorKey) {
        int uttBgColor = Color.TRANSPARENT;
        // 背景颜色
        switch (stateBgColorKey) {
            case "none": // 无背景
            case "default": // 默认背景
                // uttBgColor starts as Color.TRANSPARENT, whose alpha is 0, so this test always
                // passes and both none and default resolve to lightblue700.
                if (Color.alpha(uttBgColor) == 0) {
                    uttBgColor = UIUtil.getColor(context, R.color.lightblue700);
                }
                break;
            case "custom": // 自由背景
                // custom reads a stored ARGB int under the caller's key and falls back to black
                // when nothing is saved.
                uttBgColor = SPUtil.getValue(customBgColorKey, UIUtil.getColor(context, R.color.black));
                break;
            case "follow_course": // 沿用课程背景色
                // follow_course takes the colour set on the whole course, while follow_item below
                // takes the colour stored on this one timetable entry.
                uttBgColor = item.getCourse().getBgColor();
                break;
            case "follow_item": // 沿用本节课程背景色
                uttBgColor = item.getBgColor();
                break;
            case "follow_state": // 沿用状态背景色
                // The colour comes from the lesson's status, using the per-status preferences in
                // getCourseStateColor.
                uttBgColor = getCourseStateColor(context, item.getUttStatus());
                break;
            case "follow_theme": // 沿用主题背景色
                uttBgColor = ThemeUtil.getAppTheme(context).themePrimaryColor;
                break;
            default:
                // Any key not listed above, including a misspelt one, gives black.
                uttBgColor = UIUtil.getColor(context, R.color.black);
                break;
        }
        return uttBgColor;
    }

    /**
     * Each of the four statuses reads its own preference key holding an ARGB int, with a resource
     * colour as fallback. For example, ING with no saved value gives green700.
     */
    static public int getCourseStateColor(Context context, TimeTableItem.UttStatus uttStatus) {
        int c = 0;
        switch (uttStatus) {
            case DIS:
                c = SPUtil.getValue("listitem_book_dis_argb", UIUtil.getColor(context, R.color.grey700));
                break;
            case ING:
                c = SPUtil.getValue("listitem_book_ing_argb", UIUtil.getColor(context, R.color.green700));
                break;
            case NOT:
                c = SPUtil.getValue("listitem_book_not_argb", UIUtil.getColor(context, R.color.lightblue700));
                break;
            case YET:
                c = SPUtil.getValue("listitem_book_yet_argb", UIUtil.getColor(context, R.color.red700));
                break;
            // A status value other than the four listed falls back to black.
            default:
                c = UIUtil.getColor(context, R.color.black);
                break;
        }
        return c;
    }

    public static void donateViaAlipay(Context context) {
        // FLAG_ACTIVITY_NEW_TASK is required for startActivity when the context passed in is not
        // an activity, for example the application context.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The payment app is opened through its custom URI scheme, so startActivity succeeds only
        // if an installed app handles that scheme.
        Uri uri = Uri.parse("alipayqr://platformapi/startapp?saId=10000007&" + "qrcode=https://qr.alipay.com/YOUR_QR_CODE");
        intent.setData(uri);
        try {
            context.startActivity(intent);
        }
        catch (Throwable e) {
            LogUtil.error("没有发现支付宝APP",e);
            ClipboardUtil.setText(context, "developer@mail.example");
            ToastUtil.showShort(context, "开发者支付宝账号已复制到剪切板");
        }
    }

    public static void donateViaWeChat(Context context) {
        // Copies a bundled QR image from assets into the donation directory, tells the media
        // scanner about it so gallery pickers can list it, then launches the messaging app's
        // scanner shortcut so the user can pick that image.
        final String donate_filename = "donate_by_WeChat.png";
        File donate_file = new File(DirHelper.app_dir_donate + "/" + donate_filename);
        // An existing copy is deleted so the asset is written fresh. Otherwise the whole directory
        // is deleted and recreated, so the copy below always has a parent directory to write into.
        if (donate_file.exists() && donate_file.isFile()) {
            donate_file.delete();
        } else {
            // 删除捐赠导出目录
            FileUtil.deleteFile(donate_file.getParentFile());
            // 重新建立捐赠导出目录
            donate_file.getParentFile().mkdirs();
        }
        refreshMediaLib(context, donate_file);
        refreshMediaLib(context, donate_file.getParentFile()); // 刷新多媒体库，不然无法看到捐赠导出资源
        ResUtil.copyFileFromAssetsToSDCard(context, donate_filename, donate_file);
        refreshMediaLib(context, donate_file);// 刷新多媒体库，才能看到捐赠导出资源
        // Setting the package as well as the action limits the intent to that one app. NEW_TASK
        // lets it start from any context, and CLEAR_TOP closes activities above an existing
        // instance.
        Intent intent = new Intent("com.tencent.mm.action.BIZSHORTCUT");
        intent.setPackage("com.tencent.mm");
        intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            context.startActivity(intent);
            for (int i = 0; i <= 2; i++) { // 显示3遍
                ToastUtil.showLong(context, "从相册选取" + donate_file.getParent() + "下的图片进行扫描！");
            }
        }
        catch (Throwable e) {
            // Any failure to start the scanner, most often the app not being installed, ends in a
            // toast rather than an exception.
            ToastUtil.showShort(context, "没有发现微信APP，建议使用支付宝！");
        }

    }

    /**
     * Scanning is requested by broadcast, so this returns at once and the media store is updated
     * asynchronously.
     */
    static public void refreshMediaLib(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    // startViewId起始id viewCount 控件数量
    @SuppressWarnings("unchecked")
    static public <T> List<T> getViewList(Context context, View parentView, String viewIdStart, int startViewId, int viewCount) {
        // Each id name is the prefix followed by the number, resolved at runtime. For example,
        // prefix "tv", start 1 and count 3 look up tv1, tv2 and tv3 in that order. The cast to T
        // is unchecked, so a wrong T shows up only when the caller uses an element.
        List<T> viewList = new ArrayList<T>();
        for (int i = startViewId; i < startViewId + viewCount; i++) {
            viewList.add((T) parentView.findViewById(context.getResources().getIdentifier(viewIdStart + i, "id", context.getPackageName())));
        }
        return viewList;
    }

    /**
     * The same custom refresh action goes to each of the three widget providers. The component is
     * set explicitly before each send so that broadcast reaches exactly that receiver, and the one
     * Intent is reused by swapping its component between sends.
     */
    static public void sendWidgetRefreshAction(Context context) {
        Intent refresh_intent = new Intent();
        refresh_intent.setAction("hovn.app.utimetable.REFRESH_WIDGET");
        refresh_intent.setComponent(new ComponentName(context, NextKeWidget.class));
        context.sendBroadcast(refresh_intent);
        refresh_intent.setComponent(new ComponentName(context, TodayKeWidget.class));
        context.sendBroadcast(refresh_intent);
        refresh_intent.setComponent(new ComponentName(context, WeekKeWidget.class));
        context.sendBroadcast(refresh_intent);
    }

    static public Class<?> getJumpToGirdView_Clazz() {
        // Callers take the grid activity class from here instead of naming it themselves.
        return MainActivity_GV2.class;
    }

    static public String readExcelFile(String filepath) {
        // The workbook opened here only supplies the sheet count, and each readExcelSheet call
        // opens the file again. A file that cannot be opened makes this return null, while a sheet
        // that fails to read only puts readExcelSheet's failure text in its place.
        try {
            Workbook workbook = Workbook.getWorkbook(new File(filepath)); // 带路径的excel表格名称
            String ret = "工作表数量：" + workbook.getNumberOfSheets() + "\n";

            String r1 = readExcelSheet(filepath, "TimeTable");
            String r2 = readExcelSheet(filepath, "KeTime");
            String r3 = readExcelSheet(filepath, "Other");
            workbook.close(); // 关闭资源
            ret += r1 + "\n" + r2 + "\n" + r3 + "\n";
            return ret;
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
            return null;
        }
    }

    static public String readExcelSheet(String filepath, String sheetName) {
        StringBuilder sheet_text = new StringBuilder();
        Workbook workbook = null;
        try {
            // A fresh workbook per call keeps the method usable on its own; it is closed on both
            // the success and failure paths.
            workbook = Workbook.getWorkbook(new File(filepath)); // 带路径的excel表格名称
            Sheet sheet = workbook.getSheet(sheetName);
            int row = sheet.getRows(); // 得到总行数
            int col = sheet.getColumns(); // 得到总列数
            sheet_text.append("【工作表的名字:" + sheet.getName() + "," + row + "行" + col + "列。】\n");
            for (int i = 0; i < row; i++) {
                for (int j = 0; j < col; j++) {
                    // getCell takes the column first, so (j, i) is column j of row i. Each cell
                    // ends with a tab and each row with a newline, header row included.
                    sheet_text.append(sheet.getCell(j, i).getContents() + "\t");
                }
                sheet_text.append("\n");
            }
            workbook.close(); // 关闭资源
            return sheet_text.toString();
        } catch (Exception e) {
            if (workbook != null) workbook.close();
            LogUtil.error(e.getMessage());
            return "解析xls失败！\n";
        }
    }

    /**
     * Collects building names from column index 4 of the TimeTable sheet, starting at row 1 to
     * skip the header. Duplicates are judged by Building.equals through List.contains, a linear
     * scan for each row. Any failure discards the partial list and returns null.
     */
    static public List<Building> getAllBuildingFromXls(String src) {
        List<Building> allBuilding = null;
        Workbook workbook = null;
        try {
            allBuilding = new ArrayList<>();
            workbook = Workbook.getWorkbook(new File(src)); // 带路径的excel表格名称
            Sheet sheetTable = workbook.getSheet("TimeTable");
            Cell[] buildings = sheetTable.getColumn(4);
            String building = "";
            for (int i = 1; i < buildings.length; i++) {
                building = buildings[i].getContents();
                // Empty cells are skipped, so padding rows under the data add nothing.
                if (!TextUtils.isEmpty(building) && !allBuilding.contains(new Building(building))) {
                    allBuilding.add(new Building(building));
                }
            }
            workbook.close();
        } catch (Exception e) {
            if (workbook != null) workbook.close();
            allBuilding = null;
        }
        return allBuilding;
    }

    static public List<Course> getAllCourseFromXls(String src) {
        List<Course> ret = null;
        Workbook workbook = null;
        try {
            ret = new ArrayList<>();
            workbook = Workbook.getWorkbook(new File(src)); // 带路径的excel表格名称
            Sheet sheetTable = workbook.getSheet("TimeTable");
            // Course name comes from column 2 and teacher from column 3. A row is used only when
            // both are non-empty, and distinctness is judged by Course.equals on the pair built
            // from them.
            Cell[] course = sheetTable.getColumn(2);
            Cell[] teacher = sheetTable.getColumn(3);
            Course c = null;
            // The bound is the shorter of the two column arrays, so both indexes stay in range
            // when the columns differ in length.
            for (int i = 1; i < Math.min(course.length, teacher.length); i++) {
                String coursestr = course[i].getContents();
                String teacherstr = teacher[i].getContents();
                if (!TextUtils.isEmpty(coursestr) && !TextUtils.isEmpty(teacherstr)) {
                    c = new Course(coursestr, teacherstr);
                    if (!ret.contains(c)) {
                        ret.add(c);
                    }
                }
            }
            workbook.close();
        } catch (Exception e) {
            if (workbook != null) workbook.close();
            LogUtil.error(e);
            ret = null;
        }
        return ret;
    }

    /**
     * Each data row of the KeTime sheet becomes a ke time with name, start and finish from columns
     * 0 to 2. The id is the row index, so the first row under the header gets id 1 and ids follow
     * sheet order.
     */
    static public List<KeTime> getAllKeTimeFromXls(String src) {
        List<KeTime> ret = null;
        Workbook workbook = null;
        try {
            ret = new ArrayList<>();
            workbook = Workbook.getWorkbook(new File(src)); // 带路径的excel表格名称
            Sheet sheetTable = workbook.getSheet("KeTime");
            int row = sheetTable.getRows(); // 得到总行数
            for (int i = 1; i < row; i++) {
                KeTime keTime = new KeTime(i, sheetTable.getCell(0, i).getContents(), sheetTable.getCell(1, i).getContents(), sheetTable.getCell(2, i).getContents());
                ret.add(keTime);
            }
            workbook.close();
        } catch (Exception e) {
            if (workbook != null) workbook.close();
            ret = null;
        }
        return ret;
    }

    /**
     * Column 0 of every row under the header of the Other sheet becomes one note. Empty cells are
     * kept as notes as well.
     */
    static public List<Note> getAllNoteFromXls(String src) {
        List<Note> ret = null;
        Workbook workbook = null;
        try {
            ret = new ArrayList<>();
            workbook = Workbook.getWorkbook(new File(src)); // 带路径的excel表格名称
            Sheet sheetTable = workbook.getSheet("Other");
            int row = sheetTable.getRows(); // 得到总行数
            for (int i = 1; i < row; i++) {
                String note = sheetTable.getCell(0, i).getContents();
                ret.add(new Note(note));
            }
            workbook.close();
        } catch (Exception e) {
            if (workbook != null) workbook.close();
            ret = null;
        }
        return ret;
    }

    /**
     * Turns each TimeTable row that has a course name into an item. The day name in column 0 is
     * mapped through XQ.getIdByName. The ke time, course and building are looked up by their text
     * in the DAOs, and classroom, week range and remark are copied as text. The lookups can only
     * find entries already stored, so ke times, courses and buildings must be saved before this
     * runs.
     */
    static public List<TimeTableItem> getAllTimeTableItemsFromXls(String src, Context context) {
        List<TimeTableItem> ret = new ArrayList<>();
        KeTimeDao keTimeDao = new KeTimeDao(context);
        CourseDao courseDao = new CourseDao(context);
        BuildingDao buildingDao = new BuildingDao(context);
        Workbook workbook = null;
        try {
            // 获取Excel文件对象
            workbook = Workbook.getWorkbook(new File(src)); // 带路径的excel表格名称
            Sheet sheetTable = workbook.getSheet("TimeTable");
            int row = sheetTable.getRows(); // 得到总行数
            for (int i = 1; i < row; i++) {
                // Rows with an empty course cell are skipped, so blank padding rows never become
                // items.
                if (!TextUtils.isEmpty(sheetTable.getCell(2, i).getContents())) {
                    TimeTableItem timetableitem = new TimeTableItem();
                    timetableitem.setDayOfWeek(XQ.getIdByName(sheetTable.getCell(0, i).getContents().trim()));
                    timetableitem.setKeTime(keTimeDao.queryByName(sheetTable.getCell(1, i).getContents()));
                    timetableitem.setCourse(courseDao.query(sheetTable.getCell(2, i).getContents(), sheetTable.getCell(3, i).getContents()));
                    timetableitem.setBuilding(buildingDao.queryFirst(sheetTable.getCell(4, i).getContents()));
                    timetableitem.setClassroomNum(sheetTable.getCell(5, i).getContents());
                    // Day name and week range are trimmed, so stray spaces typed in the sheet do
                    // not break the name lookup or the week text.
                    timetableitem.setWeekOfTerm(sheetTable.getCell(6, i).getContents().trim());
                    timetableitem.setRemark(sheetTable.getCell(7, i).getContents());
                    ret.add(timetableitem);
                }
            }
            workbook.close(); // 关闭资源
        } catch (Exception e) {
            if (workbook != null) workbook.close();
            // A failure on any row drops every item read so far, and the caller gets null.
            ret = null;
        }
        return ret;
    }

    static public List<Building> getAllBuildingFromCsv(String src) {
        List<Building> allBuilding = null;
        CsvReader csvReader = null;
        try {
            allBuilding = new ArrayList<>();
            // The charset is guessed from the file's first line before parsing. readHeaders then
            // consumes that line, so the loop sees data records only.
            csvReader = new CsvReader(src, ',', getCharsetByTextFileFirstLine(src));
            csvReader.readHeaders();
            String building = "";
            Building buildingFromCsvLine = null;
            while (csvReader.readRecord()) {
                building = csvReader.get(4);
                buildingFromCsvLine = new Building(building);
                // The Building is built before the emptiness test but is added only when the name
                // is non-empty and not already in the list.
                if (!TextUtils.isEmpty(building) && !allBuilding.contains(buildingFromCsvLine)) {
                    allBuilding.add(buildingFromCsvLine);
                }
            }
            csvReader.close();
        } catch (Exception e) {
            if (csvReader != null) csvReader.close();
            allBuilding = null;
        }
        return allBuilding;
    }

    /**
     * Reads columns 2 and 3 of every record. Unlike the spreadsheet reader, no emptiness test is
     * applied, so a record with blank fields still yields a Course.
     */
    static public List<Course> getAllCourseFromCsv(String src) {
        List<Course> ret = new ArrayList<>();
        Course c = null;
        CsvReader csvReader = null;
        try {
            csvReader = new CsvReader(src, ',', getCharsetByTextFileFirstLine(src));
            csvReader.readHeaders();
            while (csvReader.readRecord()) {
                String coursestr = csvReader.get(2);
                String teacherstr = csvReader.get(3);
                c = new Course(coursestr, teacherstr);
                if (!ret.contains(c)) {
                    ret.add(c);
                }
            }
            csvReader.close();
        } catch (Exception e) {
            if (csvReader != null) csvReader.close();
            ret = null;
        }
        return ret;
    }

    static public List<KeTime> getAllKeTimeFromCsv(String src) {
        List<KeTime> ret = new ArrayList<>();
        CsvReader csvReader = null;
        try {

            csvReader = new CsvReader(src, ',', getCharsetByTextFileFirstLine(src));
            csvReader.readHeaders();
            // ids are counted from 1 per record, which gives the same ids as the row-index scheme
            // of the spreadsheet reader for the same rows.
            int id = 0;
            while (csvReader.readRecord()) {
                id++;
                String name = csvReader.get(0);
                String start = csvReader.get(1);
                String finish = csvReader.get(2);
                ret.add(new KeTime(id, name, start, finish));
            }
            csvReader.close();
        } catch (Exception e) {
            if (csvReader != null) csvReader.close();
            ret = null;
        }
        return ret;
    }

    static public List<Note> getAllNoteFromCsv(String src) {
        List<Note> ret = new ArrayList<>();
        CsvReader csvReader = null;
        try {
            csvReader = new CsvReader(src, ',', getCharsetByTextFileFirstLine(src));
            csvReader.readHeaders();
            while (csvReader.readRecord()) {
                // Column 0 of each record becomes one note, empty values included.
                String note = csvReader.get(0);
                ret.add(new Note(note));
            }
            csvReader.close();
        } catch (Exception e) {
            if (csvReader != null) csvReader.close();
            ret = null;
        }
        return ret;
    }

    /**
     * Same column mapping and DAO lookups as the spreadsheet version. Here every record becomes an
     * item, including ones with an empty course field, and the same prior imports are needed.
     */
    static public List<TimeTableItem> getAllTimeTableItemsFromCsv(String src, Context context) {
        List<TimeTableItem> ret = new ArrayList<>();
        KeTimeDao keTimeDao = new KeTimeDao(context);
        CourseDao courseDao = new CourseDao(context);
        BuildingDao buildingDao = new BuildingDao(context);
        CsvReader csvReader = null;
        try {
            csvReader = new CsvReader(src, ',', getCharsetByTextFileFirstLine(src));
            csvReader.readHeaders();
            while (csvReader.readRecord()) {
                TimeTableItem timetableitem = new TimeTableItem();
                timetableitem.setDayOfWeek(XQ.getIdByName(csvReader.get(0).trim()));
                timetableitem.setKeTime(keTimeDao.queryByName(csvReader.get(1)));
                timetableitem.setCourse(courseDao.query(csvReader.get(2), csvReader.get(3)));
                timetableitem.setBuilding(buildingDao.queryFirst(csvReader.get(4)));
                timetableitem.setClassroomNum(csvReader.get(5));
                timetableitem.setWeekOfTerm(csvReader.get(6).trim());
                timetableitem.setRemark(csvReader.get(7));
                ret.add(timetableitem);
            }
            csvReader.close();
        } catch (Exception e) {
            if (csvReader != null) csvReader.close();
            // Any failure discards everything and returns null.
            ret = null;
        }
        return ret;
    }

    /**
     * 获取数据库中的所有不重复的，不为""的教室名字
     */
    static public List<String> getAllClassroomNum(Context context) {
        // A linear contains check keeps names in the order findAllData returns them and drops null
        // or empty ones. Unlike the raw-query versions below, the result is not sorted.
        List<TimeTableItem> timeTableItems = new TimeTableItemDao(context).findAllData();
        List<String> ClassroomNum = new ArrayList<>();
        String c = null;
        for (int i = 0; i < timeTableItems.size(); i++) {
            c = timeTableItems.get(i).getClassroomNum();
            if (!TextUtils.isEmpty(c) && !ClassroomNum.contains(c)) {
                ClassroomNum.add(c);
            }
        }
        return ClassroomNum;
    }

    /**
     * 获取数据库中的所有不重复的，不为""的教室名字，按名称排序
     */
    static public List<String> getAllClassroomNumRaw(Context context) {
        List<String> ClassroomNum = new ArrayList<>();
        try {
            DBHelper dbHelper = DBHelper.getInstance(context);
            // DISTINCT leaves at most one empty string in the rows, so the single remove call
            // below is enough to drop it. Each raw row is a String[] whose element 0 is this
            // column.
            String sql = "SELECT DISTINCT classroomNum FROM  timetableitems ";
            GenericRawResults<String[]> rawResults = dbHelper.getBeanDao(TimeTableItem.class).queryRaw(sql);
            ClassroomNum = new ArrayList<>();
            for (String[] row : rawResults) {
                ClassroomNum.add(row[0]);
            }
            // 把没有教室号的，去掉，""
            ClassroomNum.remove("");
            Collections.sort(ClassroomNum);
            rawResults.close();
        } catch (SQLException | IOException e) {
            // On a query failure the error is logged and the list built so far, possibly empty, is
            // returned.
            LogUtil.error(e);
        }
        return ClassroomNum;
    }

    static public List<String> getAllClassroomNumRaw2(Context context) {

        List<String> ClassroomNum = new ArrayList<>();
        try {
            DBHelper dbHelper = DBHelper.getInstance(context);
            String sql = "SELECT DISTINCT classroomNum FROM  timetableitems ";

            // The mapper returns column 0 of each row, so getResults yields a List<String>
            // directly instead of needing a copy loop.
            GenericRawResults<String> rawResults = dbHelper.getBeanDao(TimeTableItem.class).queryRaw(sql, new RawRowMapper<String>() {
                @Override
                public String mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                    // 结果行中的第一列即教室号
                    return resultColumns[0];
                }
            });

            // getResults reads every remaining row into memory before the empty entry is removed
            // and the list sorted.
            ClassroomNum = rawResults.getResults();
            ClassroomNum.remove("");
            Collections.sort(ClassroomNum);
            rawResults.close();
        } catch (SQLException | IOException e) {
            LogUtil.error(e);
        }
        return ClassroomNum;
    }

    /**
     * 获取数据库中的所有不重复的楼名，按名称排序
     */
    static public List<String> getAllBuildingName(Context context) {
        List<Building> buildings = new BuildingDao(context).findAllData();
        // The HashSet drops duplicate names but has no useful order, so its contents are copied
        // into a list and sorted to give an alphabetical result.
        Set<String> buildingnames = new HashSet<String>();
        List<String> buildingnamesOrderByString = null;
        for (Building building : buildings) {
            buildingnames.add(building.getName());
        }
        buildingnamesOrderByString = new ArrayList<>(buildingnames);
        Collections.sort(buildingnamesOrderByString);
        return buildingnamesOrderByString;
    }

    /**
     * 从下标i开始，按列表顺序查找与其连续连课的最后一节课
     */
    static public TimeTableItem wxxh2(TimeTableItem timetableitem, int i, List<TimeTableItem> timetableitems) {
        // Walks forward while each item is lianke with the one at the next list position and
        // returns the last item of that run; at the last index there is nothing left to compare.
        // Example: if items 0 and 1 are linked but 1 and 2 are not, starting from i = 0 it
        // recurses once and returns item 1.
        if (i == timetableitems.size() - 1) {
            return timetableitem;
        }
        if (timetableitem.isLianke(timetableitems.get(i + 1))) {
            return wxxh2(timetableitems.get(i + 1), i + 1, timetableitems);
        } else {
            return timetableitem;
        }
    }

    // 查询当前时间表项与其后连续连课的课程，以课时id作为下一项的下标
    static public TimeTableItem wxxh(TimeTableItem timetableitem, List<TimeTableItem> timetableitems) {
        int size = timetableitems.size();
        // Uses the ke time id as a list index. An item with id k is expected at index k - 1, so
        // index k holds the following slot. This needs a list with one entry per ke time in id
        // order, empty slots included. The item whose id equals the list size is the last slot and
        // ends the walk.
        if (timetableitem.getKeTime().getId() == size) {
            return timetableitem;
        }
        int index = timetableitem.getKeTime().getId();
        if (timetableitem.isLianke(timetableitems.get(index))) {

            return wxxh(timetableitems.get(index), timetableitems);
        } else {
            return timetableitem;
        }
    }

    static public List<LiankeTimeTableItem> dealnjieLianke2(List<TimeTableItem> timetableitems) {
        List<LiankeTimeTableItem> list_ltt = new ArrayList<>();

        LiankeTimeTableItem ltt = null;
        TimeTableItem start_itme = null;
        TimeTableItem fin_itme = null;
        int numOfItems = timetableitems.size();
        // i moves forward by getLianKeNum of the span just built (the - 1 + 1 cancel), so the next
        // span begins that many entries later. ltt is always assigned in the body before the first
        // update runs.
        for (int i = 0; i < numOfItems; i = i + ltt.getLianKeNum() - 1 + 1) {
            start_itme = timetableitems.get(i);
            fin_itme = wxxh2(timetableitems.get(i), i, timetableitems);
            // Each span runs from the item at i to the last item linked to it, as found by wxxh2.
            ltt = new LiankeTimeTableItem(start_itme, fin_itme);
            list_ltt.add(ltt);
        }
        return list_ltt;
    }

    static public List<LiankeTimeTableItem> dealnjieLianke(List<TimeTableItem> timetableitems) {
        List<LiankeTimeTableItem> list_ltt = new ArrayList<>();

        LiankeTimeTableItem ltt = null;
        TimeTableItem start_itme = null;
        TimeTableItem fin_itme = null;

        int numOfItems = timetableitems.size();
        // 下一项从连课最后一节之后开始，其下标等于最后一节的课时id
        for (int i = 0; i < numOfItems; i = fin_itme.getKeTime().getId() - 1 + 1) {
            start_itme = timetableitems.get(i);
            // Example: if the run that starts at index 0 ends at the item with ke time id 3, the
            // next pass starts at index 3, the fourth slot. The loop ends once a run ends at id
            // numOfItems.
            fin_itme = wxxh(timetableitems.get(i), timetableitems);
            ltt = new LiankeTimeTableItem(start_itme, fin_itme);
            list_ltt.add(ltt);
        }
        return list_ltt;
    }

    /**
     * Wraps every item in its own single-lesson span, with no merging, keeping list order.
     */
    static public List<LiankeTimeTableItem> dealnjieLiankeDAN(List<TimeTableItem> timetableitems) {
        List<LiankeTimeTableItem> list_ltt = new ArrayList<>();

        LiankeTimeTableItem ltt = null;
        TimeTableItem start_itme = null;
        int numOfItems = timetableitems.size();
        for (int i = 0; i < numOfItems; i++) {
            start_itme = timetableitems.get(i);
            ltt = new LiankeTimeTableItem(start_itme);
            list_ltt.add(ltt);
        }
        return list_ltt;
    }

    /**
     * 生成第whichweek周的星期列表，依设置决定是否显示周末及一周从周日还是周一开始
     */
    static public List<XQ> getGV_XQ_DATA(final int whichweek) {
        // Without weekends only the first five entries are used: Monday to Friday.
        final boolean show_weekend = SPUtil.getValue("show_weekend_for_wg", true);
        final int numofXQ = show_weekend ? 7 : 5;
        List<XQ> xqList = new ArrayList<XQ>();
        // The Sunday-first id array is used only when the week starts on Sunday and weekends are
        // shown. With weekends hidden, the Monday-first ids are used whatever the week start.
        // Every entry carries whichweek.
        if (WDTUtil.isWeekBegin_7() && SPUtil.getValue("show_weekend_for_wg", true)) {
            for (int i = 0; i < numofXQ; i++) {
                xqList.add(new XQ(XQ.ids_7[i], whichweek));
            }
        } else {
            for (int i = 0; i < numofXQ; i++) {
                xqList.add(new XQ(XQ.ids[i], whichweek));
            }
        }
        return xqList;
    }

    static public List<KeTime> getGV_KT_DATA(final Context context) {
        return new KeTimeDao(context).findAllData();
    }

    /**
     * Convenience overload that uses the number of stored ke times as the slot count.
     */
    static public List<TimeTableItem> getGV1_KB_DATA(final Context context, final int whichweek, final int whichday) {
        final KeTimeDao keTimeDao = new KeTimeDao(context);
        final int numOfKeTimes = keTimeDao.getAllKeTimeNum();
        return getGV1_KB_DATA(context, whichweek, whichday, numOfKeTimes);
    }

    static public List<TimeTableItem> getGV1_KB_DATA(final Context context, final int whichweek, final int whichday, final int numOfKeTimes) {
        List<TimeTableItem> londata = null;
        final TimeTableItemDao timeTableItemDao = new TimeTableItemDao(context);
        // Picks the DAO query that matches the configured first day of the week; whichweek,
        // whichday and the slot count are passed through unchanged.
        if (WDTUtil.isWeekBegin_1()) {
            londata = timeTableItemDao.findAllKeOfCurrentWeekYaoShangKeWithEmpty_ks_xq1(whichweek, whichday, numOfKeTimes);
        } else {
            londata = timeTableItemDao.findAllKeOfCurrentWeekYaoShangKeWithEmpty_ks_xq7(whichweek, whichday, numOfKeTimes);
        }
        return londata;
    }

    // 从数据库读取指定天的课程
    static public List<LiankeTimeTableItem> getGV2_KB_DATA(final Context context, final int whichweek, final int whichday) {
        List<TimeTableItem> londata = null;
        LogUtil.verbose("从数据库读取数据！" + whichweek + "-" + whichday);
        TimeTableItemDao timeTableItemDao = new TimeTableItemDao(context);
        londata = timeTableItemDao.findKeOf_Dijizhou_XQJ_4Gridview2WithEmptyCourse(whichweek, whichday);
        // The per-slot rows from the DAO are merged into consecutive-lesson spans before being
        // returned.
        List<LiankeTimeTableItem> list_ltt = dealnjieLianke(londata);
        return list_ltt;
    }

    /**
     * 获取单天的课程数据，没有课程的节次各项置为""
     * 
     * @param context
     * @param whichweek 第几周
     * @param whichday 星期几
     * @return
     */
    static public List<Map<String, String>> getGridView2_KBData_FromDB(final Context context, final int whichweek, final int whichday) {
        List<TimeTableItem> londata = null;
        TimeTableItemDao timeTableItemDao = new TimeTableItemDao(context);
        // The DAO rows include empty slots, and dealnjieLianke turns them into spans. Each span
        // becomes one map, in the order the spans come back.
        londata = timeTableItemDao.findKeOf_Dijizhou_XQJ_4Gridview2WithEmptyCourse(whichweek, whichday);

        List<LiankeTimeTableItem> list_ltt = dealnjieLianke(londata);
        List<Map<String, String>> data_item;
        data_item = new ArrayList<Map<String, String>>();
        Map<String, String> itemMap;

        for (int i = 0; i < list_ltt.size(); i++) {
            LiankeTimeTableItem tti = list_ltt.get(i);
            itemMap = new HashMap<String, String>();
            // A span whose first item has a course gets ids, lesson count and ke time labels from
            // the span, and day, weeks, remark, course, teacher and address from that first item.
            if(tti.getKS().getCourse() != null) {
                itemMap.put("id", tti.getIdsToString());
                itemMap.put("jieshu", "" + tti.getLianKeNum());
                itemMap.put("dayOfWeek", "" + tti.getKS().getDayOfWeek());
                itemMap.put("lessonOfDay_flag", tti.getKetimeIdsToString());
                itemMap.put("lessonOfDay", tti.getKeTimeString());
                itemMap.put("weekOfTerm", tti.getKS().getWeekOfTerm());
                itemMap.put("remark", tti.getKS().getRemark());
                itemMap.put("course", tti.getKS().getCourse().getName());
                itemMap.put("teacher", tti.getKS().getCourse().getTeacher());
                itemMap.put("building_classroomNum", tti.getKS().getAddress());
            }
            else {
                // An empty slot gets blank text, a count of 1 and its own ke time id as
                // lessonOfDay_flag, so every map carries the same keys.
                itemMap.put("id", "");
                itemMap.put("jieshu", "1");
                itemMap.put("dayOfWeek", "" + tti.getKS().getDayOfWeek());
                itemMap.put("lessonOfDay_flag", "" +tti.getKS().getKeTime().getId());
                itemMap.put("lessonOfDay", "");
                itemMap.put("weekOfTerm", "");
                itemMap.put("remark", "");
                itemMap.put("course", "");
                itemMap.put("teacher", "");
                itemMap.put("building_classroomNum", "");
            }
            data_item.add(itemMap);
        }

        return data_item;

    }

    public static boolean delKB2CacheFilesNoUsed(Context context) {
        // Cache files end with "_" plus the database's last-modified time plus ".json". Any file
        // in the files directory without the current suffix, whether a cache file or not, is
        // deleted, while directories are left alone.
        String okfileSubfix = "_" + context.getDatabasePath("database.db").lastModified() + ".json";
        File[] files = context.getFilesDir().listFiles();
        boolean del = false;
        for (int i = 0; i < files.length; i++) {
            String filename = files[i].getName();
            if (!filename.endsWith(okfileSubfix) && files[i].isFile()) {// 只删除文件,不删除目录
                del = files[i].delete();
            } else {
                del = true;
            }
        }
        // The result reflects only the last entry checked: true if it was kept or deleted, false
        // if its deletion failed. An empty directory returns false.
        return del;
    }

    /**
     * 返回当前时间所处的课时，没有则返回null
     * 
     * @param context
     * @param c
     */
    public static KeTime getCurrentKeTimeOfNow(Context context, final Calendar c) {
        List<KeTime> all_kets = null;
        try {
            all_kets = new KeTimeDao(context).findAllData(); // 所有的ketimes
            KeTime t = null;
            for (int i = 0; i < all_kets.size(); i++) {
                t = all_kets.get(i);
                // The tests are strict, so a time exactly at a start or finish boundary matches no
                // ke time. If ranges overlap, the first match in DAO order wins. Exceptions are
                // logged and end in null.
                if (t.getStartCalendar_Today().before(c) && t.getFinishCalendar_Today().after(c)) { // 开始时间早于当前时间,且结束时间晚于当前时间
                    return t;
                }
            }
        } catch (Exception e) {
            LogUtil.error("Tools.getNextKeOfNow方法", e.getMessage());
        }
        return null;
    }

    /**
     * 返回当天在当前时间之后开始的第一节课，没有则返回null
     * 
     * @param context
     * @param c
     */
    public static TimeTableItem getNextKeOfNow(Context context, final Calendar c) {
        // Collects every ke time that starts after c, in DAO order, then asks the DAO for the
        // class on c's weekday in each of those slots in turn. Example: at 09:10 with slots
        // starting 08:00, 10:00 and 14:00, the second and third slots are candidates; if the
        // second is free and the third has a class, that class is returned.
        TimeTableItem nextClass = null;
        List<Integer> ketimeIds_starting_after_c = null;
        List<KeTime> all_kets = null;
        try {
            ketimeIds_starting_after_c = new ArrayList<Integer>();
            all_kets = new KeTimeDao(context).findAllData(); // 所有的ketimes
            // No stored ke times, or none left later today, returns null without querying
            // timetable items.
            if (all_kets.size() == 0) {
                return nextClass;
            }
            KeTime t = null;
            for (int i = 0; i < all_kets.size(); i++) {
                t = all_kets.get(i);
                if (t.getStartCalendar_Today().after(c)) { // 开始时间晚于当前时间
                    ketimeIds_starting_after_c.add(t.getId());
                }
            }
            if (ketimeIds_starting_after_c.size() == 0) {
                return nextClass;
            }
            for (int i = 0; i < ketimeIds_starting_after_c.size(); i++) {
                nextClass = new TimeTableItemDao(context).queryKeByXqjAndKetime(XQ.getIdByCalendar(c), ketimeIds_starting_after_c.get(i));

                if (nextClass != null) {
                    break;
                }
            }
        } catch (Exception e) {
            LogUtil.error("Tools.getNextKeOfNow方法", e.getMessage());
            // Any exception is logged and treated as no next class.
            return null;
        }
        if (nextClass == null) {
            return null;
        } else {
            return nextClass;
        }
    }

    /***
     * 展示当天开课课程 1 需要显示当天的所有上课信息： 2 过滤，当前第几周
     * 
     * @param context
     * @param isFilterByCurWeek 是否过滤，根据当前周
     * @param whichday
     * @return
     */
    public static List<TimeTableItem> getTodayKes(Context context, boolean isFilterByCurWeek, int whichday) {
        TimeTableItemDao timeTableItemDao = new TimeTableItemDao(context);
        // Chooses whether the DAO keeps only the current week's classes on whichday or returns that
        // day's classes for every week.
        return isFilterByCurWeek ? timeTableItemDao.queryCurZhouKesBy(whichday) : timeTableItemDao.queryAllZhouKesBy(whichday);
    }

    public static List<TimeTableItem> getWeekKes4Widget3(final Context context, final int week, final int whichday, final int maxKeNum4Widget) {
        // Passes the widget's lesson limit where the convenience overload would pass the stored ke
        // time count.
        return Tools.getGV1_KB_DATA(context, week, whichday, maxKeNum4Widget);
    }

    /*
     * 以GB2312读取文件第一行，若该行能被GB2312编码则认为文件是GBK编码，否则为UTF-8
     * 
     * @param filePath 文件路径
     *
     * @return 文件编码
     */
    static public Charset getCharsetByTextFileFirstLine(String filePath) {
        File file = null;
        FileInputStream fis = null;
        String defaultCharset = "";
        String charsetName = "";
        try {
            file = new File(filePath);
            fis = new FileInputStream(file);
            defaultCharset = "GB2312";
            // The first line is decoded as GB2312 and then tested for whether GB2312 can encode it
            // back. Bytes that are not valid GB2312 decode to the replacement character, which
            // GB2312 cannot encode, so such a line gives UTF-8; a line of plain ASCII gives GBK.
            // GBK is returned because it is a superset of GB2312.
            InputStreamReader isr = new InputStreamReader(fis, defaultCharset);
            BufferedReader br = new BufferedReader(isr);
            String line = br.readLine();
            if (Charset.forName(defaultCharset).newEncoder().canEncode(line)) {
                charsetName = "GBK";
            } else {
                charsetName = "UTF-8";
            }
        } catch (Exception e) {
            // Any exception, for example from an unreadable file, falls back to UTF-8.
            charsetName = "UTF-8";
        } finally {
            // Closing the stream in finally also releases the file when the reader setup or
            // charset test throws; the reader wraps this same stream.
            try { if (fis != null) fis.close(); } catch (IOException ignore) { }
        }
        return Charset.forName(charsetName);
    }

    public static String getJSONStringFromMapDatas(Context context, List<Map<String, String>> datas) {

        // Each map becomes one JSON object and list order is kept in the array;
        // getMapDatasFromJSONString reads this format back. A failed put is only printed, which
        // leaves that key out.
        JSONArray allMap = new JSONArray();
        for (int i = 0; i < datas.size(); i++) {
            Iterator<Map.Entry<String, String>> itor = datas.get(i).entrySet().iterator();
            JSONObject jsonOb = new JSONObject();
            while (itor.hasNext()) {
                Map.Entry<String, String> entry = itor.next();
                try {
                    jsonOb.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            allMap.put(jsonOb);
        }
        return allMap.toString();
    }

    public static List<Map<String, String>> getMapDatasFromJSONString(Context context, String readString) {
        List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
        try {
            // Malformed input stops parsing and returns the maps read so far, so an empty string
            // gives an empty list.
            JSONArray allMapJsonArray = new JSONArray(readString);
            for (int i = 0; i < allMapJsonArray.length(); i++) {

                // 以下2个步骤是取得map
                JSONObject jsob = allMapJsonArray.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                // names() is null for an object with no keys, which becomes an empty map.
                // getString turns non-string JSON values into their text.
                JSONArray jsonArray = jsob.names();
                if (jsonArray != null) {
                    for (int index = 0; index < jsonArray.length(); index++) {
                        map.put(jsonArray.getString(index), jsob.getString(jsonArray.getString(index)));
                    }
                }
                // 把本行课程的map添加至列表
                datas.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return datas;
    }

    public static List<Map<String, String>> getGridView2_KBData_FromFile(Context context, final int whichweek, final int whichday) throws IOException {
        // Example: week 3, day 2 with timestamp T reads GRID2_D3Z_XQ2_T.json. A missing file gives
        // an empty string from getStringFromFile and so an empty list, with no fallback to the
        // database.
        String filename = "GRID2_D" + whichweek + "Z_XQ" + whichday + "_" + context.getDatabasePath("database.db").lastModified() + ".json";
        String readString = Tools.getStringFromFile(context, filename);
        List<Map<String, String>> readMapDatas = Tools.getMapDatasFromJSONString(context, readString);
        return readMapDatas;
    }

    public static List<Map<String, String>> getGridView2_KBData(Context context, final int whichweek, final int whichday) throws IOException {
        String filename = "GRID2_D" + whichweek + "Z_XQ" + whichday + "_" + context.getDatabasePath("database.db").lastModified() + ".json";
        List<Map<String, String>> readMapDatas = new ArrayList<Map<String, String>>();
        // getFileStreamPath points into the app's private files directory, the same place
        // openFileOutput and openFileInput use.
        File f = context.getFileStreamPath(filename);
        // 没有缓存文件，从数据库读取并写入缓存文件
        if (!f.exists() || !f.isFile()) {
            LogUtil.verbose("从数据库读取数据！" + whichweek + "-" + whichday);
            readMapDatas = Tools.getGridView2_KBData_FromDB(context, whichweek, whichday);
            // The fresh data is written back, so later calls under the same database timestamp
            // read the file instead of querying.
            Tools.saveStringToFile(context, filename, Tools.getJSONStringFromMapDatas(context, readMapDatas));
        } else {// 有缓存文件，读取文件
            String readString = Tools.getStringFromFile(context, filename);
            LogUtil.verbose("从缓存文件读取数据！" + whichweek + "-" + whichday);
            readMapDatas = Tools.getMapDatasFromJSONString(context, readString);
        }
        return readMapDatas;
    }


    public static boolean exeTask(Context context) throws IOException {
        // The timestamp is read once, so every file from this run shares one suffix.
        long lastModified_timestamp = context.getDatabasePath("database.db").lastModified();
        // Covers weeks 1 to the stored term length (20 if unset) and all seven days, for example
        // 140 files for 20 weeks. It always returns true, because write errors are caught inside
        // saveStringToFile.
        for (int whichweek = 1; whichweek <= SPUtil.getValue("all_weeks_num", 20); whichweek++) {
            for (int whichday = 1; whichday <= 7; whichday++) {
                List<Map<String, String>> kbDatas = getGridView2_KBData_FromDB(context, whichweek, whichday);
                String jSONStringFromMapDatas = Tools.getJSONStringFromMapDatas(context, kbDatas);//将课程数据变为“文字” 才能进行“文件写入”
                Tools.saveStringToFile(context, "GRID2_D" + whichweek + "Z_XQ" + whichday + "_" + lastModified_timestamp + ".json", jSONStringFromMapDatas);//“文字”需要在“文件”里进行保存
            }
        }
        return true;
    }

    /**
     * @param context
     * @param filename
     * @param content
     * @throws IOException
     */
    public static void saveStringToFile(final Context context, final String filename, final String content) throws IOException {
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any existing file of that name. getBytes uses the platform
            // default charset, which on Android is UTF-8 and so matches the UTF-8 decoding in
            // getStringFromFile.
            fos = context.openFileOutput(filename, Context.MODE_PRIVATE);//创建文件
            fos.write(content.getBytes());//向文件写入内容
            fos.close();//关闭文件流
        } catch (Exception e) {
            // Only an IOException from closing can escape; other write errors are printed and the
            // method returns normally.
            if (fos != null) fos.close();
            e.printStackTrace();
        }
    }

    public static String getStringFromFile(Context context, String filename) throws IOException {
        String read = "";
        try {
            FileInputStream inputStream = context.openFileInput(filename);//打开文件    //提示：data/data/包名/忽略
            // available() is taken as the file size, and one read fills the buffer. A missing or
            // unreadable file is caught and gives an empty string.
            byte[] bytes = new byte[inputStream.available()];//新建字节数组
            inputStream.read(bytes);//将文件中的内容写入字节数组
            read = new String(bytes, "utf-8");//将字节数组按照编码方式toString
            inputStream.close();//关闭文件流
        } catch (Exception e) {
            e.printStackTrace();
        }
        return read;
    }

    /**
     * Uses the same JSON layout as getJSONStringFromMapDatas, but stores it under key in the
     * MapDatas preferences file instead of a cache file.
     */
    public static void saveMapDatas(Context context, String key, List<Map<String, String>> datas) {
        JSONArray allMap = new JSONArray();
        for (int i = 0; i < datas.size(); i++) {
            Iterator<Map.Entry<String, String>> itor = datas.get(i).entrySet().iterator();
            JSONObject jsonOb = new JSONObject();
            while (itor.hasNext()) {
                Map.Entry<String, String> entry = itor.next();
                try {
                    jsonOb.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            allMap.put(jsonOb);
        }

        SharedPreferences mySharedPreferences = context.getSharedPreferences("MapDatas", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(key, allMap.toString());
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so
        // getMapDatas sees the value immediately.
        editor.apply();
    }

    public static List<Map<String, String>> getMapDatas(Context context, String key) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences("MapDatas", Context.MODE_PRIVATE);
        // A missing key gives an empty string, which fails to parse and so returns an empty list.
        String readString = mySharedPreferences.getString(key, "");
        List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
        try {
            JSONArray allMapJsonArray = new JSONArray(readString);
            for (int i = 0; i < allMapJsonArray.length(); i++) {

                // 以下2个步骤是取得map
                JSONObject jsob = allMapJsonArray.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                JSONArray jsonArray = jsob.names();
                if (jsonArray != null) {
                    for (int index = 0; index < jsonArray.length(); index++) {
                        map.put(jsonArray.getString(index), jsob.getString(jsonArray.getString(index)));
                    }
                }
                // 把本行课程的map添加至列表
                datas.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return datas;

    }
}
