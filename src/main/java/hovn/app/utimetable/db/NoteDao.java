/*
 * Stores and retrieves Note rows through an ORMLite Dao fetched from the shared DBHelper cache,
 * logging each SQLException instead of passing it on. Lookups and existence checks match notes by
 * their "info" column. Deleting a single note also removes every other note with the same info
 * text. When a query fails, the result is null, false or unchanged data.
 */
package hovn.app.utimetable.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import hovn.app.utimetable.bean.Note;
import hovn.app.utimetable.util.kd.LogUtil;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class NoteDao {

	private Dao<Note, Integer> dao;

	private Context context;

	public NoteDao(Context context) {
		this.context = context;
		DBHelper helper = DBHelper.getInstance(context);
		dao = helper.getBeanDao(Note.class);
	}

	// 添加
	public void add(Note note) {
		try {
			dao.create(note);
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

	// 添加多个
	public void add(Collection<Note> notes) {
		try {
			dao.create(notes);
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

	// 删除
	public void delete(Note note) {
		try {
			// Deletes every note sharing this info text, then the given note by id. If nothing
			// matches, query returns null, which the first delete ignores.
			dao.delete(query(note.getInfo()));
			dao.delete(note);
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

	// 删除多个
	public void delete(List<Note> notes) {
		try {
			dao.delete(notes);
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

	// 删除所有
	public void deleteAll() {
		try {
			// Loads all notes and then deletes that list; a failed read passes null and removes
			// nothing.
			dao.delete(findAllData());
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

	public void deleteById(int id) {
		try {
			dao.deleteById(id);
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

	public void deleteById(List<Integer> ids) {
		try {
			// Logs how many rows were removed; ids with no row add nothing to that count.
			LogUtil.debug("delete successand returnValue is" + dao.deleteIds(ids));
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

	// 修改
	public void update(Note note) {
		try {
			dao.update(note);
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

	/**
	 * 添加如果已经存在,则更新
	 * 
	 */
	public void addOrUpdate(Note note){
		try {
			dao.createOrUpdate(note);
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

	// 查询
	public Note query(int id) {
		Note note = null;
		try {
			// Null when no note has this id, and also on an error.
			note = dao.queryForId(id);
		} catch (SQLException e) {
			LogUtil.error(e);
		}
		return note;
	}

	public Note queryFirst(String info){

		Note note=null;
		try {
			List<Note> notes=dao.queryForEq("info", info);
			if (notes!=null&&notes.size()>0){
				note=notes.get(0);
			}
		} catch (SQLException e) {
			// Only the exception message is logged here, not the stack trace.
			LogUtil.error(e.getMessage());
		}
		return note;
	}

	public List<Note> query(String info) {
		List<Note> notes;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("info", info);
			notes = dao.queryForFieldValues(map);
			// An empty match becomes null, so callers such as delete(Note) get null both when
			// nothing matches and on an error.
			if (notes.size() > 0)
				return notes;
		} catch (SQLException e) {
			LogUtil.error(e);
		}
		return null;
	}

	public List<Note> findAllData() {
		try {
			return dao.queryForAll();
		} catch (SQLException e) {
			LogUtil.error(e);
		}
		return null;
	}

	public boolean isExsit(String info) {
		boolean isExsit = false;
		try {
			QueryBuilder<Note, Integer> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq("info", info);
			List<Note> notes = queryBuilder.query();
			if (notes != null && notes.size() > 0) {
				isExsit = true;
			}
		} catch (SQLException e) {
			LogUtil.error(e);
		}
		return isExsit;
	}

	public boolean isExsit(Note note) {
		 // True for any stored note with the same info, even one with a different id.
		 return isExsit(note.getInfo());
	}

}
