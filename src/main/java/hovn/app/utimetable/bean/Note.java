/*
 * ORMLite-mapped note with a generated id and a single text column named info. getName, setName
 * and getSpinnerShowString all read or write that same info field, so a note's name is its text.
 */
package hovn.app.utimetable.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 备注：一段文字（列 info），管理界面以名称读写同一文字
 */
@DatabaseTable(tableName = "note")
public class Note extends Bean {

    @DatabaseField(generatedId = true)
    int id;

    @DatabaseField(columnName = "info")
    String info;

    public Note() {

    }

    public Note(String info) {
        this.info = info;
    }

    @Override
    public int getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public String getName() {
        return info;
    }

    /**
     * Writes info, so renaming a note changes its stored text.
     */
    public void setName(String name) {
        this.info = name;
    }

    @Override
    public String getSpinnerShowString() {
        return info;
    }
}
