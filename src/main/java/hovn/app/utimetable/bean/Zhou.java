/*
 * Plain holder pairing a teaching-week number with a mutable checked flag; it carries no ORMLite
 * annotations.
 */
package hovn.app.utimetable.bean;

/**
 * 教学周：第几周及是否选中
 */
public class Zhou {
    private int id;
    private boolean checked;

    public Zhou(int id, boolean checked) {
        this.id = id;
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
