/*
 * ORMLite-mapped building row whose id is generated on insert, while equality and hashing depend
 * only on the name, so two buildings with the same name match even when their ids differ.
 */
package hovn.app.utimetable.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 教学楼：名称相同即视为同一教学楼
 */
@DatabaseTable(tableName = "building")
public class Building extends Bean {

    /**
     * Assigned by ORMLite when the row is created; objects built with the constructors keep 0
     * until saved.
     */
    @DatabaseField(generatedId = true)
    int id;

    @DatabaseField
    String name;

    public Building() {

    }

    public Building(String name) {
        this.name = name;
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

    @Override
    public String getSpinnerShowString() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        // TextUtils.equals treats two null names as equal, which matches hashCode returning 0 for
        // a null name.
        return obj instanceof Building && TextUtils.equals(name, ((Building) obj).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
