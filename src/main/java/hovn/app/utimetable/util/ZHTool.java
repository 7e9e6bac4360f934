/*
 * Converts between lists of integer ids and compact text such as "1-3,5", and builds id lists from
 * the checked KeTime and Zhou items. Parsing first runs the private normalizer, which maps many
 * separator characters to commas and dashes and expands ranges into single values, before integers
 * are read. Formatting sorts the ids and collapses consecutive runs.
 */
package hovn.app.utimetable.util;

import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.bean.Zhou;
import hovn.app.utimetable.util.kd.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ZHTool {

	public static String ZH_Integers2String(List<Integer> list) {
		return ZH_Integers2String(list, ",", "-");
	}

	/**
	 * Sorts the caller's list in place, then groups consecutive values into runs. With a null spi2
	 * the runs are skipped and values are joined plainly. Example with defaults: [5,1,2,3] sorts
	 * to [1,2,3,5], which gives runs [1,2,3] and [5] and yields "1-3,5". A two-value run such as
	 * [7,8] also prints as "7-8".
	 */
	public static String ZH_Integers2String(List<Integer> list, String spi1, String spi2) {
		Collections.sort(list);
		if (spi1 == null) {
			spi1 = ",";
		}
		if (spi2 == null) {
			return ZH_Integers2String_Pri(list, spi1);
		} else {
			StringBuilder str = new StringBuilder();
			List<List<Integer>> collect = new ArrayList<>();
			List<Integer> temp = null;
			// A new run starts whenever a value isn't exactly one more than the last value in the
			// current run, so 2,2 forms two runs.
			for (int ii : list) {
				if (temp == null) {
					temp = new ArrayList<>();
					collect.add(temp);
					temp.add(ii);
				} else if (temp.get(temp.size() - 1) + 1 == ii) {
					temp.add(ii);
				} else {
					temp = new ArrayList<>();
					collect.add(temp);
					temp.add(ii);
				}
			}
			int runIndex = 0;
			for (List<Integer> li : collect) {
				int sz = li.size();
				if (sz == 1) {
					str.append(li.get(0));
				} else if (sz == 2) {
					str.append(li.get(0));
					str.append(spi2);
					str.append(li.get(sz - 1));
				} else {
					str.append(li.get(0));
					str.append(spi2);
					str.append(li.get(sz - 1));
				}
				// Puts a separator between runs only, with none after the last.
				if (runIndex < collect.size() - 1) {
					str.append(spi1);
				}
				runIndex++;
			}
			return str.toString();
		}
	}

	public static List<Integer> ZH_Ketimes2Integers(List<KeTime> keTimes) {
		List<Integer> list = new ArrayList<>();
		for (KeTime ti : keTimes) {
			if (ti.isChecked()) {
				list.add(ti.getId());
			}
		}
		return list;
	}

	public static List<Integer> ZH_Zhous2Integers(List<Zhou> zhous) {
		List<Integer> list = new ArrayList<>();
		for (Zhou ti : zhous) {
			if (ti.isChecked()) {
				list.add(ti.getId());
			}
		}
		return list;
	}

	/**
	 * Appends each value followed by spi, then drops one trailing character, so only a
	 * one-character spi is fully removed. An empty list makes substring(0,-1) throw, and the catch
	 * returns "".
	 */
	private static String ZH_Integers2String_Pri(List<Integer> list, String spi) {
		if (spi == null) {
			spi = ",";
		}
		if (list == null) {
			return "";
		}
		try {
			StringBuilder str = new StringBuilder();
			for (int ii : list) {
				str.append(ii);
				str.append(spi);
			}
			String ss = str.toString();
			return ss.substring(0, ss.length() - 1);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Example: "1-3;5;2" normalizes to "1,2,3,5,2", the set drops the repeated 2, and sorting
	 * gives [1,2,3,5]. Any unparsable part is logged and null is returned.
	 */
	public static List<Integer> ZH_String2Integers(String str) {
		List<Integer> list = new ArrayList<>();
		if (str == null || str.equals("")) {
			return list;
		}
		try {
			str = ZH_LxString2FgString_Pri(str);
			Set<Integer> set = new HashSet<>();
			String[] strings = str.split(",");
			for (String ss : strings) {
				set.add(Integer.valueOf(ss));
			}
			list = new ArrayList<>(set);
			Collections.sort(list);
		} catch (Exception e) {
			LogUtil.error(e);
			return null;
		}
		return list;
	}

	/**
	 * Returns count entries with ids 1..count and checks those named in str. Values outside
	 * 1..count are ignored, and parse failures return null.
	 */
	public static List<Zhou> ZH_String2AllZhous(String str, int count) {
		List<Zhou> list = new ArrayList<>();
		for (int i = 1; i <= count; i++) {
			list.add(new Zhou(i, false));
		}
		if (str == null || str.equals("")) {
			return list;
		}
		try {
			str = ZH_LxString2FgString_Pri(str);
			Set<Integer> set = new HashSet<>();
			String[] strings = str.split(",");
			for (String ss : strings) {
				int ii = Integer.parseInt(ss);
				if (ii <= count && ii > 0) {
					set.add(ii);
				}
			}
			if (set.size() == 0) {
				return list;
			}
			List<Integer> integers = new ArrayList<>(set);
			Collections.sort(integers);
			for (int ds : integers) {
				// Index ds-1 works because position i-1 was built with id i.
				list.get(ds - 1).setChecked(true);
			}
		} catch (Exception e) {
			LogUtil.error(e);
			return null;
		}
		return list;
	}

	// Normalizes separators to ',' and ranges to '-', then expands each range into single values.
	private static String ZH_LxString2FgString_Pri(String str) {
		char[] strColl1 = { ',', '.', '/', ';', '|', '+', '*', '，', '；', '、', '·' };
		char[] strColl2 = { '-', '_', '—', '~' };
		for (char c : strColl1) {
			str = str.replace(c, ',');
		}
		for (char c : strColl2) {
			str = str.replace(c, '-');
		}
		StringBuilder sb = new StringBuilder();
		String[] strings = str.split(",");
		for (int i = 0; i < strings.length; i++) {
			String ss = strings[i];
			String[] s2 = ss.split("-");
			// A reversed range such as "5-3" adds nothing. More than one dash returns a message
			// text that later fails integer parsing, which makes callers return null.
			switch (s2.length) {
				case 1:
					sb.append(s2[0]);
					sb.append(",");
					break;
				case 2:
					int start = Integer.parseInt(s2[0]);
					int end = Integer.parseInt(s2[1]);
					if (start <= end) {
						while (start <= end) {
							sb.append(start);
							sb.append(",");
							start++;
						}
					}
					break;
				default:
					return "解析失败！";
			}
		}
		str = sb.toString();
		return str.substring(0, str.length() - 1);
	}
}
