/*
 * Looks up a zodiac sign by its English name and returns the sign's icon drawable id with its
 * birthday range, written as month.day-month.day text.
 */
package privavo.com.android.vidlike.utils;

import android.util.Pair;

import privavo.com.android.vidlike.R;

import java.util.HashMap;

public class HoroscopeUtils {
    /**
     * 创建12星座对应数据
     * { key：名称 { resId：图标资源Id , date：生日所选范围 } }
     */
    public static Pair<Integer,String> findHoroscopeByName(String name){
        // A fresh twelve-entry map is built on every call. The map uses raw Pair values, so the
        // get below is an unchecked assignment.
        HashMap<String, Pair> map = new HashMap<>();
        Pair<Integer,String> pair = null;
        map.put("Aquarius", new Pair<>(R.drawable.icon_horoscope_aquarius,"1.20-2.18"));

        map.put("Aries", new Pair<>(R.drawable.icon_horoscope_aries,"3.21-4.19"));

        map.put("Cancer", new Pair<>(R.drawable.icon_horoscope_cancer,"6.22-7.22"));

        // This range wraps past year end, so its start month (12) is larger than its end month
        // (1); date checks against it need a special case.
        map.put("Capricorn", new Pair<>(R.drawable.icon_horoscope_capricorn,"12.22-1.19"));

        map.put("Gemini", new Pair<>(R.drawable.icon_horoscope_gemini,"5.21-6.21"));

        map.put("Leo", new Pair<>(R.drawable.icon_horoscope_leo,"7.23-8.22"));

        map.put("Libra", new Pair<>(R.drawable.icon_horoscope_libra,"9.23-10.23"));

        map.put("Pisces", new Pair<>(R.drawable.icon_horoscope_pisces,"2.19-3.20"));

        map.put("Sagittarius", new Pair<>(R.drawable.icon_horoscope_sagittarius,"11.23-12.21"));

        map.put("Scorpio", new Pair<>(R.drawable.icon_horoscope_scorpio,"10.24-11.22"));

        map.put("Taurus", new Pair<>(R.drawable.icon_horoscope_taurus,"4.20-5.20"));

        map.put("Virgo", new Pair<>(R.drawable.icon_horoscope_virgo,"8.23-9.22"));

        // Matching is exact and case-sensitive, so "aries", an unknown name or null all return
        // null.
        pair = map.get(name);
        return pair;
    }

}
