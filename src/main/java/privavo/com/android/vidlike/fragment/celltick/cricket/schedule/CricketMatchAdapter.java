/*
 * Binds one cricket match to a list row: the title joins the start time, converted by
 * TimeConverterUtil, with the series name, and each of the first two teams gets a logo loaded by
 * Glide and a name. The one-argument constructor uses the default row layout, and the two-argument
 * one takes any layout with the same view ids.
 */
package privavo.com.android.vidlike.fragment.celltick.cricket.schedule;

import android.widget.ImageView;
import android.widget.TextView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.entity.celltick.CTCricketMatchEntity;
import privavo.com.android.vidlike.utils.TimeConverterUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CricketMatchAdapter extends BaseQuickAdapter<CTCricketMatchEntity, BaseViewHolder> {

  private SimpleDateFormat sdf;

  public CricketMatchAdapter(List<CTCricketMatchEntity> data) {
    super(R.layout.list_item_find_cricket_match, data);
  }

  public CricketMatchAdapter(int layoutResId, List<CTCricketMatchEntity> data) {
    super(layoutResId, data);
    sdf = new SimpleDateFormat("MMM dd, yyyy h:mm:ss a", Locale.ENGLISH);
  }

  @Override protected void convert(BaseViewHolder helper, CTCricketMatchEntity item) {
    List<CTCricketMatchEntity.TeamsBean> teams = item.getTeams();
    String startTime = item.getStartTime();
    String name = item.getSeries().getName();

    TextView tvTitle = helper.getView(R.id.tv_title);
    // Four spaces separate the converted time from the series name.
    tvTitle.setText(TimeConverterUtil.utc2Local(startTime, "MMM dd, yyyy h:mm a") + "    " + name);

    ImageView ivLeft = helper.getView(R.id.iv_head_left);
    ImageView ivRight = helper.getView(R.id.iv_head_right);
    TextView tvLeftName = helper.getView(R.id.tv_left_name);
    TextView tvRightName = helper.getView(R.id.tv_right_name);

    // Only indices 0 and 1 are read, so each match needs at least two teams or get throws; the
    // first team fills the left side and the second the right.
    Glide.with(helper.itemView.getContext()).load(teams.get(0).getLogoURL()).into(ivLeft);
    tvLeftName.setText(teams.get(0).getName());
    Glide.with(helper.itemView.getContext()).load(teams.get(1).getLogoURL()).into(ivRight);
    tvRightName.setText(teams.get(1).getName());
  }
}
