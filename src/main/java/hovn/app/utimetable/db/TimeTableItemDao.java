/*
 * Wraps an ORMLite DAO for TimeTableItem rows, offering CRUD plus timetable lookups by day of
 * week, period (ketime_id) and term week. Plain finders run a single SQL query; the week-aware
 * lookups query by day and period in SQL and then drop items whose yaoShangKe check fails for the
 * given week. The grid builders call queryFirstOf_Dijizhou_Xingqiji_Dijijieke once per
 * day-and-period slot and may fill empty slots with placeholder items built through KeTimeDao. The
 * conflict checks load every stored row and compare each in memory with checkTimeConflict. Errors
 * are mostly logged and turned into null or false rather than thrown.
 */
package hovn.app.utimetable.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import hovn.app.utimetable.bean.Building;
import hovn.app.utimetable.bean.Course;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.kd.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 处理 TimeTableItem 的 Dao 数据访问代码<br />
 * 此工具类处理 业务相关 CRUD 操作<br />
 * 此工具类中除了增，删，改，查之外还包含：<br />
 * 查询出所有重复的课表项目<br />
 * 查询出所有周课<br />
 * 查询出当前周课<br />
 * 查询出某周各星期几的所有课程<br />
 * 查询出某周某天某节课<br />
 * 查询出当前周每天某节课<br />
 * 查询出某周每天某节课
 *
 */
public class TimeTableItemDao {

    // 数据库操作DAO（编号，数据表）
    private Dao<TimeTableItem, Integer> dao;

    // 引用的上下文
    private Context context;

    /**
     * @param context
     * 默认构造函数
     */
    public TimeTableItemDao(Context context) {
        this.context = context;
        // The DAO comes from the DBHelper instance for this context; the context is kept because
        // the grid builders create KeTimeDao instances from it.
        dao = DBHelper.getInstance(context).getBeanDao(TimeTableItem.class);
    }

    /**
     * 用于测试异常
     */
    public void test() throws SQLException {
        // Unlike the other methods, this one lets the SQLException propagate instead of logging
        // it.
        dao.create((TimeTableItem) null);
    }

    /**
     * @param o
     * 添加数据（bean）
     */

    public void add(TimeTableItem o) {
        try {
            // Each add, delete and update method catches SQLException, logs its message and
            // returns normally, so callers get no signal that a write failed.
            dao.create(o);
        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
    }

    /**
     * @param o
     * 添加数据（集合）
     */

    public void add(List<TimeTableItem> o) {
        try {
            dao.create(o);
        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
    }

    /**
     * @param id 编号
     * 删除数据（编号）
     */
    public void delete(int id) {
        try {
            dao.deleteById(id);
        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
    }

    /**
     * @param o
     * 删除数据（bean）
     */

    public void delete(TimeTableItem o) {
        try {
            dao.delete(o);
        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
    }

    /**
     * @param id 编号
     * 删除数据（编号集合）
     */

    public void delete(Collection<Integer> id) {
        try {
            dao.deleteIds(id);
        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
    }

    /**
     * @param o
     * 删除数据（bean集合）
     */

    public void delete(List<TimeTableItem> o) {
        try {
            dao.delete(o);
            LogUtil.debug("delete List<TimeTableItem> success");
        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
    }

    /**
     *
     * 删除数据（全部数据）
     */
    public void deleteAll() {
        try {
            dao.delete(findAllData());
        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
    }

    /**
     * @param o 课表项目信息
     * 更新课表项目信息
     */
    public void update(TimeTableItem o) {
        try {
            dao.update(o);
        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
    }

    /**
     * @param id 课表项目编号
     * @return 课表项目
     */
    public TimeTableItem query(String id) {
        // Integer.parseInt throws NumberFormatException for non-numeric text, and that exception
        // is not caught here.
        return query(Integer.parseInt(id));
    }

    /**
     * @param id 课表项目编号
     * @return 课表项目
     */

    public TimeTableItem query(int id) {
        try {
            // ORMLite's queryForId returns null when no row has this id; a SQLException also ends
            // in null, so callers cannot tell the two cases apart.
            return dao.queryForId(id);
        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
        return null;
    }

    /**
     * @param id 课表项目编号
     * @return 课表项目
     */

    public TimeTableItem query_2(int id) {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("id", id);
            // Matches on the "id" column through a field-value map rather than a primary-key
            // lookup, and returns the first match or null when nothing matches.
            List<TimeTableItem> _TimeItems = dao.queryForFieldValues(params);
            if (_TimeItems.size() > 0) {
                return _TimeItems.get(0);
            }
        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
        return null;
    }

    /**
     * 查询课表项目列表
     * @param id 课表项目编号列表
     * @return 课表项目列表
     */
    public List<TimeTableItem> query(List<Integer> id) {
        List<TimeTableItem> items = new ArrayList<>();
        try {
            // Each id costs its own queryForId call; an id with no row adds a null entry, so the
            // list keeps one slot per requested id. An empty id list returns null, not an empty
            // list.
            for (Integer i : id) {
                TimeTableItem item = dao.queryForId(i);
                items.add(item);
            }
            if (items.size() > 0) {
                return items;
            }
        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
        return null;
    }

    /**
     * @param building 教学楼
     * 按教学楼查询课表项目
     */
    public List<TimeTableItem> queryForBuilding(Building building) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            // Building must be non-null: only SQLException is caught, so a NullPointerException
            // from building.getId() reaches the caller.
            params.put("building_id", building.getId());
            List<TimeTableItem> Items = dao.queryForFieldValues(params);
            // This finder returns null instead of an empty list when nothing matches, so callers
            // must check for null.
            if (Items.size() > 0) {
                return Items;
            }
        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
        return null;
    }

    /**
     * @param ketime 课时
     * 按课时查询课表项目
     */
    public List<TimeTableItem> queryForKeTime(KeTime ketime) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            // Same lookup as the int overload below, but it reads the id from the KeTime object,
            // which therefore must be non-null.
            params.put("ketime_id", ketime.getId());
            List<TimeTableItem> Items = dao.queryForFieldValues(params);
            if (Items.size() > 0) {
                return Items;
            }
        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
        return null;
    }

    /**
     * @param ketime_id 课时编号
     * @return 课表项目列表
     */
    public List<TimeTableItem> queryForKeTime(int ketime_id) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("ketime_id", ketime_id);
            List<TimeTableItem> Items = dao.queryForFieldValues(params);
            if (Items.size() > 0) {
                return Items;
            }
        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
        return null;
    }

    /**
     * @param course 课程
     * @return 该课程的课表项目列表
     */
    public List<TimeTableItem> queryForCourse(Course course) {

        try {
            HashMap<String, Object> params = new HashMap<>();
            // Returns null rather than an empty list when the course has no items, as the other
            // field finders do.
            params.put("course_id", course.getId());
            List<TimeTableItem> Items = dao.queryForFieldValues(params);
            if (Items.size() > 0) {
                return Items;
            }
        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
        return null;
    }

    /**
     * 查询所有数据
     * @return 所有课表项目列表
     */
    public List<TimeTableItem> findAllData() {
        try {
            // Returns null on error, and some callers iterate the result without checking it.
            return dao.queryForAll();
        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
        return null;
    }

    /**
     *
     * @param o "课表项目"
     * @return 如果 相同课表项目 已经存在 返回 true 否则 返回 false
     */
    public boolean isExsit(TimeTableItem o) {
        int size=0;
        try {
            // Loads the whole table and compares in memory, so cost grows with the row count; any
            // exception, including one from iterating a null result, makes this report false.
            List<TimeTableItem> items = findAllData();//所有课表项目
            List<Integer > ids = new ArrayList<>();
            for (TimeTableItem item : items) {
                // Matching relies on TimeTableItem.equals, so what counts as the same item is
                // decided there: the same id, or all other fields equal.
                if (item.equals(o)) {
                    ids.add(item.getId());
                }
            }
            size = ids.size();
        }
        catch(Exception e){
            return false;
        }
        return size>0;
    }

    /**
     * 查询与 o 属性相同、课时编号在 [o的课时, o的课时 + hours - 1] 之间的课表项目编号
     */
    public List<Integer> getTTIsIds_ByQuery(TimeTableItem o, int hours) {
        try {
            List<Integer> ids = new ArrayList<>();
            QueryBuilder<TimeTableItem, Integer> queryBuilder = dao.queryBuilder();
            // Every listed column must equal o's value, and ketime_id must fall in an inclusive
            // range that starts at o's period; for example, ketime id 3 with hours 2 matches
            // periods 3 and 4. o's course, building and keTime must be non-null.
            queryBuilder.where().
                    eq("bgColor", o.getBgColor()).and().
                    eq("dayOfWeek", o.getDayOfWeek()).and().
                    eq("weekOfTerm", o.getWeekOfTerm()).and().
                    eq("classroomNum", o.getClassroomNum()).and().
                    eq("remark", o.getRemark()).and().
                    eq("course_id", o.getCourse().getId()).and().
                    eq("building_id", o.getBuilding().getId()).and().
                    between("ketime_id", o.getKeTime().getId(), o.getKeTime().getId() + hours - 1);
            // Ascending period order lets callers read the ids as consecutive periods starting at
            // o's.
            queryBuilder.orderBy("ketime_id", true);
            for (TimeTableItem item : queryBuilder.query()) {
                ids.add(item.getId());
            }
            return ids;
        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
        return null;
    }

    /**
     * 查询与 o 属性相同、课时编号在 [o的课时 - hours + 1, o的课时] 之间的课表项目编号
     */
    public List<Integer> getTTIsIds_ByQuery_F(int hours, TimeTableItem o) {
        try {
            List<Integer> ids = new ArrayList<>();
            QueryBuilder<TimeTableItem, Integer> queryBuilder = dao.queryBuilder();
            // The range ends at o's period instead of starting there; for example, ketime id 3
            // with hours 2 matches periods 2 and 3.
            queryBuilder.where().
                    eq("bgColor", o.getBgColor()).and().
                    eq("dayOfWeek", o.getDayOfWeek()).and().
                    eq("weekOfTerm", o.getWeekOfTerm()).and().
                    eq("classroomNum", o.getClassroomNum()).and().
                    eq("remark", o.getRemark()).and().
                    eq("course_id", o.getCourse().getId()).and().
                    eq("building_id", o.getBuilding().getId()).and().
                    between("ketime_id",o.getKeTime().getId() - hours + 1, o.getKeTime().getId());
            queryBuilder.orderBy("ketime_id", true);
            for (TimeTableItem item : queryBuilder.query()) {
                ids.add(item.getId());
            }
            return ids;
        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
        return null;
    }

    /**
     * @return 某星期几的所有课表项目（不区分周次），按课时排序
     */
    public List<TimeTableItem> queryAllZhouKesBy(int XingQiJiCur) {
        try {
            QueryBuilder<TimeTableItem, Integer> queryBuilder = dao.queryBuilder();
            // Only the day is filtered, so items from every week are returned.
            queryBuilder.where().eq("dayOfWeek", XingQiJiCur);
            queryBuilder.orderBy("ketime_id", true);
            return queryBuilder.query();
        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
        return null;
    }

    /**
     * @return 当前周某星期几要上的课表项目
     */
    public List<TimeTableItem> queryCurZhouKesBy(int XingQiJiCur) {
        // The week is read once before the query, so every row is tested against the same week
        // value.
        int ZhouShu = WDTUtil.getCurDjzOfTerm();
        try {
            List<TimeTableItem> dItems = new ArrayList<TimeTableItem>();

            QueryBuilder<TimeTableItem, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("dayOfWeek", XingQiJiCur);
            queryBuilder.orderBy("ketime_id", true);

            List<TimeTableItem> td = queryBuilder.query();
            // Rows that fail yaoShangKe are collected first and removed after the loop, because
            // removing from td while iterating it would throw ConcurrentModificationException.
            for (TimeTableItem ti : td) {
                // 判断是否要安排课程
                if (ti.yaoShangKe(ZhouShu)) {
                } else {
                    dItems.add(ti);
                }
            }
            // removeAll matches by equals, which is TimeTableItem's own implementation, not
            // identity.
            td.removeAll(dItems);

            return td;
        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
        return null;
    }

    /**
     * 查询某一周星期几要上的课表项目，按课时排序
     *
     * @param ZhouShu 某一周
     * @param XingQiJiCur 某天
     * @return 该周该天要上的课表项目
     */
    @SuppressWarnings("unused")
    public List<TimeTableItem> queryKesOfMouZhouXqj_XXX(int ZhouShu, int XingQiJiCur) {
        // Same filtering as queryCurZhouKesBy, except that the week is a parameter instead of
        // being read from WDTUtil.
        try {
            List<TimeTableItem> dItems = new ArrayList<TimeTableItem>();

            QueryBuilder<TimeTableItem, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("dayOfWeek", XingQiJiCur);
            queryBuilder.orderBy("ketime_id", true);

            List<TimeTableItem> td = queryBuilder.query();
            for (TimeTableItem ti : td) {
                // 判断是否要安排课程
                if (ti.yaoShangKe(ZhouShu)) {
                } else {
                    dItems.add(ti);
                }
            }
            td.removeAll(dItems);

            return td;
        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
        return null;
    }

    /**
     *
     * @param ZhouShu
     * @param xingqiji
     * @param ketimeId
     * @return 某周某天某节课要上的第一个课表项目，没有则返回 null
     */
    public TimeTableItem queryFirstOf_Dijizhou_Xingqiji_Dijijieke(int ZhouShu, int xingqiji, int ketimeId) {
        try {
            List<TimeTableItem> dItems = new ArrayList<TimeTableItem>();
            QueryBuilder<TimeTableItem, Integer> queryBuilder = dao.queryBuilder();
            // SQL narrows the rows by day and period only; the week check is done in Java below.
            queryBuilder.where().
                    eq("dayOfWeek", xingqiji).and().
                    eq("ketime_id", ketimeId);
            List<TimeTableItem> td = queryBuilder.query();
            for (TimeTableItem ti : td) {
                // 判断是否要安排课程
                //当前周 yaoShangKe
                if (ti.yaoShangKe(ZhouShu)) {
                } else {
                    dItems.add(ti);
                }
            }
            td.removeAll(dItems);

            if (td.size() == 0 || td.isEmpty() || td == null) return null;
            else {
                // There is no orderBy, so this is the first remaining row in database order, and
                // any other item in the same slot is ignored.
                return td.get(0);
            }
        } catch (SQLException e) {
            LogUtil.error(e.getMessage());
        }
        return null;
    }

    //根据星期X和课时数 查询 那 要安排课的课表
    public TimeTableItem queryKeByXqjAndKetime(int XingQiJiCur, int ketimeId) {
        try {
            // Reuses the current-week list and scans it linearly; if no item has this period, or
            // an exception occurs, the result is null.
            List<TimeTableItem> items = queryCurZhouKesBy(XingQiJiCur);
            for (int i = 0; i < items.size(); i++) {
                TimeTableItem item = items.get(i);
                if (item.getKeTime().getId() == ketimeId) {
                    return item;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * @param ZhouShu
     * @return 某周某天每个课时的课表项目，没有课的课时用空课程的课表项目填充；长度为设定的课时数
     */
    public List<TimeTableItem> findKeOf_Dijizhou_XQJ_4Gridview2WithEmptyCourse(int ZhouShu, int XQJ) {
        try {
            List<TimeTableItem> items = new ArrayList<>();
            // Periods are taken to have ids 1 through getAllKeTimeNum(), because slot i is queried
            // and filled with ketime id i+1; with 4 periods the result has 4 items.
            KeTimeDao _keTimeDao = new KeTimeDao(context);
            TimeTableItem _TT;

            //某天的 所有 课程时间段
            for (int i = 0; i < _keTimeDao.getAllKeTimeNum(); ++i) {
                //某天的 某个 课程时间段
                _TT = queryFirstOf_Dijizhou_Xingqiji_Dijijieke(ZhouShu, XQJ, i + 1);
                if (_TT == null) {
                    // Unlike the -1 placeholders further down, this one gets no id, only a day, a
                    // null course and the slot's KeTime.
                    _TT = new TimeTableItem();
                    _TT.setDayOfWeek(XQJ);
                    _TT.setCourse(null);

                    _TT.setKeTime(_keTimeDao.queryById(i + 1));
                }
                items.add(_TT);
            }
            return items;
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }
        return null;
    }

    /**
     * 得到当前周不重复课程List 主要组成部分是1-7天 课程不重复的TTI
     *
     * @param XingQiJiNum
     * @param KeTimeNum
     */
    public List<TimeTableItem> findAllKeOfCurrentWeekYaoShangKeWithoutEmpty_ks_xq1(int DjzCur, int XingQiJiNum, int KeTimeNum) {
        try {
            List<TimeTableItem> items = new ArrayList<>();
            // Empty slots are skipped, so the result is shorter than XingQiJiNum*KeTimeNum and
            // positions no longer map to a day and period.
            for (int i = 0; i < XingQiJiNum * KeTimeNum; ++i) {
                // Row-major over periods: i%XingQiJiNum picks the day, i/XingQiJiNum the
                // period. With 7 days and 3 periods, i=9 gives day 3, period 2; i runs 0..20.
                TimeTableItem item = queryFirstOf_Dijizhou_Xingqiji_Dijijieke(DjzCur, i % XingQiJiNum + 1, i / XingQiJiNum + 1);
                // Empty slots are left out.
                if (item != null) {
                    items.add(item);
                }
            }
            return items;
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }
        return null;
    }

    // 星期一开始排列，空位用编号为 -1 的空课程课表项目填充
    public List<TimeTableItem> findAllKeOfCurrentWeekYaoShangKeWithEmpty_ks_xq1(int DjzCur, int XingQiJiNum, int KeTimeNum) {
        try {
            List<TimeTableItem> items = new ArrayList<>();
            TimeTableItem _TT = null;
            // Every slot yields one entry, so the result always has XingQiJiNum*KeTimeNum
            // items and index i maps back to day i%XingQiJiNum+1, period i/XingQiJiNum+1.
            for (int i = 0; i < XingQiJiNum * KeTimeNum; ++i) {
                // With 5 days, i=7 gives day 3 and period 2; days vary fastest, so each run of
                // XingQiJiNum entries is one period across the week.
                int Xingqiji = i % XingQiJiNum + 1;
                int Ketime = i / XingQiJiNum + 1;
                _TT = queryFirstOf_Dijizhou_Xingqiji_Dijijieke(DjzCur, Xingqiji, Ketime);
                if (_TT == null) {
                    _TT = new TimeTableItem();
                    // The id -1 lets callers tell placeholders from stored rows; a new KeTimeDao
                    // is created for each empty slot.
                    _TT.setId(-1);
                    _TT.setDayOfWeek(Xingqiji);
                    _TT.setCourse(null);
                    _TT.setKeTime(new KeTimeDao(context).queryById(Ketime));
                }
                items.add(_TT);
            }
            return items;
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }
        return null;
    }

    // 星期日开始排列（每周5天时按星期一开始），空位用编号为 -1 的空课程课表项目填充
    public List<TimeTableItem> findAllKeOfCurrentWeekYaoShangKeWithEmpty_ks_xq7(int DjzCur, int XingQiJiNum, int KeTimeNum) {
        // A five-day week keeps Monday-first order, since there is no day 7 to move to the front.
        if (XingQiJiNum == 5) return findAllKeOfCurrentWeekYaoShangKeWithEmpty_ks_xq1(DjzCur, XingQiJiNum, KeTimeNum);
        try {
            List<TimeTableItem> items = new ArrayList<>();
            TimeTableItem _TT = null;
            for (int i = 0; i < XingQiJiNum * KeTimeNum; ++i) {
                int Ketime = i / XingQiJiNum + 1;
                // A remainder of 0 maps to day 7, so each row reads 7, 1, 2, ..., 6; with 7 days,
                // i=8 gives period 2, day 1.
                int Xingqiji = (i % XingQiJiNum) == 0 ? 7 : (i % XingQiJiNum);
                _TT = queryFirstOf_Dijizhou_Xingqiji_Dijijieke(DjzCur, Xingqiji, Ketime);
                if (_TT == null) {
                    _TT = new TimeTableItem();
                    _TT.setId(-1);
                    _TT.setDayOfWeek(Xingqiji);
                    _TT.setCourse(null);
                    _TT.setKeTime(new KeTimeDao(context).queryById(Ketime));
                }
                items.add(_TT);
            }
            return items;
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }
        return null;
    }

    /**
     * 查询时间冲突
     * true 冲突 false 不冲突
     * 只在增加课表的时候  检测时间是否冲突
     */
    public boolean isTimeConflict_ADD(TimeTableItem o) {
        int size=0;
        try {
            List<TimeTableItem> items = findAllData();//所有课表项目
            List<Integer > ids = new ArrayList<>();
            for (TimeTableItem item : items) {
                // o is compared against every stored row, including any row equal to o itself,
                // using TimeTableItem.checkTimeConflict.
                if (item.checkTimeConflict(o)) {
                    ids.add(item.getId());
                }
            }
            size = ids.size();
        }
        catch(Exception e){
            return false;
        }
        return size>0;
    }

    /**
     * 返回是否出现 时间冲突 多个课表时间
     * 只在 增加课表的时候  检测时间是否冲突
     */
    public boolean isTimeConflict_ADD( List<TimeTableItem> o){
        try {
            // Each element is checked only against stored rows, not against the other elements of
            // o; the first conflict returns true.
            for(TimeTableItem i : o){
                if(isTimeConflict_ADD(i)){
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 此方法是在修改课表的时候 检测时间是否冲突
     * true 冲突 false 不冲突
     *
     * @param id 待修改的课表项目
     * @param o  修改之后  或这修改到什么样子  的课表项目o
     */
    public boolean isTimeConflict_MOD(int id, TimeTableItem o){
        int size=0;
        try {
            List<TimeTableItem> items = findAllData();//所有课表项目
            // remove matches by equals and drops only the first match; if the id has no row, query
            // returns null and the list is left unchanged.
            items.remove(query(id));//去除 要修改的课表项目
            List<Integer > ids = new ArrayList<>();
            for (TimeTableItem item : items) {
                if (item.checkTimeConflict(o)) {
                    ids.add(item.getId());
                    return true;
                }
            }
            size = ids.size();
        }
        catch(Exception e){
            return false;
        }
        return size>0;
    }

    /**
     * Wraps the single id in a list and delegates to the list-and-list overload.
     */
    public boolean isTimeConflict_MOD(int id,  List<TimeTableItem> o){
        List<Integer> temp = new ArrayList<>();
        temp.add(id);
        return isTimeConflict_MOD(temp,o);
    }

    /**
     * Wraps the single item in a list and delegates to the same overload.
     */
    public boolean isTimeConflict_MOD( List<Integer>  id, TimeTableItem o){
        List<TimeTableItem> _temp = new ArrayList<>();
        _temp.add(o);
        return isTimeConflict_MOD(id,_temp);
    }

    /**返回是否出现 时间冲突 多个课表时间
     * 此方法是在修改课表的时候 检测时间是否冲突
     * true 冲突 false 不冲突
     * 取 待修改的课表项目  修改之后  或这修改到什么样子  的课表项目o....
     * o1,o2,o3,o.....
     * @param id 待修改的课表项目编号
     * @param o  修改之后的课表项目
     */
    public boolean isTimeConflict_MOD( List<Integer>  id,  List<TimeTableItem>  o){
        //取 待修改的课表项目  修改之后  或这修改到什么样子  的课表项目o....
        try {
            // All edited items are removed before comparing, so the new versions are not reported
            // as conflicting with their own old versions.
            List<TimeTableItem> items = findAllData();//所有课表项目
            for (Integer i : id) {
                items.remove(query(i));//去除 要修改的课表项目
            }
            List<Integer > ids = new ArrayList<>();
            for (TimeTableItem item : items) {
                // Every remaining stored row is compared with every new item, and the method
                // returns on the first conflict found.
                for (TimeTableItem i : o) {//在items集合中 只要出现一次 冲突 就返回 冲突
                    if (item.checkTimeConflict(i)) {
                        ids.add(item.getId());
                        return true;
                    }
                }
            }
            return ids.size() > 0;
        } catch (Exception e) {
            // An exception, including a null result from findAllData, is reported as no conflict.
            return false;
        }
    }
}
