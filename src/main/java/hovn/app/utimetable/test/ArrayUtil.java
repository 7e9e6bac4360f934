/*
 * Returns the elements common to two arrays, or to two lists, each listed once. A HashMap records
 * every distinct element of the first input and then flags those the second input also contains.
 * Both overloads run the same three passes: mark, flag, collect.
 */
package hovn.app.utimetable.test;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ArrayUtil {

    public static <T> List<T> intersect(T[] arr1, T[] arr2) {

        // Keys are the distinct elements of the first input, and equals and hashCode decide
        // sameness, so duplicates collapse and each common element appears once in the result.
        Map<T, Boolean> map = new HashMap<T, Boolean>();
        LinkedList<T> list = new LinkedList<T>();

        // 新建一个Map，首先遍历一个数组，组成漂亮齐整的Map <K, Boolean> 结构，Boolean用户标志是否重复出现
        for (T t : arr1) {
            // 初始所有 Boolean 都为 false
            if (!map.containsKey(t)) {
                map.put(t, false);
            }
        }
        // 遍历第二个数组，重复的 Boolean 置为 true
        for (T t : arr2) {
            if (map.containsKey(t)) {
                map.put(t, true);
            }
        }
        // 输出 <K, Boolean> 中，Boolean 为 true 对应的 Key
        for (Map.Entry<T, Boolean> entry : map.entrySet()) {
            // Output follows HashMap iteration order, not input order: {3,1,3} and {1,3,5} yield 1
            // and 3 once each, in no guaranteed order.
            if (entry.getValue().equals(true)) {
                list.add(entry.getKey());
            }
        }

        // 返回结果
        return list;
    }
    public static <T> List<T> intersect(List<T> arr1, List<T> arr2) {

        Map<T, Boolean> map = new HashMap<T, Boolean>();
        LinkedList<T> list = new LinkedList<T>();

        // 新建一个Map，首先遍历一个列表，组成漂亮齐整的Map <K, Boolean> 结构，Boolean用户标志是否重复出现
        for (T t : arr1) {
            // 初始所有 Boolean 都为 false
            if (!map.containsKey(t)) {
                map.put(t, false);
            }
        }
        // 遍历第二个列表，重复的 Boolean 置为 true
        for (T t : arr2) {
            if (map.containsKey(t)) {
                map.put(t, true);
            }
        }
        // 输出 <K, Boolean> 中，Boolean 为 true 对应的 Key
        for (Map.Entry<T, Boolean> entry : map.entrySet()) {
            if (entry.getValue().equals(true)) {
                list.add(entry.getKey());
            }
        }

        // 返回结果
        return list;
    }
}
