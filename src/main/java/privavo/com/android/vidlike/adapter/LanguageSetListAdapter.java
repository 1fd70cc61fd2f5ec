/*
 * Builds the whole list once in the constructor, so the checked row reflects the saved value at
 * that moment. Later changes show only if a caller flips isCheck through getLanList or makes a new
 * adapter. Rows are built in code rather than inflated, and are recycled through a ViewHolder kept
 * in the row's tag.
 */
package privavo.com.android.vidlike.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.entity.LanguageInfo;
import privavo.com.android.vidlike.utils.PrefUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The languages the app offers, one 48dp row each: "default" (follow the system) and the app's
 * languages as "language" or "language-country" key values, the same values
 * LanguageSettingActivity, BaseActivity and SplashActivity1 turn into a Locale. Each language is
 * shown under its own name; the row of the saved value is checked.
 */
public class LanguageSetListAdapter extends BaseAdapter {

    /**
     * The order here is the row order. A key's first part is the language code and an optional
     * second part is the country, as in "pt-PT".
     */
    private static final String[] LANGUAGE_KEYS = {"default", "zh-CN", "en", "am", "bn-IN", "es",
            "fr-FR", "gu-IN", "hi-IN", "in-ID", "pt-PT", "ru-RU", "vi"};

    private final Context mContext;
    private final List<LanguageInfo> lanList = new ArrayList<>();

    public LanguageSetListAdapter(Context context) {
        mContext = context;
        // Falls back to "default", so with nothing saved the first row is checked. A saved value
        // not in the list checks no row.
        String saved = PrefUtil.getString(context, PrefUtil.KEY_LANGUAGE_SETTING, "default");
        for (String key : LANGUAGE_KEYS) {
            LanguageInfo info = new LanguageInfo(getDisplayName(key), key);
            info.isCheck = key.equals(saved);
            lanList.add(info);
        }
    }

    /**
     * "fr-FR" splits into "fr" and "FR" and gives a French-France Locale, while a one-part key
     * such as "vi" gives a Locale without a country. The name is the language as written in that
     * same language.
     */
    private String getDisplayName(String keyValue) {
        if ("default".equals(keyValue)) {
            return mContext.getString(R.string.text_language_default);
        }
        String[] parts = keyValue.split("-");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        String name = locale.getDisplayLanguage(locale);
        // When no name comes back, the raw key is shown.
        if (TextUtils.isEmpty(name)) {
            return keyValue;
        }
        // Upper-cases only the first character, using the row's own locale rules. The name is not
        // empty here, so substring(0, 1) cannot fail.
        return name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }

    /**
     * Returns the live list. A caller that flips isCheck must call notifyDataSetChanged for the
     * rows to redraw.
     */
    public List<LanguageInfo> getLanList() {
        return lanList;
    }

    @Override
    public int getCount() {
        return lanList.size();
    }

    @Override
    public LanguageInfo getItem(int position) {
        return lanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Converts dp to px with rounding. At density 2.75, 16dp gives (int)(44 + 0.5) = 44 px
            // and 48dp gives (int)(132 + 0.5) = 132 px.
            float density = mContext.getResources().getDisplayMetrics().density;
            int padding = (int) (16 * density + 0.5f);
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, 0, padding, 0);
            // AbsListView.LayoutParams is used because the row goes straight into a list-view
            // parent, which expects that type.
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (48 * density + 0.5f)));
            holder = new ViewHolder();
            holder.tvName = new TextView(mContext);
            holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Width 0 with weight 1 lets the name take all the space left of the radio image.
            row.addView(holder.tvName, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            holder.ivRadio = new ImageView(mContext);
            row.addView(holder.ivRadio, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Text and image are set on every call, recycled rows included, so nothing from an earlier
        // position stays.
        LanguageInfo info = lanList.get(position);
        holder.tvName.setText(info.disName);
        holder.ivRadio.setImageResource(info.isCheck ? R.drawable.radio_checked : R.drawable.radio_unchecked);
        return convertView;
    }

    private static class ViewHolder {
        TextView tvName;
        ImageView ivRadio;
    }
}
