/*
 * Base class for list items; subclasses supply the integer id.
 */
package hovn.app.utimetable.bean;

/**
 * 可显示在列表中的条目，列表适配器用其编号作为行编号
 */
public abstract class AppItem {
    public abstract int getId();
}
