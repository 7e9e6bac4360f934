/*
 * Gives the app create, read, update and delete access to stored Building rows through an ORMLite
 * Dao taken from the shared DBHelper cache. Every method catches SQLException, logs it and carries
 * on, so a failure shows up only as a null result, a false, or no change. Every lookup by name
 * compares the "name" column for exact equality, but the lookups differ in what they return when
 * nothing matches.
 */
package hovn.app.utimetable.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import hovn.app.utimetable.bean.Building;
import hovn.app.utimetable.util.kd.LogUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class BuildingDao {

	/**
	 * Shared with every other BuildingDao, since DBHelper.getBeanDao hands out one cached Dao per
	 * entity class.
	 */
	private Dao<Building, Integer> dao;

	private Context context;

	public BuildingDao(Context context) {
		this.context = context;
		DBHelper helper = DBHelper.getInstance(context);
		dao = helper.getBeanDao(Building.class);
	}

	// 添加
	public void add(Building building) {
		try {
			dao.create(building);
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

	// 删除
	public void delete(Building building) {
		try {
			dao.delete(building);
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

	// 删除
	public void delete(List<Building> buildings) {
		try {
			dao.delete(buildings);
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

	// 删除所有
	public void deleteAll() {
		try {
			// Reads every row first and then deletes that list; if the read fails, findAllData
			// gives null and nothing is removed.
			dao.delete(findAllData());
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

	public void deleteIds(List<Integer> ids) {
		try {
			// The logged value is the number of rows actually removed, so ids with no row are not
			// counted.
			LogUtil.debug("delete successand returnValue is" + dao.deleteIds(ids));
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

	// 修改
	public void update(Building building) {
		try {
			dao.update(building);
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

	/**
	 * 添加如果已经存在,则更新
	 */
	public void addOrUpdate(Building building){
		try {
			dao.createOrUpdate(building);
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

	// 查询
	public Building query(int id) {
		Building building = null;
		try {
			building = dao.queryForId(id);
		} catch (SQLException e) {
			LogUtil.error(e);
		}
		return building;
	}

	public Building queryFirst(String name){
		// query2 gives null only on a query error and an empty list when nothing matches; both
		// cases end in null here.
		List<Building> buildings=query2(name);
		Building building=null;
		if (buildings!=null&&buildings.size()>0){
			building=buildings.get(0);
		}
		return building;
	}

	public List<Building> query2(String name) {
		 List<Building> buildingList = null;
		try {
			//使用dao的queryForEq方法完成查询，它会判断字段名为"name"的列值为name的值的数据。
			 buildingList = dao.queryForEq("name", name);
		} catch (SQLException e) {
			LogUtil.error(e.getMessage());
		}
		return buildingList;
	}

	public List<Building> query(String name) {
		List<Building> buildings;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", name);
			buildings = dao.queryForFieldValues(map);
			// Unlike query2, an empty result is turned into null, so callers get null both when
			// nothing matches and on an error.
			if (buildings.size() > 0)
				return buildings;
		} catch (SQLException e) {
			LogUtil.error(e);
		}
		return null;
	}

	public List<Building> findAllData() {
		try {
			return dao.queryForAll();
		} catch (SQLException e) {
			LogUtil.error(e);
		}
		return null;
	}

	public boolean isExsit(String name) {
		boolean isExsit = false;
		try {
			QueryBuilder<Building, Integer> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq("name", name);
			List<Building> buildings = queryBuilder.query();
			if (buildings != null && buildings.size() > 0) {
				isExsit = true;
			}
		} catch (SQLException e) {
			LogUtil.error(e);
		}
		return isExsit;
	}

	public boolean isExsit(Building building) {
		 // Matches by name only, so a different Building with the same name also counts as
		 // existing.
		 return isExsit(building.getName());
	}

}
