/*
 * Placeholder screen that only runs the base activity setup and sets its title to Test2Activity.
 */
package hovn.app.utimetable.test;

import android.os.Bundle;

import hovn.app.utimetable.base.BaseActivity;

public class Test2Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Test2Activity");
    }
}
