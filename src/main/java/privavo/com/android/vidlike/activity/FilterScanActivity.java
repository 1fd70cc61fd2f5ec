/*
 * Shows a grid of labels for either the video or the photo list and returns the chosen label to
 * the calling screen. It also has a switch that turns a stored filter preference on or off. The
 * "from" extra picks the page. The label list is rebuilt from maps held by PtFilePathManages, and
 * the selection is read from and written to preferences separately for each page. The switch works
 * through two reusable dialogs: turning it off takes effect only when the close dialog is
 * confirmed, while turning it on saves at once and shows an information dialog. The fields
 * needReLoadData and lableSel collect what the caller must reload, and they are sent back when the
 * screen ends through a label click or the close icon.
 */
package privavo.com.android.vidlike.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.adapter.GridViewAdapter;
import privavo.com.android.vidlike.common.singleton.PtFilePathManages;
import privavo.com.android.vidlike.utils.LogUtil;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.UmengEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import oversea.com.android.app.core.log.LogPool;

public class FilterScanActivity extends Activity implements View.OnClickListener{

    private static String TAG = "OverSeaLog_FilterScanActivity";
    private GridView mGridView;
    private ImageView iv_filter_warn_icon,iv_filter_close_icon;
    private Switch st_filter;
    private ArrayList<String> labelVideoList;
    private ArrayList<String> labelImageList;
    private GridViewAdapter mGridViewAdapter;
    /**
     * Both flags start true and nothing in this class sets them false, so each call to the
     * matching set...Data method clears and rebuilds its list.
     */
    boolean refreshVideoLabelData = true;
    boolean refreshImageLabelData = true;
    /**
     * Last label to report back, set by a grid click or by the close dialog when it resets the
     * page to "All"; if neither happened it is still null, and that null is what the close icon
     * sends.
     */
    private String 	lableSel; // 标签选中
    private Dialog filterCloseDialog;
    private Dialog filterOpenDialog;
    /**
     * Set by the close dialog's cancel button just before the switch is turned back on, so the
     * re-entered change listener skips its turn-on work; it is reset each time the close dialog is
     * shown.
     */
    private boolean clickCancel;
    /**
     * Becomes true when the filter change means the caller must reload: turning the filter on
     * while the page's stored label is "All", or confirming it off while the stored label is an
     * other-source key. Nothing sets it back to false during one visit.
     */
    private boolean needReLoadData;
    /**
     * Read from the "from" extra with a default of 0; 0 selects the video page and 1 the photo
     * page.
     */
    private int pageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_filter_video_photo);
        initView();
    }

    @Override
    public void onClick(View v) {
        // The close icon sets a result only when a reload is needed; otherwise the caller receives
        // the platform default RESULT_CANCELED with no data.
        if (v.getId() == iv_filter_close_icon.getId()) {

            if (needReLoadData){
                Intent intent = new Intent();
                intent.putExtra("lableSel", lableSel);
                intent.putExtra("needReLoadData", needReLoadData);
                setResult(RESULT_OK, intent);
            }
            finish();

        }
    }

    @Override
    public void finish() {
        // Every way out of this screen, whether an item click or the close icon, passes through
        // here, so the exit animation is applied each time.
        super.finish();
        overridePendingTransition( 0, R.anim.more_app_out );
    }

    private void initView() {
        pageIndex = getIntent().getIntExtra("from", 0);
        mGridView = (GridView) this.findViewById(R.id.gv_gridview);
        st_filter = (Switch) this.findViewById(R.id.st_filter);
        iv_filter_close_icon = (ImageView) this.findViewById(R.id.iv_filter_close_icon);
        iv_filter_warn_icon = (ImageView) this.findViewById(R.id.iv_filter_warn_icon);

        iv_filter_close_icon.setOnClickListener(this);

        // The filter counts as on when it was never saved; the warning icon is shown only while it
        // is off.
        boolean filter = PrefUtil.getBoolean(getApplicationContext(),PrefUtil.KEY_FILTER_TURN_ON,true);
        if (!filter){
            iv_filter_warn_icon.setVisibility(View.VISIBLE);
        }
        st_filter.setChecked(filter);
        // Called on user toggles and also when the cancel button calls setChecked(true), which is
        // why clickCancel is checked before anything else.
        st_filter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogPool.d(TAG, "st_filter onCheckedChanged: " + isChecked);
                if(isChecked) {
                    // Re-entry from the cancel button: the preference was never changed to off, so
                    // there is nothing to save, redraw or re-show.
                    if (clickCancel) {
                        return;
                    }
                    // Turning on saves immediately, unlike turning off, which waits for the
                    // confirm dialog.
                    PrefUtil.saveBoolean(getApplicationContext(), PrefUtil.KEY_FILTER_TURN_ON, true);
                    iv_filter_warn_icon.setVisibility(View.GONE);
                    filterOpenConfirmDialogShow();
                    // Rebuilt with the filter now on, so the other-source keys are added to the
                    // grid again.
                    setLabelsViewData();
                    // A reload is marked only when the page's stored label is "All"; a specific
                    // stored label leaves needReLoadData as it was.
                    if (pageIndex == 0){
                        String videoLable = PrefUtil.getString(getApplicationContext(), PrefUtil.KEY_SEL_LABEL_VIDEO, "All");
                        if ("All".equals(videoLable)) {
                            needReLoadData = true;
                        }
                    }else{
                        String photoLable = PrefUtil.getString(getApplicationContext(), PrefUtil.KEY_SEL_LABEL_PHTOTO, "All");
                        if ("All".equals(photoLable)) {
                            needReLoadData = true;
                        }
                    }
                }else {
                    // The preference is not changed here. The switch already shows off while the
                    // dialog waits, and cancel turns it back on.
                    filterCloseConfirmDialogShow();

                }
                // Skipped for the cancel re-entry because of the early return above. It is logged
                // for every other toggle, including turn-offs that are later cancelled.
                UmengEvent.event(getApplicationContext(), "VD_047", "scan", isChecked ? "1" : "0");


            }
        });
        // First fill of the grid for the page chosen above.
        setLabelsViewData();
    }

    private void setLabelsViewData(){
        if (pageIndex==1){
            setLabelsViewImageData();
        }else{
            setLabelsViewVideoData();
        }


    }

    /**
     * Builds the video label list and binds it to the shared adapter with the stored selection
     * marked. The list is "All" first, then every value of getVidLikeVideoMaps, then, only while
     * the filter is on, each key of getHasOtherVideoMaps that is not also a key of the first map.
     * Example: first map {k1=A, k2=B} and second map keys {k2, k3} give [All, A, B, k3] with the
     * filter on and [All, A, B] with it off.
     */
    private void setLabelsViewVideoData(){


        boolean isRefresh = false;
        // The list is created on first use and is otherwise refilled only after being cleared, so
        // entries are never appended on top of an old list.
        if (labelVideoList == null) {
            labelVideoList = new ArrayList<>();
            isRefresh = true;
        }else if(refreshVideoLabelData) {
            labelVideoList.clear();
            isRefresh = true;
        }
        if(isRefresh) {
            labelVideoList.add("All");
            Map<String, String> vidLikeMap = PtFilePathManages.getInstance().getVidLikeVideoMaps();
            Iterator iterator = vidLikeMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                labelVideoList.add((String) entry.getValue());
            }
            boolean filter = PrefUtil.getBoolean(getApplicationContext(),PrefUtil.KEY_FILTER_TURN_ON,true);
            if (filter) {
                Map<String, String> hasMap = PtFilePathManages.getInstance().getHasOtherVideoMaps();
                Iterator iterator2 = hasMap.entrySet().iterator();
                while (iterator2.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator2.next();
                    if (!PtFilePathManages.getInstance().getVidLikeVideoMaps().containsKey(entry.getKey())) {
                        labelVideoList.add((String) entry.getKey());
                    }

                }
            }
        }



        // Takes the index of the stored label; with no match it stays 0, which is "All". If a
        // label appears twice, the last match wins. Example: stored "B" in [All, A, B, k3] gives
        // 2.
        String videoLable = PrefUtil.getString(getApplicationContext(), PrefUtil.KEY_SEL_LABEL_VIDEO, "All");
        int selItem = 0;
        for (int i = 0; i < labelVideoList.size(); i++) {
            LogUtil.d(TAG, "setLabelsViewVideoData label:" + labelVideoList.get(i));
            if(videoLable.equals(labelVideoList.get(i))){
                selItem = i;
            }

        }
        // The adapter and its click listener are created once and shared by the video and photo
        // paths; later calls only swap in a new list.
        if (mGridViewAdapter == null) {
            mGridViewAdapter = new GridViewAdapter(this);
            mGridView.setAdapter(mGridViewAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Saves the choice for the current page, reports it with the reload flag as
                    // RESULT_OK and closes, so a grid click always ends the screen.
                    lableSel = mGridViewAdapter.getItem(position);
                    LogUtil.d(TAG, "onItemClick position:" + position + ", label:" + lableSel);
                    if (pageIndex == 0){
                        PrefUtil.saveString(getApplicationContext(), PrefUtil.KEY_SEL_LABEL_VIDEO, lableSel);
                    }else {
                        PrefUtil.saveString(getApplicationContext(), PrefUtil.KEY_SEL_LABEL_PHTOTO, lableSel);
                    }

                    Intent intent = new Intent();
                    intent.putExtra("lableSel", lableSel);
                    intent.putExtra("needReLoadData", needReLoadData);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }


        // notifyDataSetChanged redraws the grid after the list and selected index are replaced.
        mGridViewAdapter.setLabelList(labelVideoList, selItem);

        mGridViewAdapter.notifyDataSetChanged();
    }

    /**
     * Same steps as the video version, but using the photo maps and the photo selection key.
     */
    private void setLabelsViewImageData(){


        boolean isRefresh = false;
        if (labelImageList == null) {
            labelImageList = new ArrayList<>();
            isRefresh = true;
        }else if(refreshImageLabelData) {
            labelImageList.clear();
            isRefresh = true;
        }
        if(isRefresh) {
            labelImageList.add("All");
            Map<String, String> vidLikeMap = PtFilePathManages.getInstance().getVidLikePhotoMaps();
            Iterator iterator = vidLikeMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                labelImageList.add((String) entry.getValue());
            }
            boolean filter = PrefUtil.getBoolean(getApplicationContext(),PrefUtil.KEY_FILTER_TURN_ON,true);
            if (filter) {
                Map<String, String> hasMap = PtFilePathManages.getInstance().getHasOtherPhotoMaps();
                Iterator iterator2 = hasMap.entrySet().iterator();
                while (iterator2.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator2.next();
                    if (!PtFilePathManages.getInstance().getVidLikePhotoMaps().containsKey(entry.getKey())) {
                        labelImageList.add((String) entry.getKey());
                    }

                }
            }
        }



            // The selection rule is the same as for video: last match, otherwise index 0.
            String photoLable = PrefUtil.getString(getApplicationContext(), PrefUtil.KEY_SEL_LABEL_PHTOTO, "All");
        int selItem = 0;
        for (int i = 0; i < labelImageList.size(); i++) {
            LogUtil.d(TAG, "setLabelsViewImageData label:" + labelImageList.get(i));
            if(photoLable.equals(labelImageList.get(i))){
                selItem = i;
            }

        }
        if (mGridViewAdapter == null) {
            mGridViewAdapter = new GridViewAdapter(this);
            mGridView.setAdapter(mGridViewAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    lableSel = mGridViewAdapter.getItem(position);
                    LogUtil.d(TAG, "onItemClick position:" + position + ", label:" + lableSel);
                    if (pageIndex == 0){
                        PrefUtil.saveString(getApplicationContext(), PrefUtil.KEY_SEL_LABEL_VIDEO, lableSel);
                    }else {
                        PrefUtil.saveString(getApplicationContext(), PrefUtil.KEY_SEL_LABEL_PHTOTO, lableSel);
                    }

                    Intent intent = new Intent();
                    intent.putExtra("lableSel", lableSel);
                    intent.putExtra("needReLoadData", needReLoadData);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }


        mGridViewAdapter.setLabelList(labelImageList, selItem);

        mGridViewAdapter.notifyDataSetChanged();
    }


    /**
     * Shows the turn-off confirmation. The dialog is built on first use and the same one is reused
     * afterwards, so its listeners always read the current field values.
     */
    public void filterCloseConfirmDialogShow() {
        // Cleared on each show so that a cancel from an earlier dialog does not block the next
        // real turn-on.
        clickCancel = false;
        if (filterCloseDialog != null) {
            filterCloseDialog.show();
            return;
        }
        filterCloseDialog = new Dialog(FilterScanActivity.this);
        View view = this.getLayoutInflater().inflate(R.layout.dialog_confirm, null);
        Button cancelBtn = (Button) view.findViewById(R.id.bt_d_cancel);
        Button okBtn = (Button) view.findViewById(R.id.bt_d_ok);
        TextView tv_dialog_tip = (TextView) view.findViewById(R.id.tv_dialog_title);
        tv_dialog_tip.setText(getString(R.string.filter_close_msg));

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clickCancel must be set before setChecked(true), because that call re-enters the
                // switch listener synchronously and the flag makes it return without saving or
                // showing the open dialog.
                clickCancel = true;
                st_filter.setChecked(true);
                filterCloseDialog.dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming here is the only place the filter is saved as off.
                PrefUtil.saveBoolean(getApplicationContext(),PrefUtil.KEY_FILTER_TURN_ON,false);
                iv_filter_warn_icon.setVisibility(View.VISIBLE);

                if (pageIndex == 0){
                    //刷新视频列表数据，（过滤第三方标签）
                    refreshVideoLabelData = true;
                    // If the stored label is a key of getPtOtherVideoMaps, the page falls back to
                    // "All", that label becomes the result, and the caller is told to reload.
                    String videoLable = PrefUtil.getString(getApplicationContext(), PrefUtil.KEY_SEL_LABEL_VIDEO, "All");
                    if(PtFilePathManages.getInstance().getPtOtherVideoMaps().containsKey(videoLable)) {
                        PrefUtil.saveString(getApplicationContext(), PrefUtil.KEY_SEL_LABEL_VIDEO, "All");
                        lableSel = "All";
                        needReLoadData = true;
                    }
                }else{
                    //刷新图片列表数据，（过滤第三方标签）
                    refreshImageLabelData = true;
                    String photoLable = PrefUtil.getString(getApplicationContext(), PrefUtil.KEY_SEL_LABEL_PHTOTO, "All");
                    if(PtFilePathManages.getInstance().getPtOtherPhotoMaps().containsKey(photoLable)) {
                        PrefUtil.saveString(getApplicationContext(), PrefUtil.KEY_SEL_LABEL_PHTOTO, "All");
                        lableSel = "All";
                        needReLoadData = true;
                    }
                }
                // Rebuilds the grid with the filter now off, so keys from the other-source map are
                // no longer added.
                setLabelsViewData();

                filterCloseDialog.dismiss();
            }
        });



        // Back and outside touches cannot dismiss it, so the switch leaves this state only through
        // one of the two buttons.
        filterCloseDialog.setCancelable(false);
        filterCloseDialog.setCanceledOnTouchOutside(false);
        // The title feature must be requested before setContentView, because the platform rejects
        // it once content has been set.
        filterCloseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterCloseDialog.setContentView(view);
        filterCloseDialog.show();
    }


    /**
     * Information dialog shown after turning the filter on. It is built once, then reused, and
     * closed only by its two buttons, neither of which changes any state.
     */
    public void filterOpenConfirmDialogShow() {
        if (filterOpenDialog != null) {
            filterOpenDialog.show();
            return;
        }
        filterOpenDialog = new Dialog(FilterScanActivity.this);
        View view = this.getLayoutInflater().inflate(R.layout.dialog_scan_file, null);
        Button okBtn = (Button) view.findViewById(R.id.bt_d_ok);
        ImageView iv_close_icon = (ImageView) view.findViewById(R.id.iv_close_icon);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterOpenDialog.dismiss();
            }
        });
        iv_close_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterOpenDialog.dismiss();
            }
        });



        filterOpenDialog.setCancelable(false);
        filterOpenDialog.setCanceledOnTouchOutside(false);
        filterOpenDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterOpenDialog.setContentView(view);
        filterOpenDialog.show();
    }
}
