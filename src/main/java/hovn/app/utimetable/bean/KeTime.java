/*
 * Lesson-period row keyed by a caller-assigned period number rather than a generated id, with
 * start and finish times kept as text. WDTUtil turns that text into today's calendars. The checked
 * flag carries selection state in the UI and is not stored.
 */
package hovn.app.utimetable.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import hovn.app.utimetable.util.WDTUtil;

import java.util.Calendar;

/**
 * 课时（第几节课）：编号由程序指定（1..n，即第几节），开始、结束时间为 HH:mm；编号相同即视为同一课时
 */
@DatabaseTable(tableName = "ketime")
public class KeTime extends Bean {

    /**
     * id = true makes this a primary key that ORMLite does not generate, so the caller must set it
     * before saving.
     */
    @DatabaseField(id = true)
    int id;

    @DatabaseField
    String name;

    @DatabaseField
    String startTime;

    @DatabaseField
    String finishTime;

    // 选择课时时的勾选状态，不保存
    boolean checked;

    public KeTime() {

    }

    public KeTime(int id, String name, String startTime, String finishTime) {
        this.id = id;
        this.name = name;
        this.startTime = startTime;
        this.finishTime = finishTime;
    }

    @Override
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * 今天的上课时间
     */
    public Calendar getStartCalendar_Today() {
        return WDTUtil.getTimeCalendarByString(startTime);
    }

    /**
     * 今天的下课时间
     */
    public Calendar getFinishCalendar_Today() {
        return WDTUtil.getTimeCalendarByString(finishTime);
    }

    @Override
    public String getSpinnerShowString() {
        return toString();
    }

    @Override
    public boolean equals(Object obj) {
        // Only the id is compared, so two periods with the same number but different times are
        // equal.
        return obj instanceof KeTime && ((KeTime) obj).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        // For example, id 3 with times 10:00 and 10:45 gives 第3节课(10:00~10:45);
        // getSpinnerShowString reuses this text.
        return "第" + id + "节课(" + startTime + "~" + finishTime + ")";
    }
}
