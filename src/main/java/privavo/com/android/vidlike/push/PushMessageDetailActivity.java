/*
 * Shows one push message, taken from the Parcelable "message" extra that PushMessageAdapter puts
 * on the launching intent. onCreate looks up the three text views first and then fills them with
 * the title, the content and the formatted send time.
 */
package privavo.com.android.vidlike.push;

import android.os.Bundle;
import android.widget.TextView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.BaseActivity;
import privavo.com.android.vidlike.push.entity.PushMessageEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Desc: 推送消息列表详情
 */
public class PushMessageDetailActivity extends BaseActivity {

    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_content;

    private PushMessageEntity pushMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_message_detail);
        setTitleMiddle(getString(R.string.push_message_detail), "PushMessageDetailActivity");
        initView();
        initData();
    }

    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_time = findViewById(R.id.tv_time);
        tv_content = findViewById(R.id.tv_content);
    }

    private void initData() {
        if(getIntent()!=null){
            // The key must match the one PushMessageAdapter uses when starting this screen.
            pushMessage = getIntent().getParcelableExtra("message");
        }

        // If the extra is missing, the text views keep whatever the layout gives them.
        if(pushMessage!=null){
            // Uses the same pattern as the list rows, so a message shows the same time on both
            // screens.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            tv_title.setText(pushMessage.getTitle());
            String time_format = simpleDateFormat.format(new Date(pushMessage.getTime()));
            tv_time.setText(time_format);
            tv_content.setText(pushMessage.getContent());
        }
    }
}
