/*
 * Presents the membership purchase page: three plans (monthly, yearly, lifetime) with prices read
 * from stored values, and a pay button that starts a Google Play purchase through
 * GooglePlayMemberPresenter. Choosing a plan writes the presenter's payType field (0, 1 or 2), so
 * the presenter holds the current choice. setupView prepares billing and runs a status check;
 * showSubscribed is the view method that hides the plan list. Users who are not logged in go to
 * the Facebook login screen, which reopens this page after a successful login.
 */
package com.evtaro.googleplay.module.main.member;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;
import com.evtaro.googleplay.module.main.login.facebook.FacebookLoginActivity;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.component.StatisticsManager;
import com.seldarel.commonlib.utils.sp.SPUtil;

/**
 * Activity Google 支付
 */
public class GooglePlayMemberActivity extends BaseActivityTemp<GooglePlayMemberPresenter> implements GooglePlayMemberView, View.OnClickListener {

    private static String TAG = GooglePlayMemberActivity.class.getSimpleName() + "-yyy";
    private TextView btn_select_pay;
    private LinearLayout layoutPackage;
    private TextView subServiceNotice;
    private RadioButton radio_month;
    private RadioButton radio_year;
    private RadioButton radio_lifetime;
    private RadioGroup radio_group;
    private TextView tv_sub_prompt;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, GooglePlayMemberActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.googleplay_activity_member;
    }

    @Override
    protected GooglePlayMemberPresenter createPresenter() {
        return new GooglePlayMemberPresenter(this);
    }

    @Override
    protected void findViews() {
        // 设置头部
        TextView commTitleTv = findViewById(R.id.common_title);
        ImageView commBackIv = findViewById(R.id.common_back);
        commTitleTv.setText(getString(R.string.item_member));
        commBackIv.setOnClickListener(this);
        layoutPackage = findViewById(R.id.layout_package);
        subServiceNotice = findViewById(R.id.tv_sub_service_notice);
        btn_select_pay = findViewById(R.id.btn_select_pay);
        tv_sub_prompt = findViewById(R.id.tv_sub_prompt);
        radio_group = findViewById(R.id.radio_group);
        radio_month = findViewById(R.id.radio_month);
        radio_year = findViewById(R.id.radio_year);
        radio_lifetime = findViewById(R.id.radio_lifetime);
        // Month and year options get a red free-trial note appended as HTML, so their text goes
        // through Html.fromHtml; the lifetime option has no note and is set as plain text.
        String txt_free = "    <font color='#E84C5F'>" + getString(R.string.member_free_trial) + "</font>";
        // Prices are read through SPUtil under sub_month_price, sub_year_price and
        // vip_lifetime_price, falling back to the fixed US dollar strings when nothing is stored.
        String month_price = getString(R.string.member_pay_month, SPUtil.get(GooglePlayMemberActivity.this, "sub_month_price", "US$9.99"));
        String year_price = getString(R.string.member_pay_year, SPUtil.get(GooglePlayMemberActivity.this, "sub_year_price", "US$35.99"));
        String lifetime_price = getString(R.string.member_pay_lifetime, SPUtil.get(GooglePlayMemberActivity.this, "vip_lifetime_price", "US$49.99"));
        radio_month.setText(Html.fromHtml(month_price + txt_free));
        radio_year.setText(Html.fromHtml(year_price + txt_free));
        radio_lifetime.setText(lifetime_price);
        // The prompt starts with the monthly price, the same text the monthly branch below sets.
        tv_sub_prompt.setText(getString(R.string.member_sub_prompt, month_price));

        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Checks the buttons' states instead of the id i; anything that is neither month
                // nor year counts as lifetime. Each branch also sends its own statistics event.
                if (radio_month.isChecked()) {     // 月
                    getPresenter().payType = 0;
                    tv_sub_prompt.setText(getString(R.string.member_sub_prompt, month_price));
                    StatisticsManager.Companion.statistics(GooglePlayMemberActivity.this,"appvideo_wm_25");
                } else if (radio_year.isChecked()) {    // 年
                    getPresenter().payType = 1;
                    tv_sub_prompt.setText(getString(R.string.member_sub_prompt, year_price));
                    StatisticsManager.Companion.statistics(GooglePlayMemberActivity.this,"appvideo_wm_26");
                } else {
                    getPresenter().payType = 2;
                    // The lifetime plan shows no price prompt, so the text is cleared instead of
                    // formatted.
                    tv_sub_prompt.setText("");
                    StatisticsManager.Companion.statistics(GooglePlayMemberActivity.this,"appvideo_wm_27");
                }
            }
        });
    }

    @Override
    protected void setupView() {
        // Billing is set up first, then the same status check the pay button falls back to.
        getPresenter().initBillingClient();
        getPresenter().checkReportStatus();

        StatisticsManager.Companion.statistics(this,"appvideo_wm_23");
    }

    @Override
    protected void setListeners() {
        btn_select_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back: {
                finish();
                break;
            }
            case R.id.btn_select_pay: {
                // When no user is logged in, the Facebook login opens with isEntrance true, so
                // after success it opens this page again; this instance stays on the stack below
                // it.
                if (UserManager.Companion.getInstance(GooglePlayMemberActivity.this).isLogin()) {
                    // key_google_pay_st defaults to true, so when nothing is stored the purchase
                    // starts at once; when it is false the tap reruns checkReportStatus instead of
                    // paying.
                    if (SPUtil.get(GooglePlayMemberActivity.this, "key_google_pay_st", true)) {
                        getPresenter().googleSkuPay();
                    } else {
                        getPresenter().checkReportStatus();
                    }
                } else {
                    FacebookLoginActivity.startActivity(this,true);
                }
                break;
            }
        }
    }

    /**
     * 显示用户已经订阅了
     */
    @Override
    public void showSubscribed() {
        // Hides the plan choices and replaces the service notice with the subscribed title.
        layoutPackage.setVisibility(View.GONE);
        subServiceNotice.setText(getString(R.string.member_subscribed_title));
    }
}
