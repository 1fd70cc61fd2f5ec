/*
 * Wraps one RecyclerView item view and offers chainable setters that find a child by id and change
 * its text, image, colors, visibility, tags, checked state or listeners. Every setter goes through
 * getView, so a found child is searched in the layout once and then served from the cache.
 */
package privavo.com.android.vidlike.adapter.base;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Child views cached by view id; filled lazily by getView and kept for the life of this
     * holder.
     */
    private SparseArray<View> views;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.views = new SparseArray<>();
    }

    /**
     * Returns the cached view or finds and caches it. A missing id stores null, and
     * SparseArray.get also returns null for absent keys, so such an id is searched again on every
     * call. The unchecked cast means a wrong target type fails with ClassCastException at the
     * caller's assignment.
     */
    @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getRootView() {
        return itemView;
    }

    public BaseViewHolder setText(int id, String text) {
        TextView tv = getView(id);
        // Null or empty text is shown as an empty string.
        tv.setText(TextUtils.isEmpty(text) ? "" : text);
        return this;
    }

    public BaseViewHolder setText(int id, SpannableString text) {
        TextView tv = getView(id);
        tv.setText(text);
        return this;
    }

    public BaseViewHolder setText(int id, int res) {
        TextView tv = getView(id);
        // res is a string resource id, not a number to display; TextView looks it up in resources.
        tv.setText(res);
        return this;
    }

    public BaseViewHolder setImageResource(int id, int drawableRes) {
        ImageView iv = getView(id);
        iv.setImageResource(drawableRes);
        return this;
    }

    public BaseViewHolder setImageDrawable(int id, Drawable drawable) {
        ImageView iv = getView(id);
        iv.setImageDrawable(drawable);
        return this;
    }

    public BaseViewHolder setBackgroundColor(int id, int color) {
        View view = getView(id);
        view.setBackgroundColor(color);
        return this;
    }

    public BaseViewHolder setBackgroundRes(int id, int backgroundRes) {
        View view = getView(id);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseViewHolder setTextColor(int id, int color) {
        TextView tv = getView(id);
        tv.setTextColor(color);
        return this;
    }

    public BaseViewHolder setTextColorRes(int id, int color) {
        TextView tv = getView(id);
        // Here color is a color resource id resolved against the view's context, while
        // setTextColor above takes a packed color value.
        tv.setTextColor(ContextCompat.getColor(tv.getContext(), color));
        return this;
    }

    public BaseViewHolder setVisible(int viewId, boolean visible) {
        // false maps to GONE, so the hidden view also gives up its layout space; the int overload
        // can pass INVISIBLE.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder setVisible(int viewId, int visible) {
        getView(viewId).setVisibility(visible);
        return this;
    }

    public BaseViewHolder setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    public BaseViewHolder setTag(int viewId, int key, Object tag) {
        getView(viewId).setTag(key, tag);
        return this;
    }

    public BaseViewHolder setChecked(int viewId, boolean checked) {
        ((Checkable) getView(viewId)).setChecked(checked);
        return this;
    }

    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    //设置长点击事件
    public BaseViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        getView(viewId).setOnLongClickListener(listener);
        return this;
    }


}
