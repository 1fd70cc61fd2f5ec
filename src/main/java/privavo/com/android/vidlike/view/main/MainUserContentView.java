/*
 * Inflates the tab layout into itself, keeps references to its rows and labels, and fills them
 * from stored preferences and login state. initUI runs the three refresh methods once at
 * construction. Each can be called again later on its own, since each reads its state anew and
 * touches only its own views. Clicks branch on login state. The user row opens editing or login,
 * the Facebook row asks to log out or opens the Facebook login, and the messages row opens the
 * message list.
 */
package privavo.com.android.vidlike.view.main;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.activity.AppMainActivity;
import privavo.com.android.vidlike.activity.FBLoginActivity;
import privavo.com.android.vidlike.activity.account.EditUserInfoActivity;
import privavo.com.android.vidlike.activity.account.LoginActivity;
import privavo.com.android.vidlike.entity.UserInfor;
import privavo.com.android.vidlike.logic.AccountLogic;
import privavo.com.android.vidlike.push.PushMessageActivity;
import privavo.com.android.vidlike.push.entity.PushMessageEntity;
import privavo.com.android.vidlike.utils.ImageLoader;
import privavo.com.android.vidlike.utils.LoginMan;
import privavo.com.android.vidlike.utils.PrefUtil;

/**
 * "Me" tab: the account user (logged in through LoginActivity, refreshed by refreshUI on the
 * "refresh_user_information_event"), the Facebook login (setUserInformation, read again after a
 * logout) and the push messages with a red dot while one is unread (refreshPushDot). The first
 * visit without a login shows the main screen's login cover.
 */
public class MainUserContentView extends LinearLayout implements View.OnClickListener {

    private View rl_me_user, rl_me_facebook, rl_me_message, ve_me_message_dot;
    private ImageView iv_me_head;
    private TextView tv_me_name, tv_me_fb_name;

    public MainUserContentView(Context context) {
        super(context);
        initUI();
    }

    public MainUserContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public MainUserContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    private void initUI() {
        // Inflation must come before the findViewById calls, and those before the refreshes, which
        // write into the found views.
        View.inflate(getContext(), R.layout.layout_bottom_tab_me, this);
        rl_me_user = findViewById(R.id.rl_me_user);
        iv_me_head = findViewById(R.id.iv_me_head);
        tv_me_name = findViewById(R.id.tv_me_name);
        rl_me_facebook = findViewById(R.id.rl_me_facebook);
        tv_me_fb_name = findViewById(R.id.tv_me_fb_name);
        rl_me_message = findViewById(R.id.rl_me_message);
        ve_me_message_dot = findViewById(R.id.ve_me_message_dot);
        rl_me_user.setOnClickListener(this);
        rl_me_facebook.setOnClickListener(this);
        rl_me_message.setOnClickListener(this);

        refreshUI();
        setUserInformation();
        refreshPushDot();
    }

    /**
     * Shows the logged-in account user (name, or the phone number when it has no name, and the
     * portrait), or "not logged in".
     */
    public void refreshUI() {
        UserInfor userInfor = PrefUtil.getUserInfor();
        // A missing stored record gives a null user, which is shown as logged out even if
        // AccountLogic reports a login.
        UserInfor.ResultBean user = userInfor == null ? null : userInfor.getResult();
        if (AccountLogic.getInstance().isLogin() && user != null) {
            // Example: an empty user name with a phone number set shows the phone number; if both
            // are empty the label stays empty.
            String name = TextUtils.isEmpty(user.getUserName()) ? user.getMobilePhone() : user.getUserName();
            tv_me_name.setText(name);
            ImageLoader.displayImage(iv_me_head, user.getPortrait(), R.mipmap.user_avatar_default);
        } else {
            tv_me_name.setText(R.string.text_no_login);
            iv_me_head.setImageResource(R.mipmap.user_avatar_default);
        }
    }

    /**
     * Shows the Facebook name while logged in with Facebook, else "not logged in".
     */
    public void setUserInformation() {
        // The stored nickname is read even when not logged in. It is used only while
        // LoginMan.isFBLogin is true, and an empty one falls back to the fb_login_title string.
        String nickname = PrefUtil.getString(getContext(), PrefUtil.KEY_FB_NICKNAME);
        if (LoginMan.isFBLogin()) {
            tv_me_fb_name.setText(TextUtils.isEmpty(nickname) ? getContext().getString(R.string.fb_login_title) : nickname);
        } else {
            tv_me_fb_name.setText(R.string.text_no_login);
        }
    }

    /**
     * Shows the red dot of the messages entry while a push message is unread.
     */
    public void refreshPushDot() {
        boolean unread = false;
        // Stops at the first message whose isCheck is false; an empty list leaves the dot hidden.
        for (PushMessageEntity message : PrefUtil.getPushMessage()) {
            if (!message.isCheck()) {
                unread = true;
                break;
            }
        }
        ve_me_message_dot.setVisibility(unread ? View.VISIBLE : View.GONE);
    }

    /**
     * The first time the tab is shown (PrefUtil.isFirstClickMainUser) without a logged-in user,
     * the main screen's login cover (view_cover_login, whose button calls onLoginButtonClick) is
     * shown over it.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView is checked because this callback also fires when an ancestor's visibility
        // changes.
        if (changedView == this && visibility == View.VISIBLE && PrefUtil.isFirstClickMainUser()) {
            // The flag is used up on the first visible call whether or not the cover is then
            // shown. A user already logged in at that moment never sees the cover later either.
            PrefUtil.setFirstClickMainUser();
            // Searched from the root view, so the cover is found anywhere in the window's
            // hierarchy; a missing cover is skipped.
            View cover = getRootView().findViewById(R.id.view_cover_login);
            if (cover != null && !AccountLogic.getInstance().isLogin()) {
                cover.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens the login screen.
     */
    public void onLoginButtonClick() {
        getContext().startActivity(new Intent(getContext(), LoginActivity.class));
    }

    @Override
    public void onClick(View v) {
        // Ids are compared through the fields, so the branches follow whatever ids the inflated
        // layout gives these rows.
        if (v.getId() == rl_me_user.getId()) {
            // Login state is checked at click time, not taken from the last refresh.
            if (AccountLogic.getInstance().isLogin()) {
                getContext().startActivity(new Intent(getContext(), EditUserInfoActivity.class));
            } else {
                onLoginButtonClick();
            }
        } else if (v.getId() == rl_me_facebook.getId()) {
            // Logged in: AppMainActivity asks to log out and then calls setUserInformation.
            if (LoginMan.isFBLogin()) {
                ((AppMainActivity) getContext()).logoutConfirmDialog();
            } else {
                getContext().startActivity(new Intent(getContext(), FBLoginActivity.class));
            }
        } else if (v.getId() == rl_me_message.getId()) {
            getContext().startActivity(new Intent(getContext(), PushMessageActivity.class));
        }
    }
}
