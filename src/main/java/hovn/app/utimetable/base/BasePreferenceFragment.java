/*
 * Keeps the Context passed to onAttach in gContext for subclasses; it is null until the fragment
 * is attached.
 */
package hovn.app.utimetable.base;

import android.content.Context;
import android.preference.PreferenceFragment;

/**
 * 设置页Fragment基类
 */
public class BasePreferenceFragment extends PreferenceFragment {

	protected Context gContext;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		gContext = context;
	}
}
