/*
 * Shows the cricket video feed, with CricketVideoLogic fetching pages and CTCricketVideoAdapter
 * drawing them. The base class builds the adapter through createAdapter and delivers pages to
 * showContent. Tapping a row opens the video's page in WebViewActivity.
 */
package privavo.com.android.vidlike.fragment.celltick.cricket.video;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zk.libthirdsdk.utils.WebViewActivity;
import privavo.com.android.vidlike.entity.celltick.CTVideoEntity;
import privavo.com.android.vidlike.entity.celltick.CTVideoList;
import privavo.com.android.vidlike.fragment.celltick.base.CTContentFragment;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.UmengEvent;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class CricketVideoFragment extends CTContentFragment<CTVideoList,CricketVideoLogic>{

    private CTCricketVideoAdapter mAdapter;

    public static CricketVideoFragment newInstance(){
        Bundle bundle = new Bundle();
        CricketVideoFragment fragment = new CricketVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // mAdapter is used right after this call, so createAdapter must already have run inside
        // super.onViewCreated.
        super.onViewCreated(view, savedInstanceState);
        UmengEvent.event(getContext(), "VD_208");
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CTVideoEntity item =  (CTVideoEntity)adapter.getItem(position);
                // A string stored in PrefUtil is appended to the item's content URL before the
                // page is opened.
                String pram = PrefUtil.getFindVideoStyle();
                String url = item.getContentURL() + pram;
                WebViewActivity.startWebViewActivity(view.getContext(), null, url);
            }
        });
    }

    @Override
    public void showContent(int index, CTVideoList videoList) {
        super.showContent(index,videoList);
        // Page index 0 counts as the first page and replaces all rows. Any other index appends its
        // items after the rows already shown.
        if(index == 0){
            mAdapter.setNewData(videoList.getContent());
        }else{
            mAdapter.addData(videoList.getContent());
        }
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // Starts with no data. Rows arrive only through showContent.
        mAdapter = new CTCricketVideoAdapter(null);
        return mAdapter;
    }

    @Override
    public CricketVideoLogic attachLogic() {
        return new CricketVideoLogic();
    }

}
