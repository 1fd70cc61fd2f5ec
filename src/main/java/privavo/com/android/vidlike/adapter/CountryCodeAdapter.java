/*
 * Lists country dialling codes, each row showing the name, two spaces and the code with a leading
 * plus sign, and marks the row whose code equals selectCode. setListData replaces both the list
 * and the selected code together and redraws, and a tap on a row hands that row's DataBean to the
 * OnItemClickListener given at construction.
 */
package privavo.com.android.vidlike.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.entity.CountryCode;

import java.util.List;

/**
 * 国家区号 Adapter
 */

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.ViewHolder> {
    private List<CountryCode.ResultBean.DataBean> countryCodes;
    /**
     * Code of the currently chosen country, compared by exact string equality with each row's
     * getCode(); when null or empty, no row shows the check mark.
     */
    private String selectCode;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public CountryCodeAdapter(Context context, List<CountryCode.ResultBean.DataBean> countryCodes, String selectCode, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.countryCodes = countryCodes;
        this.selectCode = selectCode;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Both values change together before the single redraw, so rows never compare a new list
     * against an old selection.
     */
    public void setListData(List<CountryCode.ResultBean.DataBean> countryCodes, String selectCode) {
        this.countryCodes = countryCodes;
        this.selectCode = selectCode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the adapter can be created before the codes are
        // loaded.
        return countryCodes == null ? 0 : countryCodes.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_select_country_code_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The bound position is kept in the row's tag so code holding only the view can find which
        // entry it shows.
        holder.itemView.setTag(position);
        final CountryCode.ResultBean.DataBean codeBean = countryCodes.get(position);
        if (holder != null && codeBean != null) {
            // For a name "X" and code "44" the text becomes "X  +44"; the code is stored without
            // the plus sign, which is added here.
            StringBuffer text_code = new StringBuffer();
            text_code.append(codeBean.getName() + "  ");
            text_code.append("+" + codeBean.getCode());
            holder.textCode.setText(text_code.toString());
            // Visibility is set on every path because holders are reused; without the GONE
            // branches, a check mark from an earlier selected row would stay visible on a recycled
            // row.
            if (TextUtils.isEmpty(selectCode)) {
                holder.image_select.setVisibility(View.GONE);
            } else {
                if (selectCode.equals(codeBean.getCode())) {
                    holder.image_select.setVisibility(View.VISIBLE);
                } else {
                    holder.image_select.setVisibility(View.GONE);
                }
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, taps are ignored rather than failing.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClickListener(codeBean);
                    }
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View item;
        TextView textCode;
        ImageView image_select;

        public ViewHolder(View itemView) {
            super(itemView);
            this.item = itemView;
            this.textCode = itemView.findViewById(R.id.text_code);
            this.image_select = itemView.findViewById(R.id.image_select);
        }
    }

    /**
     * Callback for a tapped row; it receives the whole DataBean, so the receiver can read both the
     * name and the code.
     */
    public interface OnItemClickListener {
        public void onItemClickListener(CountryCode.ResultBean.DataBean codeBean);
    }
}
