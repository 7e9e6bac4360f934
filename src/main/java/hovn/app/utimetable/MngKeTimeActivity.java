/*
 * Lists the stored KeTime entries. Tapping a row opens an edit dialog whose confirm button only
 * shows a toast. Real changes go through QuickSetKeTimeActivity, reached from the options menu.
 * Data is loaded in onResume via refreshList, so returning from quick-set shows fresh rows. The
 * first refresh creates the adapter over mListData, and later refreshes refill that same list.
 */
package hovn.app.utimetable;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import hovn.app.utimetable.adapter.KetimeListAdapter;
import hovn.app.utimetable.base.BaseActivity;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.util.kd.ToastUtil;

import java.util.List;

public class MngKeTimeActivity extends BaseActivity {

	private ListView mListView;

	private List<KeTime> mListData;
	private KetimeListAdapter mAdapter;
	private KeTimeDao mDao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mng_ketime);
		mListView = findViewById(R.id.lsv_show);
		View emptyView = LayoutInflater.from(gContext).inflate(R.layout.empty_view, null);
		((ViewGroup) mListView.getParent()).addView(emptyView);
		mListView.setEmptyView(emptyView);

		mDao = new KeTimeDao(gContext);
		// No data is loaded here. onResume runs after onCreate and fills the list.
		bindEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up times saved by QuickSetKeTimeActivity.
		refreshList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.mng_ketime, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_quickset_ketime:
			jumpActivity(QuickSetKeTimeActivity.class);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void bindEvent() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			KeTime selected_ketime = null;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selected_ketime = (KeTime) parent.getItemAtPosition(position);

				showDialog(false, selected_ketime);
			}
		});
	}

	private void showDialog(boolean isADD, final KeTime beanItem) {
		View editView = MngKeTimeActivity.this.getLayoutInflater().inflate(R.layout.dlg_edit_ketime, null);

		final EditText editText1 = editView.findViewById(R.id.editText1);
		final EditText editText2 = editView.findViewById(R.id.editText2);
		final EditText editText3 = editView.findViewById(R.id.editText3);
		editText1.setText(beanItem.getName());
		editText2.setText(beanItem.getStartTime());
		editText3.setText(beanItem.getFinishTime());
		editText1.requestFocus();
		AlertDialog.Builder builder = new AlertDialog.Builder(gContext);
		builder.setTitle(isADD ? R.string.title_add_bean : R.string.title_mod_bean)
				.setView(editView)
				.setPositiveButton(isADD ? R.string.add : R.string.update, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The positive button only shows a toast, so text typed into the fields is
						// never saved.
						ToastUtil.showShort(gContext, "课时无法单独进行修改，请使用右上角菜单进行整体更新！");
					}
				})
				.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	@SuppressWarnings("unused")
	private void addItem(KeTime beanItem) {
		mDao.create(beanItem);
		refreshList();
	}

	@SuppressWarnings("unused")
	private void deleteItem(KeTime beanItem) {
		mDao.delete(beanItem);
		refreshList();
	}

	@SuppressWarnings("unused")
	private void addOrUpdateItem(KeTime beanItem) {
		mDao.createOrUpdate(beanItem);
		refreshList();
	}

	private void refreshList() {
		// The first call creates the adapter over mListData. Later calls refill that list in
		// place, so the adapter keeps its reference.
		if (mListData == null) {
			mListData = mDao.findAllData();
			mAdapter = new KetimeListAdapter(MngKeTimeActivity.this, mListData);
			mListView.setAdapter(mAdapter);
		} else {
			mListData.clear();
			mListData.addAll(mDao.findAllData());
		}
		mAdapter.notifyDataSetChanged();
	}

}
