/*
 * Timetable entry persisted by ORMLite, holding a weekday, a period (KeTime), a course, a
 * building, a classroom, a week-of-term string, a remark and a colour. The week string is parsed
 * by ZHTool into week numbers on each use, for conflict checks, week membership and the live
 * status. Display helpers build plain text, widget HTML and notification strings. isLianke decides
 * whether two entries are adjacent periods of the same class, which is the condition for merging
 * them into a LiankeTimeTableItem.
 */
package hovn.app.utimetable.bean;

import android.text.Html;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import hovn.app.utimetable.test.ArrayUtil;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.util.ZHTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

@DatabaseTable(tableName = "timetableitems")
public class TimeTableItem extends AppItem{
    /**
     * Position of an entry relative to now: DIS outside the current week, YET once ended, ING
     * while running, NOT before it starts.
     */
    public enum UttStatus{
        DIS(-2, "DIS-T-无需上的课"),//本周不需要上的课
        YET(-1, "YET-W-已经上的课"),
        ING(0, "ING-D-正在上的课"),
        NOT(1, "NOT-W-等待上的课")
        ;
        public final int value;
        public final String label;
        UttStatus(int value, String label) {
            this.value = value;
            this.label = label;
        }
    }


    /**
     * The database assigns the id on insert; until then it keeps the int default of 0.
     */
    @DatabaseField(generatedId = true)
    int id;

    @DatabaseField
    int dayOfWeek;

    /**
     * foreignAutoRefresh makes ORMLite load the referenced KeTime row whenever this item is read;
     * the same applies to course and building.
     */
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true, columnName = "ketime_id")
    KeTime keTime;

    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true, columnName = "course_id")
    Course course;

    /**
     * Stored as raw text; its meaning comes only from ZHTool.ZH_String2Integers.
     */
    @DatabaseField
    String weekOfTerm;

    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true, columnName = "building_id")
    Building building;

    @DatabaseField
    String classroomNum;

    /**
     * Colour also takes part in the isLianke check, so entries with different colours never merge.
     */
    @DatabaseField(canBeNull = true)
    int bgColor;

    @DatabaseField
    String remark;

    public TimeTableItem(){

    }

    public TimeTableItem(int dayOfWeek, KeTime keTime, Course course, Building building, String classroomNum, String weekOfTerm, String remark, int color){
        this.bgColor = color;
        this.dayOfWeek = dayOfWeek;
        this.keTime = keTime;
        this.weekOfTerm = weekOfTerm;
        this.classroomNum = classroomNum;
        this.remark = remark;
        this.course = course;
        this.building = building;
    }


    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public KeTime getKeTime() {
        return keTime;
    }

    public void setKeTime(KeTime keTime) {
        this.keTime = keTime;
    }

    public String getWeekOfTerm() {
        return weekOfTerm;
    }

    public void setWeekOfTerm(String weekOfTerm) {
        this.weekOfTerm = weekOfTerm;
    }

    public String getClassroomNum() {
        return classroomNum;
    }

    public void setClassroomNum(String classroomNum) {
        this.classroomNum = classroomNum;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public Building getBuilding() {
        return building;
    }

    public void setBuilding(Building building) {
        this.building = building;
    }


    @Override
    public boolean equals(Object obj) {
        // Two entries are equal if their ids match or if every descriptive field matches; items
        // not yet inserted both hold id 0 and so match through the id check.
        boolean sameId = false;
        boolean detail = false;
        if(obj instanceof TimeTableItem){
            final TimeTableItem tt = (TimeTableItem) obj;

            // ID相同即视为同一项:
            sameId = (tt.getId() == this.id);

            //否则所有属性必须一致:
            detail = (Objects.equals(tt.getBuilding(), this.building) && tt.getDayOfWeek() == this.dayOfWeek && Objects.equals(tt.getKeTime(), this.keTime) && Objects.equals(tt.getWeekOfTerm(), this.weekOfTerm) && Objects.equals(tt.getClassroomNum(), this.classroomNum) && Objects.equals(tt.getRemark(), this.remark) && Objects.equals(tt.getCourse(), this.course));
        }
        return sameId || detail;
    }
    @Override
    public String toString() {
        String week = "星期：" + XQ.getName1ById(dayOfWeek) + "\n";
        String ket = "时间：" + getKeTimeString() + "\n";
        String wot = "周数：" + weekOfTerm + "周\n";
        // Dereferences course, so an entry with no course throws here.
        String cna = "科目：" + course.getName() + "\n";
        String ctn = "老师：" + course.getTeacher() + "\n";
        String add = "地点：" + getAddress() + "\n";
        String rkk = "备注：" + getRemarkShowString();

        return week + ket + wot + cna + ctn + add + rkk;
    }

    /**
     * Wrapping the single id in a list gives this class the same getIds/getKetimeIds shape as
     * LiankeTimeTableItem.
     */
    public List<Integer> getIds() {
        List<Integer> rList = new ArrayList<>();
        rList.add(id);
        return rList;
    }

    public List<Integer> getKetimeIds() {
        List<Integer> rList = new ArrayList<>();
        rList.add(keTime.getId());
        return rList;
    }

    public String getIdsToString() {
        return Integer.toString(id);
    }

    public String getKetimeIdsToString() {
        return Integer.toString(keTime.getId());
    }

    /**
     * 本课与待检测课是否时间发生冲突。
     * 若星期、节次相同且周数有交集，返回true，否则false；出现异常时返回false。
     */
    public boolean checkTimeConflict(Object o){
        boolean flag = false;
        try{
            if(o instanceof TimeTableItem){
                TimeTableItem tti = (TimeTableItem) o;

                // Weeks overlap when the parsed lists share any value, e.g. [1, 2, 3] and [3, 4]
                // share week 3.
                final boolean weekOK = (ArrayUtil.intersect(tti.getIntListOfWeekOfTerm(), getIntListOfWeekOfTerm()).size() > 0);
                // A conflict needs the same weekday, an equal KeTime according to KeTime.equals,
                // and at least one shared week.
                flag =  ((tti.getDayOfWeek() == dayOfWeek) && (tti.getKeTime().equals(keTime)) && weekOK);
            }
        } catch (Exception e){

        }
        return flag;
    }

    /**
     * A null or empty remark shows a placeholder.
     */
    public String getRemarkShowString(){return TextUtils.isEmpty(remark) ? "[无备注]" : remark;}
    /**
     * Building name and classroom number are joined with no separator, and a null building throws.
     */
    public String getAddress(){return building.getName() + classroomNum;}
    public String getKeTimeString() {
        return keTime.toString();
    }
    public CharSequence getShowTextForWidget() {
        getCourse().getBgColor();

        String week = "星期：" + XQ.getName1ById(dayOfWeek);
        String kts = "时间：" + getKeTimeString();
        String wots = "<b>周数：" + weekOfTerm + "周</b>";
        String name = "科目：" + course.getName();
        String tsnm = "老师：" + course.getTeacher();
        String addr = "地点：" + getAddress();
        String rmkk = "备注：" + getRemarkShowString();
        // Parts are joined with <br>, and the week line is wrapped in <b>; Html.fromHtml turns
        // this into styled text for the widget.
        String showText = week + "<br>" + kts + "<br>" + wots + "<br>" + name + "<br>" + tsnm + "<br>" + addr + "<br>" + rmkk;
        return Html.fromHtml(showText);
    }

    public CharSequence getPopDlgText() {
        return toString();
    }

    /**
     * Re-parses weekOfTerm on every call, with no caching.
     */
    public List<Integer> getIntListOfWeekOfTerm(){
        return ZHTool.ZH_String2Integers(weekOfTerm);
    }
    public int[] getIntArrayOfWeekOfTerm() {
        List<Integer> lst = getIntListOfWeekOfTerm();
        final int size = lst.size();
        int[] iaWoT = new int[size];
        for (int i = 0; i < size; ++i){
            iaWoT[i] = lst.get(i);
        }
        return iaWoT;
    }
    /**
     * djz is a week number checked against the parsed week list.
     */
    public boolean yaoShangKe(int djz){return getIntListOfWeekOfTerm().contains(djz);}
    public boolean isEmptyKe(){return getCourse() == null;}
    public boolean isCurrentWeekDeKe() {return getIntListOfWeekOfTerm().contains(WDTUtil.getCurDjzOfTerm());}
    public boolean isCurrentDayDeKe() {return dayOfWeek == XQ.getIdOfToday();}
    public UttStatus getUttStatus() {

        // Outside the current week the result is DIS whatever the day or time, so the time checks
        // below apply only within the current week.
        if(!isCurrentWeekDeKe()){
            return UttStatus.DIS;
        }
        // Start and end moments are built for this entry's weekday in the current week; an entry
        // earlier in the week is therefore YET and a later one NOT.
        Calendar ks = WDTUtil.getCalendarByXQ_KT(new XQ(dayOfWeek, WDTUtil.getCurDjzOfTerm()), keTime, true);
        Calendar js = WDTUtil.getCalendarByXQ_KT(new XQ(dayOfWeek, WDTUtil.getCurDjzOfTerm()), keTime, false);
        Calendar cur = Calendar.getInstance();
        // Ended is tested before not-started; a moment at or between start and end falls through
        // to ING, e.g. 10:30 for 10:00~11:40.
        if(js.before(cur)){
            return UttStatus.YET;
        }
        if(ks.after(cur)){
            return UttStatus.NOT;
        }
        return UttStatus.ING;
    }
    public String getNotificationTitle() {return "《" + course.getName() + "》";}
    /**
     * Reads keTime.startTime directly, so the message gives only the arrival deadline.
     */
    public String getNotificationMsg() {return "请于" + keTime.startTime + "前到达" + getAddress();}

    public boolean isLianke(TimeTableItem other){
        // Both entries need courses, and all descriptive fields must match. Their KeTime ids must
        // differ by exactly 1 in either direction, so periods 3 and 4 qualify but 3 and 5 do not.
        // weekOfTerm is compared with equals on this side, so a null week string here throws.
        return this.course != null
                && other.getCourse() != null
                && this.bgColor == other.getBgColor()
                && this.dayOfWeek == other.getDayOfWeek()
                && this.weekOfTerm.equals(other.getWeekOfTerm())
                && Objects.equals(this.classroomNum, other.getClassroomNum())
                && Objects.equals(this.remark, other.getRemark())
                && this.course.equals(other.getCourse())
                && Objects.equals(this.building, other.getBuilding())
                && Math.abs(other.getKeTime().getId() - this.keTime.getId()) == 1;
    }
}
