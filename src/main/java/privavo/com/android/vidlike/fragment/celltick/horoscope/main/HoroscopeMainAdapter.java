/*
 * Grid adapter for zodiac tiles. The constructor builds a fixed map from English sign name to a
 * pair of icon drawable and date range. convert looks up each entity's sign in that map and fills
 * the icon, the translated name and the date range.
 */
package privavo.com.android.vidlike.fragment.celltick.horoscope.main;

import android.util.Pair;
import android.widget.ImageView;
import android.widget.TextView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.entity.celltick.CTHoroscopeEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

public class HoroscopeMainAdapter extends BaseQuickAdapter<CTHoroscopeEntity, BaseViewHolder> {

    /**
     * Holds twelve entries. The keys must match getSign exactly, including case, or a tile gets
     * nothing from the map.
     */
    private final HashMap<String, Pair<Integer, String>> ress = new HashMap<>();

    public HoroscopeMainAdapter(List<CTHoroscopeEntity> data) {
        super(R.layout.list_item_find_horoscope_grid, data);
        ress.put("Aquarius", new Pair<>(R.drawable.icon_horoscope_aquarius, "1.20-2.18"));
        ress.put("Aries", new Pair<>(R.drawable.icon_horoscope_aries, "3.21-4.19"));
        ress.put("Cancer", new Pair<>(R.drawable.icon_horoscope_cancer, "6.22-7.22"));
        ress.put("Capricorn", new Pair<>(R.drawable.icon_horoscope_capricorn, "12.22-1.19"));
        ress.put("Gemini", new Pair<>(R.drawable.icon_horoscope_gemini, "5.21-6.21"));
        ress.put("Leo", new Pair<>(R.drawable.icon_horoscope_leo, "7.23-8.22"));
        ress.put("Libra", new Pair<>(R.drawable.icon_horoscope_libra, "9.23-10.23"));
        ress.put("Pisces", new Pair<>(R.drawable.icon_horoscope_pisces, "2.19-3.20"));
        ress.put("Sagittarius", new Pair<>(R.drawable.icon_horoscope_sagittarius, "11.23-12.21"));
        ress.put("Scorpio", new Pair<>(R.drawable.icon_horoscope_scorpio, "10.24-11.22"));
        ress.put("Taurus", new Pair<>(R.drawable.icon_horoscope_taurus, "4.20-5.20"));
        ress.put("Virgo", new Pair<>(R.drawable.icon_horoscope_virgo, "8.23-9.22"));
    }

    @Override
    protected void convert(BaseViewHolder helper, CTHoroscopeEntity entity) {
        ImageView imIcon = helper.getView(R.id.iv_head);
        String sign = entity.getSign();
        // The lookup uses the untranslated sign. A sign missing from the map leaves this tile's
        // icon, title and date views untouched.
        Pair<Integer, String> pair = ress.get(sign);
        if (pair != null){
            imIcon.setImageResource(pair.first);
            TextView title = helper.getView(R.id.tv_title);
            // The displayed name comes from the entity's translated sign, not from the map key.
            title.setText(entity.getTranslatedSign());

            TextView desc = helper.getView(R.id.tv_date);
            desc.setText(pair.second);
        }

    }
}
