/*
 * Shows the timetable entries of one weekday, chosen by the WHICH_DAY_OF_WEEK_KEY argument, with a
 * details dialog per row and multi-choice deletion. Rows come from TimeTableItemDao: either all
 * weeks or only the current week, depending on the show_curweek_utt preference. refreshList
 * reloads from the database only when one of three things marks the cached rows as stale: the
 * database file's modification time, that preference, or an empty list. It always binds a new
 * adapter. EventBus events handled on the main thread can end multi-select mode, apply a view-type
 * change or refresh today's page. multi_select_mode holds the open action mode and is null
 * otherwise.
 */
package hovn.app.utimetable;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import hovn.app.utimetable.adapter.UttLV_TimeTableItemAdapter;
import hovn.app.utimetable.base.BaseFragment;
import hovn.app.utimetable.bean.AppEvent;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.DialogUtil;
import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.util.kd.LogUtil;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.ToastUtil;

import java.io.File;
import java.util.HashSet;
import java.util.List;

/**
 * 显示列表，ListView的fragment
 *
 */
public class MyFragment extends BaseFragment{
	/**
	 * Argument key read in onCreateView; whoever creates this fragment must put the weekday under
	 * it.
	 */
	public static final String WHICH_DAY_OF_WEEK_KEY = "XingQiJi";

	private TextView mTextView;
	private ListView mListView;

	private int which_day_of_week = 1;// 星期几
	private List<TimeTableItem> mListData = null;
	// --------------------
	TimeTableItemDao dao_tti;

	// 数据库最后更新时间
	long db_last_modify_time;
	/**
	 * Preference value seen at the last refresh; refreshList compares it with the current value to
	 * detect a view-type change.
	 */
	private boolean flag_type_is_curweek = false;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so events keep arriving across view
		// re-creation for as long as the fragment exists.
		EventBus.getDefault().register(this);

		dao_tti = new TimeTableItemDao(gContext);
	}

	private void bindEvent() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterview, View view,
									int position, long id) {
				TimeTableItem item = (TimeTableItem) adapterview
						.getItemAtPosition(position);
				showItemInfo(item);
			}
		});

		// Holds the ids the list view reports for checked rows, not positions, so deletion does
		// not depend on row order.
		final HashSet<Integer> multi_select_item_ids = new HashSet<Integer>();// 选中条目的id
		mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		mListView
				.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
					@Override
					public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
						return false;
					}

					/**
					 * 状态改变触发的方法--每当item被选中、取消选中
					 */
					@Override
					public void onItemCheckedStateChanged(ActionMode mode,
														  int position, long id, boolean checked) {
						TextView tv = new TextView(gContext);
						tv.setTextColor(Color.WHITE);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
						tv.setText(gContext.getString(
								R.string.acb_title_multi_choice_mode_num_show,
								mListView.getCheckedItemCount()));
						mode.setCustomView(tv);

						if (checked) {
							// The long id passed by the list view is cast to int to match the
							// set's element type.
							multi_select_item_ids.add((int) id);
						} else {
							multi_select_item_ids.remove((int) id);
						}
					}

					@Override
					public boolean onActionItemClicked(final ActionMode mode,
							MenuItem item) {
						switch (item.getItemId()) {
						case R.id.action_delete:
							// 在此处弹出对话框，用户选择后结束MODE
							new AlertDialog.Builder(gContext)
									.setTitle(R.string.warn)
									.setView(
											DialogUtil.getTypefaceDialogView(
													gContext,
													R.string.dlg_msg_str_del_multi_select_item))
									.setPositiveButton(
											R.string.dlg_btn_str_confirm_del,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Deletes without refreshing; finishing the mode
													// runs onDestroyActionMode, which clears the
													// selection and calls refreshList.
													deleteItemsByIds(multi_select_item_ids);
													mode.finish();
												}
											})
									.setNegativeButton(
											R.string.dlg_btn_str_think_again,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Choosing not to delete also ends multi-select mode
													// and drops the selection.
													mode.finish();
												}
											}).show();
							return true;
						case R.id.action_selset_all:
							for (int i = 0; i < mListData.size(); i++) {
								mListView.setItemChecked(i, true);
							}
							return true;
						case R.id.action_select_flip:
							// 先勾选其余项再取消原选中项，中途选中数不为0，多选模式不会结束
							SparseBooleanArray checked = mListView.getCheckedItemPositions().clone();
							for (int i = 0; i < mListData.size(); i++) {
								mListView.setItemChecked(i, true);
							}
							for (int i = 0; i < mListData.size(); i++) {
								if (checked.get(i)) mListView.setItemChecked(i, false);
							}
							return true;
						default:
							return false;
						}
					}

					@Override
					public void onDestroyActionMode(ActionMode mode) {
						mListView.clearChoices();
						multi_select_item_ids.clear();
						// Clearing the field lets onResume refresh again and makes
						// finishMultiSelectMode do nothing.
						multi_select_mode = null;
						refreshList();
					}

					@Override
					public boolean onCreateActionMode(ActionMode mode, Menu menu) {
						mode.getMenuInflater().inflate(
								R.menu.multi_select_mode_menu, menu);
						multi_select_mode = mode;
						return true;
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main_ui, container, false);

		// 初始化控件---开始
		mTextView = rootView.findViewById(R.id.tv_section_label);
		mListView = rootView.findViewById(R.id.lv_main);
		// 初始化控件---结束

		View emptyView= LayoutInflater.from(gContext).inflate(R.layout.empty_view, null);
		((ViewGroup)mListView.getParent()).addView(emptyView);
		mListView.setEmptyView(emptyView);

		// GetData--开始
		which_day_of_week = getArguments().getInt(WHICH_DAY_OF_WEEK_KEY);
		// The day number is appended to the inherited tag; for example, day 3 adds "3".
		gTag = gTag + String.valueOf(which_day_of_week);

		mTextView.setText("");
		// GetData--结束

		refreshList();
		bindEvent();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skipped while a selection is open, because refreshList binds a new adapter, which would
		// reset the list under the open action mode.
		if(multi_select_mode==null){
			refreshList();
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread(AppEvent event) {
		if (event.getEventName().equals("取消多选模式")) {
			finishMultiSelectMode();
		} else if (event.getEventName().equals("事件：传统视图类型改变")) {
			LogUtil.dev("事件：传统视图类型改变");
			// Caching the time and the flag first means the refreshList call below sees nothing
			// changed, so refreshListData is the only reload.
			refreshDBLastModifyTime();// 刷新数据库最后修改时间
			refreshFlagViewType();// 刷新视图类型值
			refreshListData();// 重新刷新列表数据
			refreshList();// 此时在刷新列表
		} else if (event.getEventName().equals("操作：刷新今天的页面")) {
			// Only the fragment whose weekday equals XQ.getIdOfToday reacts; the others ignore
			// this event.
			if(this.which_day_of_week==XQ.getIdOfToday()){
				refreshList();
			}
		}

	}

	public void finishMultiSelectMode() {
		if (multi_select_mode != null) {
			mListView.clearChoices();
			// finish triggers onDestroyActionMode, which also clears the choices, nulls the field
			// and refreshes. Nulling here as well makes a second call do nothing.
			multi_select_mode.finish();
			multi_select_mode = null;
		}
	}

	// 刷新数据库最后修改时间
	private void refreshDBLastModifyTime() {
		File dbFile = gContext.getDatabasePath("database.db");
		// File.lastModified gives 0 when the file does not exist.
		db_last_modify_time = dbFile.lastModified();
	}

	// 刷新视图类型标记值
	private void refreshFlagViewType() {
		flag_type_is_curweek = SPUtil.getValue("show_curweek_utt", false);
	}

	// 重新刷新列表数据
	private void refreshListData() {
		boolean show_currweek_utt = SPUtil.getValue("show_curweek_utt", false);
		// Assigning a new list object works because refreshList builds a new adapter on each call
		// instead of notifying an old one.
		if (show_currweek_utt) {
			mListData = dao_tti.queryCurZhouKesBy(which_day_of_week);
		} else {
			mListData = dao_tti.queryAllZhouKesBy(which_day_of_week);
		}
	}

	// 当前的多选模式，未处于多选模式时为null
	ActionMode multi_select_mode = null;

	/**
	 * 刷新列表
	 */
	private void refreshList() {
		// Example: with a cached time of 1000 and a file time of 2000, flag_is_modified is true
		// and the rows are reloaded. With equal times, a non-empty list and an unchanged
		// preference, mListData is reused and only rebound.
		boolean flag_is_modified = db_last_modify_time != gContext
				.getDatabasePath("database.db").lastModified();
		boolean flag_list_is_emty = mListData == null
				|| mListData.size() == 0;
		// 如果加上一个数据库中的最后一个id也查询出来----这样就能够更好的减少每次onResume重新获取数据了
		boolean flag_view_type_changed = (flag_type_is_curweek != SPUtil
				.getValue("show_curweek_utt", false));
		if (flag_is_modified || flag_list_is_emty || flag_view_type_changed) {
			refreshListData();
		}
		UttLV_TimeTableItemAdapter adapter = new UttLV_TimeTableItemAdapter(
				gContext, mListData);
		mListView.setAdapter(adapter);

		// Cached after the check so the stored values describe the state the shown rows were
		// loaded under.
		refreshDBLastModifyTime();// 刷新数据库最后修改时间
		refreshFlagViewType();// 刷新视图类型值
	}

	/**
	 * 查看条目详情
	 */
	private void showItemInfo(final TimeTableItem selecetd_item) {
		new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.dlg_title_4_utt_item_detail))
				.setView(
						DialogUtil.getTypefaceDialogView(gContext,
								selecetd_item.getPopDlgText()))
				.setNegativeButton(R.string.modify,
						new DialogInterface.OnClickListener() {
							// 进行条目修改
							@Override
							public void onClick(DialogInterface dialog,
												int which) {

								// 进入子表修改
								Intent intent = new Intent(getActivity(),
										AddUttItemActivity.class);
								// The id is sent as a string under KEY_MOD_IDS, together with
								// Mode.MOD under KEY_MODE. On return, onResume reloads if the
								// database file changed.
								intent.putExtra("KEY_MOD_IDS", ""
										+ selecetd_item.getId());
								intent.putExtra("KEY_MODE",
										AddUttItemActivity.Mode.MOD);
								startActivity(intent);

							}
						})
				.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteItem(selecetd_item);
					}
				})
				.setPositiveButton(R.string.return_, null)
				.show();
	}

	/**
	 * 删除单个条目
	 */
	private void deleteItem(TimeTableItem item) {
		dao_tti.delete(item);
		refreshList();
	}

	/**
	 * 批量删除条目
	 */
	private void deleteItems(List<Integer> ids) {
		dao_tti.delete(ids);
		refreshList();
	}

	private void deleteItemsByIds(HashSet<Integer> ids){
		dao_tti.delete(ids);
		ToastUtil.showShort(gContext, R.string.toast_del_item_success);
	}


}
