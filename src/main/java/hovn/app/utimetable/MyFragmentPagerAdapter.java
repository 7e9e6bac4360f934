/*
 * Pages for the seven days of the week. MainActivity.getXqjByPosition turns each page position
 * into a day id, and that id sets the fragment's argument, the page's item id and its tab title.
 */
package hovn.app.utimetable;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.util.kd.SPUtil;

/**
 * 一周七天的标签页，顺序与MainActivity.getXqjByPosition一致
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	public MyFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Each page receives its day id under WHICH_DAY_OF_WEEK_KEY.
		MyFragment fragment = new MyFragment();
		Bundle args = new Bundle();
		args.putInt(MyFragment.WHICH_DAY_OF_WEEK_KEY, MainActivity.getXqjByPosition(position));
		fragment.setArguments(args);
		return fragment;
	}

	/** 页面按星期几标识，周首日改变后新适配器找回的仍是同一天的页面 */
	@Override
	public long getItemId(int position) {
		return MainActivity.getXqjByPosition(position);
	}

	@Override
	public int getCount() {
		// Always seven pages, one per day.
		return 7;
	}

	/** 标签标题按tab_title设置，“几”换成星期的名字，如“星期几”→“星期一” */
	@Override
	public CharSequence getPageTitle(int position) {
		String name1 = XQ.getName1ById(MainActivity.getXqjByPosition(position));
		return SPUtil.getValue("tab_title", "星期几").replace("几", name1);
	}
}
