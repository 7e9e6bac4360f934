/*
 * Wraps an ORMLite Dao for Course rows taken from the shared DBHelper cache, logging each
 * SQLException and turning it into null, false or no action. Course lookups come in two styles: a
 * field-value map that skips empty arguments, and a query builder that requires both name and
 * teacher to match. The existence checks use the stricter style, so they treat an empty teacher as
 * a value to match rather than as a wildcard.
 */
package hovn.app.utimetable.db;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import hovn.app.utimetable.bean.Course;
import hovn.app.utimetable.util.kd.LogUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class CourseDao {

	private Dao<Course, Integer> dao;

	private Context context;

	public CourseDao(Context context) {
		this.context = context;
		DBHelper helper = DBHelper.getInstance(context);
		dao = helper.getBeanDao(Course.class);
	}

	// 添加
	public void add(Course course) {
		try {
			dao.create(course);
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

	// 删除
	public void delete(int id) {
		try {
			dao.deleteById(id);
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

	// 删除
	public void delete(Course course) {
		try {
			dao.delete(course);
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

	// 删除
	public void delete(List<Course> courses) {
		try {
			dao.delete(courses);
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

	// 删除所有
	public void deleteAll() {
		try {
			dao.delete(findAllData());
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

	// 修改
	public void update(Course course) {
		try {
			dao.update(course);
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

	/**
	 * 添加如果已经存在,则更新
	 */
	public void addOrUpdate(Course course){
		try {
			dao.createOrUpdate(course);
		} catch (SQLException e) {
			LogUtil.error(e);
		}
	}

	// 查询
	public Course query(int id) {
		Course course = null;
		try {
			course = dao.queryForId(id);
		} catch (SQLException e) {
			LogUtil.error(e);
		}
		return course;
	}

	/**
	 * Filters on the "id" column through a field map and returns the first row, or null both when
	 * nothing matches and on an error.
	 */
	public Course query2(int id) {
		List<Course> courses;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", id);
			 courses = dao.queryForFieldValues(map);
			if (courses.size() > 0)
				return courses.get(0);
		} catch (SQLException e) {
			LogUtil.error(e);
		}
		return null;
	}


	public Course query(String name, String teacher) {
		List<Course> courses;
		try {
			// 只按非空的课程名/教师查找
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Example: name "Math" with teacher "" puts only name into the map, so the first Math
			// course of any teacher is returned.
			if (!TextUtils.isEmpty(name)) {
				map.put("name", name);
			}
			if (!TextUtils.isEmpty(teacher)) {
				map.put("teacher", teacher);
			}

			courses = dao.queryForFieldValues(map);
			if (courses.size() > 0)
				return courses.get(0);
		} catch (SQLException e) {
			LogUtil.error(e);
		}
		return null;
	}



	public Course query2(String name, String teacher) {
		Course course = null;
		List<Course> courseList;
		try {
			QueryBuilder<Course, Integer> builder = dao.queryBuilder();
			// Unlike query(name, teacher), empty values are still part of the condition, so both
			// fields must match exactly; a null value makes the query fail, which gives null.
			builder.where().eq("name", name).and().eq("teacher", teacher);
			courseList = builder.query();
			if (courseList != null && courseList.size() > 0){
				course = courseList.get(0);
			}
		} catch (SQLException e) {  
			LogUtil.error(e);
		}
		return course;
	}


	/**
	 * A query error is logged and shows up as a null result.
	 */
	public List<Course> findAllData() {
		try {
			return dao.queryForAll();
		} catch (SQLException e) {
			LogUtil.error(e);
		}
		return null;
	}

	public boolean isExsit(String name, String teacher) {
		// True only when one row matches both values exactly; a query error also gives false.
		return query2(name, teacher) !=  null;
	}

	public boolean isExsit(Course course) {
		 boolean isExsit = false;
		 try {
			 // 如果dao中纳入了这条数据或有相同的
			 if (dao.idExists(course.getId()) || isExsit(course.getName(), course.getTeacher())) {
				 isExsit = true;
			 }

		 } catch (SQLException e) {
			 e.printStackTrace();
			 // Only an idExists failure reaches here, because the name and teacher check handles
			 // its own errors.
			 return false;
		 }
		 return isExsit;
	}
}
