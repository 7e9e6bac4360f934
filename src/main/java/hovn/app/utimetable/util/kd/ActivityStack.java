/*
 * Singleton list of open activities that callers add and remove. finishAll finishes each activity
 * not already finishing, then empties the list.
 */
package hovn.app.utimetable.util.kd;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面，以便一次全部关闭
 */
public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();
    /**
     * Holds strong references, so an activity stays reachable until it is removed or finishAll
     * clears the list.
     */
    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstanse() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAll() {
        // 复制一份再关闭，以防遍历时列表被修改
        for (Activity activity : new ArrayList<>(activities)) {
            // Skips activities that are already finishing, so finish is not requested for them
            // again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
