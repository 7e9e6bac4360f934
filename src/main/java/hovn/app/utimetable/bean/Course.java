/*
 * ORMLite-mapped course row holding a name, a teacher and a background color, with a generated id.
 * Equality and hashing use only name and teacher, so the same course with a different color or id
 * still compares equal.
 */
package hovn.app.utimetable.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Objects;

/**
 * 课程：课程名、教师、背景色；课程名与教师都相同即视为同一课程
 */
@DatabaseTable(tableName = "course")
public class Course extends Bean {

    @DatabaseField(generatedId = true)
    int id;

    @DatabaseField
    String name;

    @DatabaseField
    String teacher;

    @DatabaseField
    int bgColor;

    public Course() {

    }

    public Course(String name, String teacher) {
        this.name = name;
        this.teacher = teacher;
    }

    /**
     * Delegates to the two-argument constructor, which on its own leaves bgColor at 0.
     */
    public Course(String name, String teacher, int bgColor) {
        this(name, teacher);
        this.bgColor = bgColor;
    }

    @Override
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    @Override
    public String getSpinnerShowString() {
        // An empty or null teacher shows just the name; otherwise, e.g. name Math and teacher Li,
        // it gives Math（Li） with full-width parentheses.
        return TextUtils.isEmpty(teacher) ? name : name + "（" + teacher + "）";
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Course)) {
            return false;
        }
        Course c = (Course) obj;
        return TextUtils.equals(name, c.name) && TextUtils.equals(teacher, c.teacher);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal courses hash alike; null
        // fields are allowed.
        return Objects.hash(name, teacher);
    }
}
