/*
 * Binds each CTVideoEntity to a list row showing its title, a thumbnail with rounded corners
 * loaded by Glide, a relative publish time, the view count and a minutes:seconds length.
 * onCreateViewHolder reads the localized time words from resources, and formatTime appends them to
 * its counts. A view holder is always created before a row is bound, so convert always sees the
 * loaded strings.
 */
package privavo.com.android.vidlike.fragment.celltick.cricket.video;

import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.entity.celltick.CTVideoEntity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CTCricketVideoAdapter extends BaseQuickAdapter<CTVideoEntity, BaseViewHolder> {

    /**
     * These start empty and are refilled on every onCreateViewHolder call. formatTime adds one of
     * them after the number it computes.
     */
    private String timeNow = "";
    private String timeMin = "";
    private String timeDay = "";
    private String timeHour = "";
    private String timeMonth = "";
    /**
     * Only used for items a year or more old. It prints the date as year-month-day in the device's
     * default time zone.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public CTCricketVideoAdapter(List<CTVideoEntity> data) {
        super(R.layout.list_item_find_cricket_video, data);
    }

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
    protected void convert(BaseViewHolder helper, CTVideoEntity item) {
        ImageView icon = helper.getView(R.id.iv_head);

        String image = item.getThumbnail();
        helper.setText(R.id.tv_description, item.getTitle());
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(8));
        Glide.with(icon.getContext()).load(image).apply(options).into(icon);
        String publishedAt = formatTime(item.getPublishedAt());
        ((TextView)helper.getView(R.id.tv_time)).setText(publishedAt);
        ((TextView)helper.getView(R.id.tv_views_number)).setText(String.valueOf(item.getTotalViews()));
        ((TextView)helper.getView(R.id.tv_video_length)).setText(formatLenght(item.getLength()));
    }

    private String formatTime(int time){
        // publishedAt holds seconds since the epoch. Multiplying by 1000L widens the value to long
        // first, because a present-day count of seconds times 1000 does not fit in an int.
        long timeDate = time * 1000L;
        long timeNow = System.currentTimeMillis();
        long offTime = timeNow - timeDate;
        // The branches pick the largest unit that fits. For example, an offTime of 7,500,000 ms
        // fails the one-hour test and passes the one-day test, giving 7,500,000 / 3,600,000 = 2,
        // then timeHour. A publish time in the future gives a negative offTime, which lands here
        // and shows timeNow.
        if(offTime < 60 * 1000){
            return this.timeNow;
        }else if(offTime < 3600 * 1000){
            return String.valueOf(offTime / (60 * 1000)).concat(timeMin);
        }else if(offTime < 24 * 3600 * 1000){
            return String.valueOf(offTime / (3600 * 1000)).concat(timeHour);
        }else if(offTime < 30L * 24 * 3600 * 1000){
            // The 30L is needed here because 30 days in milliseconds is 2,592,000,000, which is
            // above Integer.MAX_VALUE. One day, 86,400,000, still fits in an int.
            return String.valueOf(offTime / (24 * 3600 * 1000)).concat(timeDay);
        }else if(offTime < 360L * 24 * 3600 * 1000){
            // Covers 30 to 359 days. A month counts as 30 days, so the result is 1 to 11 followed
            // by timeMonth.
            return String.valueOf(offTime / (30L * 24 * 3600 * 1000)).concat(timeMonth);
        }else{
            Date date = new Date(timeDate);
            return simpleDateFormat.format(date);
        }
    }

    /**
     * The length is in milliseconds. Minutes are not split into hours, so 3,725,000 ms gives 62
     * minutes and (3,725,000 − 3,720,000) / 1000 = 5 seconds, printed as "62:05". Values under ten
     * get a leading zero.
     */
    private String formatLenght(long time){
        long offTime = time;
        if(offTime < 60 * 1000){
            long sec = offTime / (1000);
            return "00:" + (sec < 10 ? "0" + sec : sec );
        }else{
            long min = offTime / (60 * 1000);
            long sec = (offTime - 60 * 1000 * min) / (1000);
            return (min < 10 ? "0"+ min : min ) + ":" + (sec < 10 ? "0"+ sec : sec) ;
        }
    }
}
