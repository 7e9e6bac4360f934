/*
 * Merges consecutive class periods into one block, keeping the earlier item as tti_ks, the later
 * as tti_js, the period count and the IDs of the items covered. The one-argument constructor makes
 * a single-period block. The two-argument constructor orders its ends by KeTime id and derives the
 * count from their span; for spans of three or more it fetches the IDs through TimeTableItemDao.
 * The display methods read the start item, and also the end item when a range is shown.
 */
package hovn.app.utimetable.bean;

import hovn.app.utimetable.App;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.XQ;

import java.util.ArrayList;
import java.util.List;

public class LiankeTimeTableItem {
    private TimeTableItem tti_ks;//连课的开始
    private TimeTableItem tti_js;//连课的结束
    private int num_lianke = 1;//连课的数量
    private List<Integer> idList = new ArrayList<>();//包含的ID列表

    public LiankeTimeTableItem(TimeTableItem tti_ks) {
        this.tti_js = this.tti_ks = tti_ks;
        if(tti_ks.getCourse() == null){
            // An item without a course records -1, so isNullKe sees a first ID below 1 and treats
            // the block as empty.
            idList.add(-1);
        } else {
            idList.add(this.tti_ks.getId());
        }
        num_lianke = 1;
    }

    public LiankeTimeTableItem(TimeTableItem tti_ks, TimeTableItem tti_js) {
        // Swapping guarantees tti_ks has the smaller KeTime id, so the span is never negative: ids
        // 5 and 3 give 5 - 3 + 1 = 3 periods.
        if (tti_ks.getKeTime().getId() <= tti_js.getKeTime().getId()) {
            this.tti_ks = tti_ks;
            this.tti_js = tti_js;
        } else {
            this.tti_ks = tti_js;
            this.tti_js = tti_ks;
        }
        num_lianke = this.tti_js.getKeTime().getId() - this.tti_ks.getKeTime().getId() + 1;
        if(num_lianke == 1){
            idList.add(this.tti_ks.getId());
        } else if(num_lianke == 2){
            idList.add(this.tti_ks.getId());
            idList.add(this.tti_js.getId());
        }else {
            // The middle items are not passed in, so for three or more periods the whole ID list
            // is replaced by a database query keyed on the start item and the count.
            idList = new TimeTableItemDao(App.getAppContext()).getTTIsIds_ByQuery(this.tti_ks, this.num_lianke);
        }
    }
    //首个ID小于1或没有课程时视为空课
    public boolean isNullKe(){return idList.get(0) < 1 || tti_ks.getCourse() == null;}
    public boolean isDanKe(){return num_lianke == 1;}
    public int getLianKeNum() {
        return num_lianke;
    }
    public TimeTableItem getKS() {return tti_ks;}
    public TimeTableItem getJS() {return tti_js;}
    public ArrayList<Integer> getIds() {
        return (ArrayList<Integer>) idList;
    }
    public String getIdsToString() {
        StringBuilder sb = new StringBuilder();
        for(Integer i : idList){
            sb.append(i).append("、");
        }
        String str = sb.toString();
        // Drops the trailing separator, so IDs [4, 5] become "4、5".
        return str.substring(0, str.length() - 1);
    }
    public List<Integer> getKetimeIds() {
        List<Integer> rList = new ArrayList<>();
        // Assumes period ids are contiguous: a start id of 3 with 3 periods yields [3, 4, 5].
        for(int i = tti_ks.getKeTime().getId(); i < tti_ks.getKeTime().getId() + num_lianke; ++i){
            rList.add(i);
        }
        return rList;
    }
    public String getKetimeIdsToString() {
        StringBuilder sb = new StringBuilder();
        for(int i = tti_ks.getKeTime().getId(); i < tti_ks.getKeTime().getId() + num_lianke; ++i){
            sb.append(i).append("、");
        }
        String str = sb.toString();
        return str.substring(0, str.length() - 1);
    }
    public String getKeTimeString() {
        // A single period shows its own start and finish time; a run shows the start time of
        // tti_ks and the finish time of tti_js.
        return isDanKe() ? "第" + tti_ks.getKeTime().getId() + "节课(" + tti_ks.getKeTime().getStartTime() + "~" + tti_ks.getKeTime().getFinishTime() + ")"
                : "第" + tti_ks.getKeTime().getId() + "-" + tti_js.getKeTime().getId() + "节课(" + tti_ks.getKeTime().getStartTime() + "~" + tti_js.getKeTime().getFinishTime() + ")"
                ;
    }
    @Override
    public String toString() {
        // Text comes from the start item only and dereferences its course, so an empty block
        // throws here.
        String week = "星期：" + XQ.getName1ById(tti_ks.getDayOfWeek()) + "\n";
        String ket = "时间：" + getKeTimeString() + "\n";
        String wot = "周数：" + tti_ks.getWeekOfTerm() + "周\n";
        String cna = "科目：" + tti_ks.getCourse().getName() + "\n";
        String ctn = "老师：" + tti_ks.getCourse().getTeacher() + "\n";
        String add = "地点：" + tti_ks.getAddress() + "\n";
        String rkk = "备注：" + tti_ks.getRemarkShowString();

        return week + ket + wot + cna + ctn + add + rkk;
    }

    public CharSequence getPopDlgText() {
        return toString();
    }

}
