/*
 * Shows the push messages stored by PrefUtil in a vertical list and keeps the list current while
 * the screen is open. onCreate builds the view, loads the list into a PushMessageAdapter, and then
 * registers with EventBus. Each PushMessageEvent reloads the stored list and hands it to the
 * adapter. The activity unregisters in onDestroy.
 */
package privavo.com.android.vidlike.push;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.BaseActivity;
import privavo.com.android.vidlike.event.PushMessageEvent;
import privavo.com.android.vidlike.push.entity.PushMessageEntity;
import privavo.com.android.vidlike.utils.LogUtil;
import privavo.com.android.vidlike.utils.PrefUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushMessageActivity extends BaseActivity {


    private RecyclerView recyclerView;
    private PushMessageAdapter pushMessageAdapter;
    private ArrayList<PushMessageEntity> pushList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_message);
        setTitleMiddle(getString(R.string.push_message_center), "PushMessageActivity");
        initView();
        initData();
        // Registering comes after initData, so pushMessageAdapter exists before any event can
        // reach refreshMessage.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from keeping a reference to the destroyed activity and
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initData() {
        pushList = PrefUtil.getPushMessage();
        pushMessageAdapter = new PushMessageAdapter(this,pushList);
        recyclerView.setAdapter(pushMessageAdapter);
    }


    /**
     * Reloads the whole stored list instead of inserting one entry, so read flags changed
     * elsewhere are picked up too.
     */
    private void refreshMessage(){
        pushList = PrefUtil.getPushMessage();
        pushMessageAdapter.setNewData(pushList);
    }


    /**
     * Main-thread delivery lets refreshMessage touch the RecyclerView even though the service
     * posts from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventPushMessage(PushMessageEvent event) {//获取到后台的推送消息
        LogUtil.d("push PushMessageEvent");
        refreshMessage();
    }
}
