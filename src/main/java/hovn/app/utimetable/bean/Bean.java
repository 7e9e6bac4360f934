/*
 * Base for spinner-selectable entries; each subclass supplies the text the spinner shows.
 */
package hovn.app.utimetable.bean;

/**
 * 可在下拉框中选择的数据条目
 */
public abstract class Bean extends AppItem {
    public abstract String getSpinnerShowString();
}
