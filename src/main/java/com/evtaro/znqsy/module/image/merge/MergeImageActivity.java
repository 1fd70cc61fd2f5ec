/*
 * Shows a list of image paths as a vertical scroll of fitted previews and sends that same list to
 * the presenter to merge when save is tapped. The paths come from the "data" extra written by
 * start(). The inner adapter keeps its own copy of the list, and each item is loaded with Glide.
 * Tapping save also logs a statistics event, and back closes the screen.
 */
package com.evtaro.znqsy.module.image.merge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.component.StatisticsManager;

import java.util.ArrayList;
import java.util.List;

public class MergeImageActivity extends BaseActivityTemp<MergeImagePresenter> implements MergeImageView, View.OnClickListener {

    private RecyclerView recyclerViewImage;
    private ImageAdapter adapter;

    private View saveBtn;
    private ImageView backBtn;

    /**
     * Starts empty, then is replaced in findViews by the list from the intent. The save click
     * passes this exact list to the presenter, so the merge uses the same order as the preview.
     */
    private List<String> data = new ArrayList<>();

    /**
     * The list is cast to ArrayList for putStringArrayListExtra, so callers must pass an
     * ArrayList; any other List type throws ClassCastException here.
     */
    public static void start(Activity activity, List<String> mergeImageList) {

        Intent intent = new Intent(activity, MergeImageActivity.class);
        intent.putStringArrayListExtra("data", (ArrayList<String>) mergeImageList);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_merge_image;
    }

    @Override
    protected MergeImagePresenter createPresenter() {
        return new MergeImagePresenter(this);
    }

    @Override
    protected void findViews() {
        // Read before the adapter is filled; if the extra is absent this is null, and updateoData
        // then leaves the preview empty.
        data = getIntent().getStringArrayListExtra("data");
        adapter = new ImageAdapter(this);
        recyclerViewImage = findViewById(R.id.recycler_image);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerViewImage.setLayoutManager(manager);
        recyclerViewImage.setAdapter(adapter);
        adapter.updateoData(data);
        saveBtn = findViewById(R.id.save_btn);

        // Redo and undo controls in this layout are hidden; only save and back get click
        // listeners, set in setListeners.
        findViewById(R.id.redo_btn).setVisibility(View.GONE);
        findViewById(R.id.uodo_btn).setVisibility(View.GONE);
        backBtn = findViewById(R.id.back_btn);

    }

    @Override
    protected void setListeners() {
        saveBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    @Override
    protected void setupView() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.save_btn) {
            getPresenter().mergeImage(data);
            StatisticsManager.Companion.statistics(this,"appvideo_wm_35");
        } else if (id == R.id.back_btn) {
            finish();
        }
    }

    /**
     * Holds a private copy of the paths rather than the activity's list, so later changes to that
     * list are not seen until updateoData runs again.
     */
    class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<String> listData = new ArrayList<>();
        private Context mContext;

        public ImageAdapter(Context context) {
            this.mContext = context;
        }

        public void updateoData(List<String> data) {
            // A null or empty input is ignored, so the current items stay and no refresh is
            // triggered.
            if (ObjectUtils.isNotEmpty(data)) {
                listData.clear();
                listData.addAll(data);
                notifyDataSetChanged();
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.include_list_item_merge_image, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (ObjectUtils.isNotEmpty(listData)) {
                String imgPath = listData.get(position);
                // fitCenter scales each image to fit inside the item's ImageView while keeping its
                // aspect ratio.
                RequestOptions options = new RequestOptions().fitCenter();
                Glide.with(MergeImageActivity.this)
                        .load(imgPath)
                        .apply(options)
                        .into(((MyViewHolder) holder).imageItem);
            }
        }

        @Override
        public int getItemCount() {
            return listData.size();
        }
    }


    /**
     * Caches the item's ImageView so each bind does not look it up again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageItem;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            imageItem = itemView.findViewById(R.id.image_item);
        }
    }

}
