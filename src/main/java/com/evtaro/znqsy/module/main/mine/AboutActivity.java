/*
 * Shows the about screen: a title, a version line formatted from a string template, and a back
 * button that closes the activity. No presenter is created; createPresenter returns null.
 */
package com.evtaro.znqsy.module.main.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;
import com.evtaro.znqsy.R;
import com.seldarel.commonlib.mvp.presenter.PresenterTemplate;

public class AboutActivity extends BaseActivityTemp implements View.OnClickListener {

    @Override
    protected void setupView() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about;
    }

    @Override
    protected void findViews() {
        TextView common_title = findViewById(R.id.common_title);
        ImageView common_back = findViewById(R.id.common_back);
        //版本号
        TextView txt_version = findViewById(R.id.text_version);
        // The version text is inserted into the txt_version template with String.format.
        txt_version.setText(String.format(getResources().getString(R.string.txt_version),"1.7.8"));

        common_title.setText(getString(R.string.item_about_us));
        common_back.setOnClickListener(this);
    }

    @Override
    protected void setListeners() {

    }

    /**
     * Opens this screen with a plain explicit intent and no extras.
     */
    public static void startActivity(Context ctx) {
        Intent intent = new Intent(ctx, AboutActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // The back button is the only view registered here, so any other id does nothing.
        int vId = view.getId();
        if (vId == R.id.common_back) {
            finish();
        }
    }

    @Override
    protected PresenterTemplate createPresenter() {
        return null;
    }
}
