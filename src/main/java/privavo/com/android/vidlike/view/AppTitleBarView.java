/*
 * Builds a title bar view from a layout holding a left image, a centred title, a left-aligned
 * title, a right image and a right button. Taps on the left image and the left title both go to
 * onTitleLeftListener. The right image and right button each have their own callback method. The
 * centred title has no click listener. Setters swap visibility between the paired views: passing
 * -1 as a drawable id hides an image, and choosing the left-aligned title hides the centred one.
 */
package privavo.com.android.vidlike.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import privavo.com.android.vidlike.R;

public class AppTitleBarView extends RelativeLayout implements View.OnClickListener{

    private RelativeLayout     view_title_bar_content;
    private ImageView image_title_left;      //左边
    private TextView text_title_name;
    private TextView text_title_name_left;
    private ImageView image_title_right;     //右边一个按钮 VISIBLE才能点击
    private Button button_title_right;       //右边一个按钮
    private TitleBarCallback titleBarCallback;

    public AppTitleBarView(Context context) {
        super(context);
        initUI();
    }

    public AppTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public AppTitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    public void setTitleBarCallback(TitleBarCallback titleBarCallback) {
        this.titleBarCallback = titleBarCallback;
    }

    private void initUI(){
        View.inflate(getContext(), R.layout.view_title_bar,this);
        view_title_bar_content = (RelativeLayout) findViewById(R.id.view_title_bar_content);
        image_title_left = (ImageView) findViewById(R.id.image_title_left);
        text_title_name = (TextView) findViewById(R.id.text_title_name);
        text_title_name_left = (TextView) findViewById(R.id.text_title_name_left);
        image_title_right = (ImageView) findViewById(R.id.image_title_right);
        button_title_right = (Button) findViewById(R.id.button_title_right);

        // Every tap is ignored until setTitleBarCallback has supplied a callback.
        button_title_right.setOnClickListener(this);
        image_title_left.setOnClickListener(this);
        image_title_right.setOnClickListener(this);
        text_title_name_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button_title_right:
                if(titleBarCallback != null){
                    titleBarCallback.onTitleRightButtonListener();
                }
                break;
            case R.id.image_title_right:
                if(titleBarCallback != null){
                    titleBarCallback.onTitleRightImageListener();
                }
                break;
            case R.id.text_title_name_left:
            // Both left-side views fall through to the same callback, so a receiver cannot tell
            // which of the two was tapped.
            case R.id.image_title_left:
                if(titleBarCallback != null){
                    titleBarCallback.onTitleLeftListener();
                }
                break;
            default:
                break;
        }
    }

    public void setTitleBarBackground(int drawableID) {
        view_title_bar_content.setBackgroundResource(drawableID);
    }

    public void setTitleBarLeftImageSrc(int drawableID) {
        // -1 hides the image instead of loading a resource; any other value makes it visible
        // again, so one call can both show the image and change its picture.
        if (drawableID == -1) {
            image_title_left.setVisibility(View.GONE);
        } else {
            image_title_left.setVisibility(View.VISIBLE);
            image_title_left.setImageResource(drawableID);
        }
    }

    public void setTitleBarRightImageSrc(int drawableID) {
        if (drawableID == -1) {
            image_title_right.setVisibility(View.GONE);
        } else {
            image_title_right.setVisibility(View.VISIBLE);
            image_title_right.setImageResource(drawableID);
        }
    }

    /**
     * Hides both right-side controls, so neither can be tapped until one is shown again.
     */
    public void setTitleRightHint(){
        image_title_right.setVisibility(View.GONE);
        button_title_right.setVisibility(View.GONE);
    }

    /**
     * Calling this getter also makes the button visible, so using it only to read or configure the
     * button will show it.
     */
    public Button getTitleBarRightButton() {
        button_title_right.setVisibility(View.VISIBLE);
        return button_title_right;
    }

    public ImageView getTitleBarRightImage() {
        return image_title_right;
    }

    public void setTitleBarName(String name) {
        text_title_name.setText(name);
    }

    public TextView getTextTitleName() {
        return text_title_name;
    }

    /**
     * This switches the bar to the left-aligned title for good: the centred title stays hidden,
     * and setTitleBarName only changes its text, not its visibility.
     */
    public void setTitleBarNameLeft(String name) {
        text_title_name.setVisibility(View.GONE);
        text_title_name_left.setVisibility(View.VISIBLE);
        text_title_name_left.setText(name);
    }

    public TextView getTextTitleLeft() {
        return text_title_name_left;
    }

    public interface TitleBarCallback{

        void onTitleRightButtonListener();

        void onTitleRightImageListener();

        void onTitleLeftListener();
    }
}
