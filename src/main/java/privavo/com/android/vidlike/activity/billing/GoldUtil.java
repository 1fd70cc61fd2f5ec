/*
 * Holds fixed product id strings and builds two lists from them: the three vip_ ids and the three
 * sub_ ids.
 */
package privavo.com.android.vidlike.activity.billing;

import java.util.ArrayList;
import java.util.List;

public class GoldUtil {

    public static String vip_ = "vip_";
    public static String vip_1 = "vip_1";
    public static String vip_2 = "vip_2";
    public static String vip_3 = "vip_3";

    public static String sub_1 = "sub_1";
    public static String sub_2 = "sub_2";
    public static String sub_3 = "sub_3";

    /**
     * Each call builds a new mutable list in the order 1, 2, 3, so a caller may change it without
     * affecting the fields or later calls.
     */
    public static List<String> getSkusList() {

        List<String> skuList = new ArrayList<>();
        skuList.add(vip_1);
        skuList.add(vip_2);
        skuList.add(vip_3);

        return skuList;

    }


    public static List<String> getSubSkusList() {

        List<String> skuList = new ArrayList<>();
        skuList.add(sub_1);
        skuList.add(sub_2);
        skuList.add(sub_3);

        return skuList;

    }


}
