/*
 * Shows the "mine" tab, built from the UserManager's login and membership state, and sends taps to
 * login, membership, web pages, the about screen or a logout confirmation. The layout is inflated
 * and bound in onCreateView. onResume redraws from the stored user every time and, when the static
 * isUserRequest flag is set, also asks MinePresenter for fresh user info. Logout runs through the
 * presenter only after the dialog is confirmed.
 */
package com.evtaro.znqsy.module.main.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp;
import com.evtaro.googleplay.module.main.login.facebook.FacebookLoginActivity;
import com.evtaro.googleplay.module.main.member.GooglePlayMemberActivity;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.component.StatisticsManager;
import com.evtaro.znqsy.module.main.MainActivity;
import com.seldarel.commonlib.dialog.SimpleConfirmDialog;
import com.seldarel.commonlib.image.ImageUtils;
import com.seldarel.commonlib.mvp.presenter.PresenterTemplate;
import com.seldarel.web.WebActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MineFragment extends BaseFragmentTemp implements MineFragmentView, View.OnClickListener {
    /**
     * Set in onAttach by casting the host context, so this fragment needs a MainActivity host or
     * the cast throws.
     */
    private MainActivity activity;
    private ImageView userPhoto, imgMemberStatus;
    private TextView userName, expirationTime, upgradeMember, btnLogout, memberTitle;
    /**
     * One-shot flag: the next onResume reads it, refreshes user info if it is set, and always
     * resets it to false.
     */
    public static boolean isUserRequest;
    private MinePresenter presenter;
    private RelativeLayout layoutMemberCenter, layoutProblemFeedback, layoutAbout, layoutAgreement,
            layoutPrivacy, layoutMoreApplications;
    private TextView versionNumber;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and bound here rather than through getLayoutResId.
        view = inflater.inflate(R.layout.fragment_mine, container, false);

        initView();

        imitateStatusBar();

        return view;
    }

    private void initView() {
        findviewById();
    }

    @Override
    protected void findViews() {

    }

    private void findviewById() {
        userPhoto = view.findViewById(R.id.user_photo);
        userName = view.findViewById(R.id.user_name);
        expirationTime = view.findViewById(R.id.expiration_time);
        layoutMemberCenter = view.findViewById(R.id.layout_member_center);
        layoutProblemFeedback = view.findViewById(R.id.layout_problem_feedback);
        layoutAbout = view.findViewById(R.id.layout_about);
        btnLogout = view.findViewById(R.id.btn_logout);
        imgMemberStatus = view.findViewById(R.id.img_member);
        upgradeMember = view.findViewById(R.id.txt_upgrade_member);
        memberTitle = view.findViewById(R.id.txt_member_title);
        versionNumber = view.findViewById(R.id.txt_version_number);

        //版本号
        versionNumber.setText(String.format(getResources().getString(R.string.txt_version),"1.7.8"));


        layoutAgreement = view.findViewById(R.id.layout_user_agreement);
        layoutPrivacy = view.findViewById(R.id.layout_privacy);
        layoutMoreApplications = view.findViewById(R.id.layout_more_applications);

        // Every row and button registered here is handled by the single onClick switch.
        layoutMemberCenter.setOnClickListener(this);
        layoutProblemFeedback.setOnClickListener(this);
        layoutAbout.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        upgradeMember.setOnClickListener(this);
        userName.setOnClickListener(this);
        layoutAgreement.setOnClickListener(this);
        layoutPrivacy.setOnClickListener(this);
        layoutMoreApplications.setOnClickListener(this);

    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected PresenterTemplate createPresenter() {
        // A typed reference is kept so onResume and the logout dialog can call getUinfo and
        // logout.
        presenter = new MinePresenter(this);
        return presenter;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    public void onResume() {
        super.onResume();
        setLoginInfo();
        if (isUserRequest) {
            presenter.getUinfo();
        }
        // Reset after each resume, so one request triggers exactly one refresh.
        isUserRequest = false;
    }

    @Override
    public void setLoginInfo() {
        expirationTime.setVisibility(View.GONE);
        imgMemberStatus.setVisibility(View.GONE);
        upgradeMember.setVisibility(View.GONE);
        layoutMemberCenter.setVisibility(View.VISIBLE);
        User user = UserManager.Companion.getInstance(activity).getUser();
        if (UserManager.Companion.getInstance(activity).isLogin()) {
            if (ObjectUtils.isEmpty(user)) {
                userPhoto.setImageResource(R.drawable.app_head_big_img);
                userName.setText(getString(R.string.text_no_login));
                btnLogout.setVisibility(View.GONE);
            } else {
                if (user.getIsdev() == 1) {
                    userPhoto.setImageResource(R.drawable.app_head_big_img);
                    userName.setText(getString(R.string.text_no_login));
                    btnLogout.setVisibility(View.GONE);
                } else {
                    btnLogout.setVisibility(View.VISIBLE);
                    userName.setText(user.getNickname());
                    ImageUtils.loadRoundImage(activity, user.getFaceurl(), userPhoto, R.drawable.app_head_big_img);
                    imgMemberStatus.setVisibility(View.VISIBLE);
                    // The upgrade button shows only for a non-dev user whose isvip is 0.
                    if (user.getIsvip() == 0) {
                        upgradeMember.setVisibility(View.VISIBLE);
                    }
                }
                // For isvip, 0 means no membership, 2 means lifetime and hides the member center,
                // and any other non-zero value shows an expiry time.
                if (user.getIsvip() != 0) {
                    expirationTime.setVisibility(View.VISIBLE);
                    if (user.getIsvip() == 2) {
                        expirationTime.setText(getString(R.string.text_life_member));
                        memberTitle.setText("");
                        layoutMemberCenter.setVisibility(View.GONE);
                    } else {
                        // viptime is treated as seconds. Multiplying by 1000L turns it into
                        // milliseconds in long arithmetic, so a ten-digit second count does not
                        // overflow.
                        String recordDay = getRecordDay(user.getViptime() * 1000L);
                        expirationTime.setText(String.format(getString(R.string.vip_end_time), recordDay));
                        memberTitle.setText(getString(R.string.text_renew_immediately));
                    }
                    imgMemberStatus.setImageResource(R.drawable.icon_mine_member);
                } else {
                    imgMemberStatus.setImageResource(R.drawable.icon_mine_not_member);
                }
            }
        } else {
            userPhoto.setImageResource(R.drawable.app_head_big_img);
            userName.setText(getString(R.string.text_no_login));
            btnLogout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListeners() {
        userPhoto.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_photo:
            case R.id.user_name:
                goLogin();
                break;
            case R.id.txt_upgrade_member:
                GooglePlayMemberActivity.startActivity(activity);
                break;
            case R.id.layout_member_center:
                // The statistics event is recorded before the login check, so it counts every tap.
                StatisticsManager.Companion.statistics(activity, "appvideo_wm_22");
                if (UserManager.Companion.getInstance(activity).isLogin()) {
                    GooglePlayMemberActivity.startActivity(activity);
                } else {
                    goLogin();
                }
                break;
            case R.id.layout_problem_feedback:
                WebActivity.startActivity(activity, "http://feedback.example//h5app/suggest/101/4281FE");
                break;
            case R.id.layout_about:
                AboutActivity.startActivity(activity);
                break;
            case R.id.btn_logout:
                // The four strings are passed in a fixed order: message, title, confirm label and
                // cancel label. Logout happens only on the positive button.
                SimpleConfirmDialog logoutDialog = SimpleConfirmDialog.newInstance(new String[]{getString(R.string.dialog_logout_exit),
                        getString(R.string.dialog_title_confirm_exit),
                        getString(R.string.button_confirm),
                        getString(R.string.button_cancel)});
                logoutDialog.setBtnClickListener(new SimpleConfirmDialog.BtnClickListener() {
                    @Override
                    public void onPositive() {
                        presenter.logout();
                    }

                    @Override
                    public void onNegative() {

                    }
                });
                logoutDialog.show(getFragmentManager(), MineFragment.class.getSimpleName());
                break;
            case R.id.layout_user_agreement:
                WebActivity.startActivity(activity,"https://lihi1.com/bt4Ub");
                break;
            case R.id.layout_privacy:
                WebActivity.startActivity(activity,"https://lihi1.com/O4QzF");
                break;
            case R.id.layout_more_applications:
                WebActivity.startActivity(activity,"https://lihi1.com/9FZXA");
                break;
           
        }
    }

    /**
     * The login screen opens only when there is no user or the user has isdev 1. A real logged-in
     * user only triggers the statistics event.
     */
    private void goLogin() {
        if (ObjectUtils.isEmpty(UserManager.Companion.getInstance(activity).getUser())) {
            FacebookLoginActivity.startActivity(activity, false);
        } else if (UserManager.Companion.getInstance(activity).getUser().getIsdev() == 1) {
            FacebookLoginActivity.startActivity(activity, false);
        }
        StatisticsManager.Companion.statistics(activity, "appvideo_wm_21");
    }

    /**
     * Turns milliseconds since the epoch into "yyyy/MM/dd HH:mm" using the device's default time
     * zone and locale, with a new formatter on each call.
     */
    private String getRecordDay(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return sdf.format(new Date(date));
    }
}
