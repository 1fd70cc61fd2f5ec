/*
 * Shows a single button that, when tapped, opens VipInviteActivity and then passes this activity
 * to ShareUtil.goGpScore. A Handler whose callback also opens the invite screen is cleared when
 * the activity is destroyed.
 */
package privavo.com.android.vidlike.activity.vip;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.BaseActivity;
import privavo.com.android.vidlike.utils.ShareUtil;

public class VipGpActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_vip_gp_sc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_gp);
        setTitleMiddle(getString(R.string.vip_priv_get_title));
        initView();
    }

    @Override
    public void onClick(View v) {
        // The invite screen is started before goGpScore runs, so one tap asks for both.
        if (v.getId() == btn_vip_gp_sc.getId()) {
            toInvite();
            ShareUtil.goGpScore(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Passing null drops every pending callback and message, so no queued message can call
            // toInvite after the activity is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initView() {
        btn_vip_gp_sc = (Button) findViewById(R.id.btn_vip_gp_sc);
        btn_vip_gp_sc.setOnClickListener(this);
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            toInvite();
            return false;
        }
    });

    private void toInvite() {
        try {
            Intent intent = new Intent(this, VipInviteActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
