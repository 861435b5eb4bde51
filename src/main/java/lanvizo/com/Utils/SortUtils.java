/*
 * Sorts ExchInfoModel lists in place with Collections.sort and returns the same list object. The
 * orders are name ascending, name descending, and PChg from high to low.
 */
package lanvizo.com.Utils;

import IQS.ExchInfoModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SortUtils {
    /**
     * Ascending and case-insensitive, so "abc" and "ABC" compare equal and keep their input order,
     * because Collections.sort is stable. A null name on either side throws NullPointerException.
     */
    public static ArrayList<ExchInfoModel> SortByName(ArrayList<ExchInfoModel> exchInfoModelArrayList){
        Collections.sort(exchInfoModelArrayList, new Comparator<ExchInfoModel>() {
            @Override
            public int compare(ExchInfoModel lhs, ExchInfoModel rhs) {
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        });
        return  exchInfoModelArrayList;
    }

    /**
     * Descending with case-sensitive compareTo, so "b" sorts before "B": 'B' is lower in code
     * value, and the comparison is negated.
     */
    public static ArrayList<ExchInfoModel> SortByReverseName(ArrayList<ExchInfoModel> exchInfoModelArrayList){
        Collections.sort(exchInfoModelArrayList, new Comparator<ExchInfoModel>() {
            @Override
            public int compare(ExchInfoModel lhs, ExchInfoModel rhs) {
                return -lhs.getName().compareTo(rhs.getName());
            }
        });
        return   exchInfoModelArrayList;
    }
    /**
     * Sorts in place, descending by PChg parsed as a double. A null PChg counts as 0.0, and
     * non-numeric text throws NumberFormatException.
     */
    public static ArrayList<ExchInfoModel> SortByHighToLow(ArrayList<ExchInfoModel> exchInfoModelArrayList){
        Collections.sort(exchInfoModelArrayList, new Comparator<ExchInfoModel>() {
            @Override
            public int compare(ExchInfoModel lhs, ExchInfoModel rhs) {
                Double left = 0.0;
                if (lhs.getPChg() != null) {
                    left = Double.parseDouble(lhs.getPChg());
                }
                Double right = 0.0;
                if (rhs.getPChg() != null) {
                    right = Double.parseDouble(rhs.getPChg());
                }
                // The operands are swapped to get descending order, so PChg "2.5" comes before
                // "-1.0".
                return   right.compareTo(left);
            }
        });
        return exchInfoModelArrayList;
    }

}
