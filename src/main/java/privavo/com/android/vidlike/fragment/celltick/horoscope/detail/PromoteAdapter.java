/*
 * Binds promotion entries into list rows. Each row gets an image loaded through Glide with rounded
 * corners, the title, and the categories joined by spaces in the time view, which is hidden when
 * there are none. onCreateViewHolder loads localized relative-time suffixes into fields.
 * formatTime uses those suffixes to turn a seconds-since-epoch value into a "now / minutes / hours
 * / days / months" label, or a full date once the value is a year or older.
 */
package privavo.com.android.vidlike.fragment.celltick.horoscope.detail;

import android.content.res.Resources;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.entity.celltick.CTPromoteEntity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PromoteAdapter extends BaseQuickAdapter<CTPromoteEntity, BaseViewHolder> {

    public PromoteAdapter(List<CTPromoteEntity> data) {
        super(R.layout.list_item_find_promote, data);
    }


    /**
     * These suffixes stay empty until the first view holder is created, and they are reloaded from
     * resources on every creation.
     */
    private String timeNow = "";
    private String timeMin = "";
    private String timeDay = "";
    private String timeHour = "";
    private String timeMonth = "";

    /**
     * Used only by formatTime, for timestamps at least 360 days old.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Resources resources = parent.getContext().getResources();
        timeNow = resources.getString(R.string.time_now);
        timeDay = resources.getString(R.string.time_pre_day);
        timeHour = resources.getString(R.string.time_pre_houre);
        timeMin = resources.getString(R.string.time_pre_min);
        timeMonth = resources.getString(R.string.time_pre_month);
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder holder, CTPromoteEntity entity) {
        ImageView icon = holder.getView(R.id.iv_head);
        String imgUrl = entity.getImageUrl();
        holder.setText(R.id.tv_description, entity.getTitle());
        // The corner radius of 18 is in pixels, not dp.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(18));
        Glide.with(icon.getContext()).load(imgUrl).apply(options).into(icon);

        TextView tvTime = holder.getView(R.id.tv_time);
        List<String> categories = entity.getCategories();
        // A null or empty category list hides the view entirely, so the row collapses instead of
        // showing a blank line.
        if (categories == null || categories.size() == 0) {
            tvTime.setVisibility(View.GONE);
        } else {
            // Every category is followed by a space, so ["News","Sport"] becomes "News Sport "
            // with a trailing space.
            StringBuffer stringBuffer = new StringBuffer();
            for (String st : categories) {
                stringBuffer.append(st).append(" ");
            }
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(stringBuffer.toString());

        }
    }

    //30天算一个月，360天算一年
    private String formatTime(int second) {
        // Multiplying by 1000L widens to long first; int arithmetic would overflow once second
        // exceeds about 2,147,483.
        long mills = second * 1000L;
        long currentTimeMillis = System.currentTimeMillis();
        // Thresholds are checked from smallest to largest, and each label uses truncating
        // division. For example, 90 minutes ago is 5,400,000 ms, which is at least an hour but
        // under a day, so it gives 1 plus the hour suffix. A future timestamp gives a negative
        // difference and shows the "now" text.
        if (currentTimeMillis - mills < DateUtils.MINUTE_IN_MILLIS) {
            return timeNow;
        }
        if (currentTimeMillis - mills < DateUtils.HOUR_IN_MILLIS) {
            return String.valueOf((currentTimeMillis - mills) / DateUtils.MINUTE_IN_MILLIS) + timeMin;
        }
        if (currentTimeMillis - mills < DateUtils.DAY_IN_MILLIS) {
            return String.valueOf((currentTimeMillis - mills) / DateUtils.HOUR_IN_MILLIS) + timeHour;
        }
        // A month counts as 30 days and a year as 360: 45 days gives 1 month, and 400 days falls
        // through to the formatted date.
        if (currentTimeMillis - mills < DateUtils.DAY_IN_MILLIS * 30) {
            return String.valueOf((currentTimeMillis - mills) / DateUtils.DAY_IN_MILLIS) + timeDay;
        }
        if (currentTimeMillis - mills < DateUtils.DAY_IN_MILLIS * 30 * 12) {
            return String.valueOf((currentTimeMillis - mills) / (DateUtils.DAY_IN_MILLIS * 30)) + timeMonth;
        }
        Date date = new Date(mills);
        return simpleDateFormat.format(date);
    }



}
