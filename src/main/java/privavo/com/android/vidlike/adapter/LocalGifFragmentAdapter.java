/*
 * Binds each GIF entry to a row that loads its image with Glide and shows either two share icons
 * or, in selection mode, a checkbox that mirrors the entry's check status. showCheckboxAndSelected
 * switches that mode and rebinds every row. Taps on the share icons and the checkbox go to the
 * adapter's child-click listener and are not handled here.
 */
package privavo.com.android.vidlike.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.entity.LocalGifInfoBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LocalGifFragmentAdapter extends BaseQuickAdapter<LocalGifInfoBean, BaseViewHolder> {

    /**
     * Used only as the Glide request scope in convert.
     */
    private  Context mContext;

    //是否是选中模式的界面
    private boolean checkShow;

    public LocalGifFragmentAdapter(Context context, int layoutResId, List<LocalGifInfoBean> data) {
        super(layoutResId, data);
        mContext = context;
    }

    public void showCheckboxAndSelected(boolean show) {
        // notifyDataSetChanged is needed because convert reads checkShow only when a row is bound;
        // without it, visible rows keep the old mode.
        checkShow = show;
        notifyDataSetChanged();
    }

    public boolean isCheckShow() {
        return checkShow;
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalGifInfoBean data) {
        ImageView iv_image = helper.getView(R.id.iv_image);
        CheckBox ck_file = helper.getView(R.id.checkBox);
        ImageView iv_share = helper.getView(R.id.iv_share);
        ImageView iv_share_wh = helper.getView(R.id.iv_share_wh);

        // Registering these ids sends their taps to the adapter's item-child click listener, so
        // the owner of that listener decides what share and selection do.
        helper.addOnClickListener(R.id.iv_share);
        helper.addOnClickListener(R.id.iv_share_wh);
        helper.addOnClickListener(R.id.checkBox);


        // ALL caches both the source and the decoded data on disk, and one placeholder image
        // covers both loading and failure.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.ae_place_hori)
                .error(R.mipmap.ae_place_hori);
        Glide.with(mContext).load(data.getGifImageUrl()).apply(options).into(iv_image);
        //是否是选中模式
        if (checkShow) {
            iv_share.setVisibility(View.GONE);
            iv_share_wh.setVisibility(View.GONE);

            ck_file.setVisibility(View.VISIBLE);

        } else {
            iv_share.setVisibility(View.VISIBLE);
            iv_share_wh.setVisibility(View.VISIBLE);
            ck_file.setVisibility(View.GONE);

        }
        // Set both ways on every bind because a recycled row still carries the checked state of
        // the entry it showed before.
        if(data.isCheckStatus()){
            ck_file.setChecked(true);
        }else{
            ck_file.setChecked(false);
        }




    }


}
