/*
 * Shows the video feed in a linear RecyclerView, paired with CTVideoLogic, which loads pages and
 * reports finished downloads. The adapter is created with the cached feed, so rows show before the
 * network answers. Later pages either replace or extend the data, and a finished download marks
 * its matching row as downloaded. ctVideoAdapter is set in createAdapter, and showContent and
 * updateDownloadState depend on that having run first.
 */
package privavo.com.android.vidlike.fragment.celltick.video;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.entity.celltick.CTVideoEntity;
import privavo.com.android.vidlike.entity.celltick.CTVideoList;
import privavo.com.android.vidlike.fragment.celltick.base.CTContentFragment;
import privavo.com.android.vidlike.utils.PrefUtil;

import java.util.ArrayList;
import java.util.List;

public class CTVideoFragment extends CTContentFragment<CTVideoList, CTVideoLogic> {

    private LinearLayoutManager mLinearLayoutManager;
    int firstVisibleItem, lastVisibleItem;
    FrameLayout videoFullContainer;
    private CTVideoAdapter ctVideoAdapter;

    public static CTVideoFragment newInstance() {
        Bundle args = new Bundle();
        CTVideoFragment fragment = new CTVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // A new manager is built on each call and stored, so the field always holds the one last
        // handed to the list.
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        return mLinearLayoutManager;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoFullContainer = view.findViewById(R.id.video_full_container);
    }


    @Override
    protected void showErrorView() {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initVideo(Context context) {
    }


    @Override
    public void showContent(int pageIndex, CTVideoList ctBeads) {
        super.showContent(pageIndex, ctBeads);
        ArrayList<CTVideoEntity> content = ctBeads.getContent();
        // Page 0 replaces the whole list, such as on refresh; any other page is appended for
        // paging.
        if (pageIndex == 0) {
            ctVideoAdapter.setNewData(content);
        } else {
            ctVideoAdapter.addData(content);
        }
    }

    public void updateDownloadState(FileInfoEntity info) {
        List<CTVideoEntity> data = ctVideoAdapter.getData();
        if (data == null) {
            return;
        }
        String infoFileName = info.getFileName();
        // Iterates over a copy of the adapter data, so calling setData inside the loop does not
        // change the list being scanned.
        ArrayList<CTVideoEntity> ctVideoEntities = new ArrayList<>(data);
        for (int i = 0, size = ctVideoEntities.size(); i < size; i++) {
            CTVideoEntity entity = ctVideoEntities.get(i);
            // Matches by substring of the downloaded file name; only the first matching title is
            // marked, and setData redraws that row with the downloaded icon.
            if (infoFileName.contains(entity.getTitle())) {
                entity.setStateDownload(CTVideoEntity.STATE_DOWNLOAD_ED);
                ctVideoAdapter.setData(i, entity);
                break;
            }
        }
    }


    @Override
    public RecyclerView.Adapter createAdapter() {
        initVideo(getContext());
        // The cached list is saved by the logic each time it fetches, so the adapter starts with
        // the last fetched page.
        CTVideoList ctVideoList = PrefUtil.getCacheFindVideoList();
        ArrayList<CTVideoEntity> content = ctVideoList.getContent();
        ctVideoAdapter = new CTVideoAdapter(content, getLogic());
        return ctVideoAdapter;
    }


    @Override
    public CTVideoLogic attachLogic() {
        return new CTVideoLogic();
    }

}
