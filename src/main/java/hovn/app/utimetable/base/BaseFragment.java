/*
 * Fragment base that records its class name as gTag and keeps the Context from onAttach in
 * gContext, which is null until the fragment is attached.
 */
package hovn.app.utimetable.base;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

	protected Context gContext;
	protected String gTag = getClass().getSimpleName();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		gContext = context;
	}
}
