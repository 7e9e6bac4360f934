/*
 * Lets the user list, add, rename and delete notes stored through NoteDao. onCreate loads every
 * note into mListData, and the adapter shares that list, so refreshList can reload it in place and
 * then notify the adapter. Tapping a row opens the edit dialog from showDialog, and the add menu
 * item opens the same dialog for a new, empty note. A long press enters multi-choice mode, where
 * checked positions collect in multi_select_item_position until a delete. Leaving the mode clears
 * them and reloads the list.
 */
package hovn.app.utimetable;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hovn.app.utimetable.adapter.NoteListAdapter;
import hovn.app.utimetable.base.BaseActivity;
import hovn.app.utimetable.bean.Note;
import hovn.app.utimetable.db.NoteDao;
import hovn.app.utimetable.util.DialogUtil;
import hovn.app.utimetable.util.kd.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 管理备注条目的Activity
 *
 */
public class MngNoteActivity extends BaseActivity {
	private ListView mListView;
	private NoteListAdapter mAdapter;
	private NoteDao mDao;
	/**
	 * Shared with mAdapter; the refresh methods refill this same list instead of replacing it, so
	 * the adapter keeps seeing current rows.
	 */
	private List<Note> mListData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mng_note);

		mListView = $(R.id.lsv_show);

		// The empty view is attached to the list's parent because setEmptyView only toggles its
		// visibility; it must already be in the layout to appear when there are no rows.
		View emptyView = LayoutInflater.from(gContext).inflate(
				R.layout.empty_view, null);
		((ViewGroup) mListView.getParent()).addView(emptyView);
		mListView.setEmptyView(emptyView);

		mDao = new NoteDao(this);
		mListData = mDao.findAllData();
		mAdapter = new NoteListAdapter(this, mListData);
		mListView.setAdapter(mAdapter);

		bindEvent();// 绑定监听器
	}



	@Override
	protected void onResume() {
		super.onResume();
	}

	// 实现相应的动作处理
	private void bindEvent() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			Note clickedItem = null;

			@Override
			public void onItemClick(AdapterView<?> adapterview, View view,
									int position, long id) {
				clickedItem = (Note) adapterview.getItemAtPosition(position);
				showDialog(false, clickedItem);
			}
		});

		// 下面的代码是多选模式的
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
						// A new TextView is built on every check change so the action bar title
						// shows the current count from getCheckedItemCount.
						TextView tv = new TextView(gContext);
						tv.setTextColor(Color.WHITE);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
						tv.setText(getString(
								R.string.acb_title_multi_choice_mode_num_show,
								mListView.getCheckedItemCount()));
						mode.setCustomView(tv);
						// Positions, not ids, are kept here; they still match the rows because the
						// list is only reloaded when the mode ends.
						if (checked) {
							multi_select_item_position.add(position);
						} else {
							multi_select_item_position.remove(position);
						}
					}

					/**
					 * Action item点击时触发的方法来执行相应的动作
					 */
					@Override
					public boolean onActionItemClicked(final ActionMode mode,
							MenuItem item) {
						switch (item.getItemId()) {
						case R.id.action_delete:
							new AlertDialog.Builder(gContext)
									.setTitle(R.string.warn)
									.setView(
											DialogUtil
													.getTypefaceDialogView(
															gContext,
															R.string.dlg_msg_str_del_multi_select_item))
									.setPositiveButton(
											R.string.dlg_btn_str_confirm_del,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Rows are deleted by the positions recorded before
													// any reload. Finishing the mode then runs
													// onDestroyActionMode, which clears the set and
													// refreshes the list.
													deleteItemsByPositions(multi_select_item_position);
													mode.finish();
												}
											})
									.setNegativeButton(
											R.string.dlg_btn_str_think_again,
											null).show();
							return true;
						case R.id.action_selset_all:
							// Each setItemChecked call fires onItemCheckedStateChanged, so the
							// position set fills as a side effect.
							for (int i = 0; i < mListData.size(); i++) {
								mListView.setItemChecked(i, true);
							}
							return true;
						case R.id.action_select_flip:// 反选操作
							// The set is copied because the setItemChecked calls below add to and
							// remove from it while the loop runs. For example, with rows 0 to 3
							// and only 1 checked, the copy holds {1} and the loop leaves 0, 2 and
							// 3 checked.
							List<Integer> selected_positions = new ArrayList<Integer>(
									multi_select_item_position);
							for (int i = 0; i < mListData.size(); i++) {
								mListView.setItemChecked(i,
										!selected_positions.contains(i));
							}
							return true;
						default:
							return false;
						}
					}

					/**
					 * 退出多选模式的时候，刷新列表以便显示操作后的数据
					 */
					@Override
					public void onDestroyActionMode(ActionMode mode) {
						mListView.clearChoices();
						multi_select_item_position.clear();
						refreshList();
					}

					@Override
					public boolean onCreateActionMode(ActionMode mode, Menu menu) {
						mode.getMenuInflater().inflate(
								R.menu.multi_select_mode_menu, menu);
						return true;
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.mng_note, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_add_note_item:
			// A note with an empty name makes the dialog open blank, and saving goes through
			// addOrUpdateItem just like an edit.
			showDialog(true, new Note(""));
			return true;
		case R.id.action_note_help:
			DialogUtil.showHelpDialog_Typeface(gContext,R.string.dlg_msg_str_kbnote_help);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private HashSet<Integer> multi_select_item_position = new HashSet<Integer>();// 在这里一定要初始化哟--不然就会空指针异常

	/*
	 * 添加或修改条目的对话框
	 */
	private void showDialog(boolean isAdd, final Note beanItem) {
		// isAdd picks the title and the positive button label, and it leaves out the delete
		// button. The typed text is written into beanItem only after it passes both checks.
		final View content = getLayoutInflater().inflate(
				R.layout.dlg_edit_note, null);
		final EditText editText = (EditText) content
				.findViewById(R.id.editText1);
		editText.setText(beanItem.getName());
		editText.requestFocus();

		AlertDialog.Builder ab= new AlertDialog.Builder(gContext);
		ab.setTitle(isAdd ? R.string.title_add_bean : R.string.title_mod_bean)
				.setView(content)
				.setPositiveButton(isAdd ? R.string.add : R.string.update,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								String name = editText.getText().toString();
								// Empty input and a name already stored both stop here with a
								// toast, leaving beanItem and the database unchanged.
								if (TextUtils.isEmpty(name)) {
									ToastUtil.showShort(gContext,
											R.string.toast_input_is_empty);
									return;
								}
								if(mDao.isExsit(name)){
									ToastUtil.showShort(gContext, R.string.toast_input_already_exist);
									return;
								}
								beanItem.setName(name);
								addOrUpdateItem(beanItem);
								ToastUtil.showShort(gContext, R.string.toast_action_done);
							}
						}).setNegativeButton(R.string.cancel, null);
		if (isAdd == false) {
			ab.setNeutralButton(R.string.delete,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteItem(beanItem);// 删除条目
						}
					});
		}
		ab.show();
	}

	/**
	 * 添加条目
	 */
	private void addItem(Note note) {
		mDao.add(note);
		refreshList();
		// 添加以后让list跳到最后一个位置---以方便用户的操作
		mListView.setSelection(mAdapter.getCount() - 1);
	}

	/**
	 * 更新条目
	 */
	private void updateItem(Note note) {
		mDao.update(note);
		refreshList();
	}

	private void addOrUpdateItem(Note note){
		mDao.addOrUpdate(note);
		refreshList();
	}

	/**
	 * 删除条目
	 */
	private void deleteItem(Note note) {
		mDao.delete(note);
		refreshList();
		ToastUtil.showShort(gContext, R.string.toast_del_item_success);
	}

	/**
	 * 按位置删除条目 （多选模式）
	 */
	private void deleteItemsByPositions(HashSet<Integer> index_positions) {
		for (Integer i : index_positions) {
			// Each position is resolved through the list view while the old rows are still shown,
			// so it maps to the row the user checked.
			Note item = (Note) mListView.getItemAtPosition(i);
			mDao.delete(item);
		}
		// No refresh here; the caller finishes the action mode, and its onDestroyActionMode
		// reloads the list.
		ToastUtil.showShort(gContext, R.string.toast_action_done);
	}

	/**
	 * 刷新列表
	 */
	private void refreshList() {
		// Clearing and refilling the same list object, rather than assigning a new one, keeps the
		// adapter built in onCreate pointing at current data.
		mListData.clear();
		mListData.addAll(mDao.findAllData());
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化或刷新列表
	 */
	private void initOrRefreshList() {
		// Handles both the first load, when no list exists yet and a new adapter must be bound,
		// and later reloads that reuse the existing list.
		if (mListData == null) {
			mListData = mDao.findAllData();
			mAdapter = new NoteListAdapter(this, mListData);
			mListView.setAdapter(mAdapter);
		} else {
			mListData.clear();
			mListData.addAll(mDao.findAllData());
		}
		mAdapter.notifyDataSetChanged();
	}
}
