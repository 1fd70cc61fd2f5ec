/*
 * Feeds a grid of source filter cells, each showing a label, an icon, and a highlighted background
 * when it is the selected cell. getView reuses a tagged holder or inflates and looks up a new
 * cell, then picks the icon. A cell gets a remote image when PtFilePathManages' map, keyed by the
 * label, holds an entry with an icon URL. Otherwise it gets a built-in drawable chosen by
 * case-insensitive name. setLabelList supplies both the labels and the selected index.
 */
package privavo.com.android.vidlike.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.common.singleton.PtFilePathManages;
import privavo.com.android.vidlike.greendao.bean.ConfigureFilePathManageEntity;
import privavo.com.android.vidlike.utils.ImageLoader;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Position drawn with the selected background; it is 0 until setLabelList sets it.
     */
    private int selIndex;//选中item的position
    /**
     * 标签名字
     */
    private ArrayList<String> labelList = new ArrayList<>();

    public GridViewAdapter(Context context) {
        super();
        mContext = context;

    }

    /**
     * Replaces the labels and the selection together, but does not call notifyDataSetChanged, so
     * the grid changes only when the caller refreshes it.
     */
    public void setLabelList(ArrayList<String> labelList, int index) {
        this.labelList = labelList;
        selIndex = index;
    }

    @Override
    public int getCount() {
        return labelList.size();
    }

    @Override
    public String getItem(int position) {
        // A position past the end returns the first label instead; for example, position 5 of
        // three labels gives label 0.
        if (position < labelList.size()) {
            return labelList.get(position);
        }
        return labelList.get(0);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they do not stay with a label when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.gridview_item_filter_video_image, null);

            initView(holder, convertView);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String itemData = labelList.get(position);
        holder.tv_filter_name.setText(itemData);
        // The label is also the key into the configured platform map. A configured icon URL takes
        // priority over the built-in drawables, with round_def as the Glide placeholder and error
        // image.
        ConfigureFilePathManageEntity response = PtFilePathManages.getInstance().getPtOtherPhotoMaps().get(itemData);
        if (response!=null && !TextUtils.isEmpty(response.getIconUrl())){
            // 有图标信息
            ImageLoader.displayImage(holder.iv_filter_pt_icon, response.getIconUrl(), new RequestOptions().centerCrop().placeholder(R.drawable.round_def).error(R.drawable.round_def));
        }else{
            int defResId = R.drawable.round_def;
            // Built-in icons: matching ignores case, so "TIKTOK" gets round_tiktok, and "Musical"
            // shares that icon. An empty or unlisted label keeps round_def.
            if (!TextUtils.isEmpty(itemData)) {
                if (itemData.equalsIgnoreCase("All")) {
                    defResId = R.drawable.round_all;
                } else if (itemData.equalsIgnoreCase("Facebook")) {
                    defResId = R.drawable.round_fb;
                } else if (itemData.equalsIgnoreCase("Instagram")) {
                    defResId = R.drawable.round_ins;
                } else if (itemData.equalsIgnoreCase("WhatsApp")) {
                    defResId = R.drawable.round_what;
                } else if (itemData.equalsIgnoreCase("Vigo Video")) {
                    defResId = R.drawable.round_vigo;
                } else if (itemData.equalsIgnoreCase("Tiktok") || itemData.equalsIgnoreCase("Musical")) {
                    defResId = R.drawable.round_tiktok;
                } else if (itemData.equalsIgnoreCase("Kwai")) {
                    defResId = R.drawable.round_kwai;
                }else if (itemData.equalsIgnoreCase("Vmate")) {
                    defResId = R.drawable.round_vmate;
                }else if (itemData.equalsIgnoreCase("Clip")) {
                    defResId = R.drawable.round_clip;
                }else if (itemData.equalsIgnoreCase("Roposo")) {
                    defResId = R.drawable.round_roposo;
                }else if (itemData.equalsIgnoreCase("VidStatus")) {
                    defResId = R.drawable.round_vidstatus;
                }else if (itemData.equalsIgnoreCase("4Fun")) {
                    defResId = R.drawable.round_4fun;
                }else if (itemData.equalsIgnoreCase("Helo")) {
                    defResId = R.drawable.round_helo;
                }else if (itemData.equalsIgnoreCase("Like")) {
                    defResId = R.drawable.round_like;
                }else if (itemData.equalsIgnoreCase("ShareChat")) {
                    defResId = R.drawable.round_sharechat;
                }else if (itemData.equalsIgnoreCase("Twitter")) {
                    defResId = R.drawable.round_twitter;
                }
            }
            holder.iv_filter_pt_icon.setImageResource(defResId);
        }

        // After setLabelList(labels, 2), only the third cell gets the solid selected colour and
        // the others get the sel_filter_bg drawable. One of the two is set on every bind, so a
        // reused cell drops an old highlight.
        if (selIndex == position) {
            holder.ll_filter_content.setBackgroundColor(mContext.getResources().getColor(R.color.color_filter_bg_sel));
        } else {
            holder.ll_filter_content.setBackgroundResource(R.drawable.sel_filter_bg);
        }
        return convertView;
    }

    /**
     * Fills the holder's three views from the cell; a null holder or view leaves the holder
     * unfilled.
     */
    private void initView(ViewHolder holder, View view) {
        if (holder != null && view != null) {
            holder.ll_filter_content = view.findViewById(R.id.ll_filter_content);
            holder.iv_filter_pt_icon = view.findViewById(R.id.iv_filter_pt_icon);
            holder.tv_filter_name = view.findViewById(R.id.tv_filter_name);
        }
    }

    public class ViewHolder {
        LinearLayout ll_filter_content;
        ImageView iv_filter_pt_icon;
        TextView tv_filter_name;
    }
}
