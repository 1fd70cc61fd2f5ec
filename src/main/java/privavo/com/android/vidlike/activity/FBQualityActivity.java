/*
 * Lets the user choose a video download quality, stored under KEY_VIDEO_DOWN_QUALITY as 1 for low,
 * 2 for middle or 3 for high. initView marks the saved choice. A tap on a row saves the new value,
 * returns it to the caller as the "qValue" extra with RESULT_OK and closes the screen, so the
 * caller sees the new quality without rereading preferences.
 */
package privavo.com.android.vidlike.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.utils.PrefUtil;
import privavo.com.android.vidlike.utils.UmengEvent;

public class FBQualityActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_fb_high, rl_fb_middle, rl_fb_low;
    private ImageView iv_radio_high, iv_radio_middle, iv_radio_low;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_quality);
        setTitleMiddle(getString(R.string.text_choose_fb_quality), "FBQualityActivity");
        initView();
    }

    @Override
    public void onClick(View v) {
        // quality: 1 = low, 2 = middle, 3 = high
        int qValue;
        // Only the three rows have this listener, so anything other than the low or high row, here
        // the middle row, maps to 2.
        if (v.getId() == rl_fb_low.getId()) {
            qValue = 1;
        } else if (v.getId() == rl_fb_high.getId()) {
            qValue = 3;
        } else {
            qValue = 2;
        }
        PrefUtil.saveInt(this, PrefUtil.KEY_VIDEO_DOWN_QUALITY, qValue);
        UmengEvent.event(getApplicationContext(), "VD_088");
        Intent intent = new Intent();
        intent.putExtra("qValue", qValue);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    private void initView() {
        rl_fb_high = findViewById(R.id.rl_fb_high);
        rl_fb_middle = findViewById(R.id.rl_fb_middle);
        rl_fb_low = findViewById(R.id.rl_fb_low);
        iv_radio_high = findViewById(R.id.iv_radio_high);
        iv_radio_middle = findViewById(R.id.iv_radio_middle);
        iv_radio_low = findViewById(R.id.iv_radio_low);
        rl_fb_high.setOnClickListener(this);
        rl_fb_middle.setOnClickListener(this);
        rl_fb_low.setOnClickListener(this);

        // Defaults to middle when nothing is saved; a stored value outside 1 to 3 leaves all three
        // radios unchecked.
        int qValue = PrefUtil.getInt(this, PrefUtil.KEY_VIDEO_DOWN_QUALITY, 2);
        if (qValue == 1) {
            iv_radio_low.setImageResource(R.drawable.radio_checked);
        } else if (qValue == 2) {
            iv_radio_middle.setImageResource(R.drawable.radio_checked);
        } else if (qValue == 3) {
            iv_radio_high.setImageResource(R.drawable.radio_checked);
        }
    }
}
