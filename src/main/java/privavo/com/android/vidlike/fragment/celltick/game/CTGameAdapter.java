/*
 * Binds each CTGameEntity to a row with its name, its type and its icon, which Glide loads with
 * 10-pixel rounded corners.
 */
package privavo.com.android.vidlike.fragment.celltick.game;

import android.widget.ImageView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.entity.celltick.CTGameEntity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CTGameAdapter extends BaseQuickAdapter<CTGameEntity, BaseViewHolder> {

    public CTGameAdapter(List<CTGameEntity> data) {
        super(R.layout.list_item_find_game, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CTGameEntity item) {
        ImageView icon = helper.getView(R.id.iv_head);

        helper.setText(R.id.tv_title,item.getName())
                .setText(R.id.tv_type,item.getType());

        // Glide loads into the row's ImageView, so a recycled row drops its old request and shows
        // the new item's icon.
        Glide.with(helper.itemView.getContext())
                .load(item.getIconUrl())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                .into(icon);
    }

}
