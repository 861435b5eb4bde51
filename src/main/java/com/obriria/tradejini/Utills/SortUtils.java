/*
 * Sorts lists in place with Collections.sort and fixed comparators. The three ExchInfoModel
 * methods order by name or by percent-change string, and they return the same list they were
 * given. The other methods take raw ArrayLists of InfCommonModel and order them by rate, name or
 * percent change, with a null value treated as 0 or "". Collections.sort is stable, so items with
 * equal keys keep their earlier relative order.
 */
package com.obriria.tradejini.Utills;

import IQS.ExchInfoModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.InfCommonModel;

public class SortUtils {

    public static ArrayList<ExchInfoModel> SortByName(ArrayList<ExchInfoModel> list){
        Collections.sort(list, new Comparator<ExchInfoModel>() {
            @Override
            public int compare(ExchInfoModel emp1, ExchInfoModel emp2) {
                // Ignores case, so "abc" and "ABC" tie; a null name throws NullPointerException.
                return emp1.getName().compareToIgnoreCase(emp2.getName());
            }
        });
        return list;
    }

    public static ArrayList<ExchInfoModel> SortByReverseName(ArrayList<ExchInfoModel> list) {
        Collections.sort(list, new Comparator<ExchInfoModel>() {
            @Override
            public int compare(ExchInfoModel o1, ExchInfoModel o2) {
                // Negates a case-sensitive compareTo, so lowercase names come before uppercase
                // ones. For example, "apple" and "Banana" come out as apple, Banana, because 'a'
                // sorts above 'B'.
                return -(o1.getName().compareTo(o2.getName()));
            }
        });
        return list;
    }
    public static ArrayList<ExchInfoModel> SortByHighToLow(ArrayList<ExchInfoModel> list) {
        Collections.sort(list, new Comparator<ExchInfoModel>() {
            @Override
            public int compare(ExchInfoModel s1, ExchInfoModel s2) {
                // Compares s2 to s1, so higher percent change sorts first. Null counts as 0, and a
                // non-numeric string throws NumberFormatException out of the sort.
                Double s22 = s2.getPChg() != null ? Double.parseDouble(s2.getPChg()) : 0;
                Double s11 = s1.getPChg() != null ? Double.parseDouble(s1.getPChg()) : 0;
                return s22.compareTo(s11);
            }

        });
        return list;
    }


    /**
     * One comparator instance is shared by every sortByPriceAsc call. A null rate counts as 0, so
     * those items sort beside rate-0 items and before any positive rate. Double.compare places NaN
     * after all numbers.
     */
    private static Comparator<InfCommonModel> cmpPriceAscSort = new Comparator<InfCommonModel>() {
        @Override
        public int compare(InfCommonModel item1, InfCommonModel item2) {
            double rate1 = item1.getModelRate() != null ? item1.getModelRate() : 0;
            double rate2 = item2.getModelRate() != null ? item2.getModelRate() : 0;
            return Double.compare(rate1, rate2);
        }
    };

    private static Comparator<InfCommonModel> cmpPriceDescSort = new Comparator<InfCommonModel>() {
        @Override
        public int compare(InfCommonModel item1, InfCommonModel item2) {
            double rate1 = item1.getModelRate() != null ? item1.getModelRate() : 0;
            double rate2 = item2.getModelRate() != null ? item2.getModelRate() : 0;
            return Double.compare(rate2, rate1);
        }
    };

    /**
     * The list is raw, so each element must be an InfCommonModel or the comparator throws
     * ClassCastException.
     */
    public static void sortByPriceAsc(ArrayList list) {
        Collections.sort(list, cmpPriceAscSort);
    }

    public static void sortByPriceDesc(ArrayList list) {
        Collections.sort(list, cmpPriceDescSort);
    }

    public static void sortByNameAsc(ArrayList list) {
        Collections.sort(list, new Comparator<InfCommonModel>() {
            @Override
            public int compare(InfCommonModel item1, InfCommonModel item2) {
                String name1 = item1.getModelName() != null ? item1.getModelName() : "";
                String name2 = item2.getModelName() != null ? item2.getModelName() : "";
                // A null name becomes "", which sorts before any non-empty name. compareTo is
                // case-sensitive, so uppercase letters come before lowercase ones.
                return name1.compareTo(name2);
            }
        });
    }

    public static void sortByNameDesc(ArrayList list) {
        Collections.sort(list, new Comparator<InfCommonModel>() {
            @Override
            public int compare(InfCommonModel item1, InfCommonModel item2) {
                String name1 = item1.getModelName() != null ? item1.getModelName() : "";
                String name2 = item2.getModelName() != null ? item2.getModelName() : "";
                return name2.compareTo(name1);
            }
        });
    }

    public static void sortByPChangeAsc(ArrayList list) {
        Collections.sort(list, new Comparator<InfCommonModel>() {
            @Override
            public int compare(InfCommonModel item1, InfCommonModel item2) {
                double pchange1 = item1.getModelPercentChange() != null ? item1.getModelPercentChange() : 0;
                double pchange2 = item2.getModelPercentChange() != null ? item2.getModelPercentChange() : 0;
                return Double.compare(pchange1, pchange2);
            }
        });
    }

    public static void sortByPChangeDesc(ArrayList list) {
        Collections.sort(list, new Comparator<InfCommonModel>() {
            @Override
            public int compare(InfCommonModel item1, InfCommonModel item2) {
                double pchange1 = item1.getModelPercentChange() != null ? item1.getModelPercentChange() : 0;
                double pchange2 = item2.getModelPercentChange() != null ? item2.getModelPercentChange() : 0;
                // The arguments are swapped to sort descending. For example, 2.5, -1 and null sort
                // as 2.5, null (as 0), -1.
                return Double.compare(pchange2, pchange1);
            }
        });
    }

}
