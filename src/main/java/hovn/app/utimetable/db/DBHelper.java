/*
 * Owns the app's single SQLite database through ORMLite, creating all five entity tables on first
 * open and migrating older schemas step by step on upgrade. One instance is kept in a static
 * field; the Dao classes reach it through getInstance and fetch per-entity Dao objects from
 * getBeanDao, which caches them by class name. Calling close shuts the database, empties that
 * cache and drops the instance, so the next getInstance builds a fresh helper.
 */
package hovn.app.utimetable.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import hovn.app.utimetable.App;
import hovn.app.utimetable.bean.Building;
import hovn.app.utimetable.bean.Course;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.bean.Note;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.util.kd.LogUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DBHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "database.db";// 数据库名称

	/**
	 * Raising this makes existing installs run onUpgrade with their stored version, so each new
	 * step needs its own oldVersion guard.
	 */
	private static final int DATABASE_VERSION = 4; // 数据库版本号
	private static volatile DBHelper instance;
	/**
	 * Keyed by simple class name, so two entity classes sharing a simple name would share one
	 * entry.
	 */
	private Map<String, Dao<?, Integer>> daos = new HashMap<>();

	private DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DBHelper getInstance() {
		// Uses the application context; this method and the inner synchronized block both lock on
		// DBHelper.class.
		return getInstance(App.getAppContext());
	}

	/**
	 * Double-checked locking on the volatile field; only the no-argument overload is
	 * synchronized.
	 */
	public static DBHelper getInstance(Context context){
		if (null == instance) {
			synchronized (DBHelper.class) {
				if (null == instance) {
					// The context passed when the instance is first created is the one kept;
					// contexts from later callers are ignored.
					instance = new DBHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 在SQL第一次连接的时候 回执行的方法用于创建数据表.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource) {
		try {

			//创建数据表
			TableUtils.createTable(connectionSource, Course.class);
			TableUtils.createTable(connectionSource, Building.class);
			TableUtils.createTable(connectionSource, TimeTableItem.class);
			TableUtils.createTable(connectionSource, KeTime.class);
			TableUtils.createTable(connectionSource, Note.class);


		} catch (java.sql.SQLException e) {
			LogUtil.error(e);
			e.printStackTrace();
		}
	}

	/**
	 * 数据库的版本号change的时候调用.(为了使用ALTER语句) 	变动. 增加表字段时.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// 版本2 添加了 注释Note 的表创建
		if (oldVersion<2){
			// The guards are cumulative: a database at version 1 runs all three steps in order,
			// and one at version 3 runs only the last. Each step has its own try, so one failing
			// step does not stop the later ones.
			try {
				TableUtils.createTable(connectionSource, Note.class);
			} catch (SQLException e) {
				LogUtil.error(e);
				e.printStackTrace();
			}
		}

		// 升级到版本3
		if (oldVersion<3){
			try {
				// 为数据表添加bgColor列,设为默认值为0
				Dao<TimeTableItem, Integer> dao = getDao(TimeTableItem.class);
				String statement = "ALTER TABLE " + "timetableitems" + " ADD COLUMN " + "bgColor" + " INTEGER DEFAULT 0";
				// A failure here also skips the course ALTER, since both statements share one try
				// block.
				dao.executeRaw(statement);

				Dao<Course, Integer> courseDao = getDao(Course.class);
				courseDao.executeRawNoArgs("ALTER TABLE course ADD COLUMN bgColor INTEGER DEFAULT 0");
			} catch (SQLException e) {
				LogUtil.error(e);
				e.printStackTrace();
			}
		}

		// 升级到版本4
		if (oldVersion<4){
			try {
				// 将已有数据的bgColor重置为0
				Dao<TimeTableItem, Integer> dao = getDao(TimeTableItem.class);
				// Also runs for databases already at version 3, resetting every bgColor written
				// since the column was added.
				dao.updateRaw("UPDATE timetableitems SET bgColor = 0");
			} catch (SQLException e) {
				LogUtil.error(e);
				e.printStackTrace();
			}
		}

	}

	/**
	 * 关闭数据库并清空缓存的dao和单例
	 */
	@Override
	public void close() {
		super.close();
		Iterator<String> iterator = daos.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			Dao<?, Integer> dao = daos.get(key);
			dao = null;
		}
		daos.clear();

		if (null != instance) {
			instance = null;
		}
	}

	public synchronized <T> Dao<T, Integer> getBeanDao(Class<T> classT) {
		String className = classT.getSimpleName();
		Dao<T, Integer> dao = null;
		if (daos.containsKey(className)) {
			dao = (Dao<T, Integer>) daos.get(className);
		}
		if (dao == null) {
			try {
				dao = getDao(classT);
			} catch (SQLException e) {
			}
			// A failed getDao stores null, so the next call finds no usable entry and tries again.
			daos.put(className, dao);
		}
		return dao;
	}

	/**
	 * 数据库的版本号降级的时候调用
	 */
	@Override
	public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {

	}

}
