/*
 * Provides stored KeTime rows to the app through an ORMLite Dao shared via DBHelper, logging each
 * SQLException and turning it into null or no action. Besides single-row access it offers lookups
 * by name and by a list of ids. It also has two helpers, isNone and getAllKeTimeNum, that count
 * the whole table by loading every row.
 */
package hovn.app.utimetable.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.util.kd.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KeTimeDao {

	private Dao<KeTime, Integer> dao;

	private Context context;

	public KeTimeDao(Context context) {
		this.context = context;
		DBHelper helper = DBHelper.getInstance(context);
		dao = helper.getBeanDao(KeTime.class);
	}

	/**
	 * 查询
	 * @param name
	 * @return
	 */
	public KeTime queryByName(String name) {
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("name", name);
            // Exact match on the "name" column; when several rows share a name, the first one
            // returned is used.
            List<KeTime> keTimes = dao.queryForFieldValues(map);
            if (keTimes.size() > 0) {
                return keTimes.get(0);
            }
        } catch (SQLException e) {
            LogUtil.error(e);
        }
        return null;
    }

	/**
	 * 查询
	 * @param id 数据id  ,不是keid
	 * @return
	 */
	public KeTime queryById(int id) {
		try {
			return dao.queryForId(id);
		} catch (SQLException e) {
			LogUtil.error(e);
		}
		return null;
	}


	/**
	 * 按id列表依次查询
	 * @param ids
	 * @return
	 */
	public List<KeTime> queryByIds(List<Integer> ids) {
		List<KeTime> keTimes = new ArrayList<KeTime>();
		try {
			for (int i = 0; i < ids.size(); i++) {
				// A missing id adds null, which keeps the list aligned with ids; an empty ids list
				// gives an empty list.
				keTimes.add(dao.queryForId(ids.get(i)));
			}
		} catch (SQLException e) {
			LogUtil.error(e);
			// One failing id discards every row read so far.
			return null;
		}

		return keTimes;
	}


	// 删除所有
	public void deleteAll() {
		try {
			dao.delete(findAllData());
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

	/**
	 * 更新
	 * @param keTime
	 */
	public void update(KeTime keTime) {
		try {
			dao.update(keTime);
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}


	/**
	 * 创建
	 * @param keTime
	 */
	public void create(KeTime keTime) {
		try {
			dao.create(keTime);
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

	/**
	 * 删除
	 * @param keTime
	 */
	public void delete(KeTime keTime) {
		try {
			dao.delete(keTime);
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

	public void createOrUpdate(KeTime keTime) {
		try {
			dao.createOrUpdate(keTime);
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

	public List<KeTime> findAllData() {
		try {
			return dao.queryForAll();
		} catch (SQLException e) {
			LogUtil.error(e);
		}
		return null;
	}

	/**
	 * 是否不存在刻表
	 * @return
	 */
	public boolean isNone(){
		// Runs the full-table query up to twice; a null from a failed read counts as empty.
		return findAllData() == null || findAllData().size() == 0;
	}

	/**
	 * 获取全部刻表的数量
	 * @return
	 */
	public int getAllKeTimeNum(){
		int num = 0 ;
		try {
			// A failed read makes findAllData return null, and the resulting NullPointerException
			// lands in the catch below and yields 0.
			num = findAllData().size();
		}catch (Exception e){
			LogUtil.error(e);
			num = 0;
		}
		return  num;
	}

}
