/*
 * Lets the user pick a country calling code and hands it back to the caller. The currently
 * selected code arrives as the "selectCode" extra and is passed to the adapter with whatever list
 * AccountLogic already holds. If that list is null or empty, initData fetches it asynchronously
 * and refills the adapter. Tapping a row finishes the screen with result code 2 and the chosen
 * entry under "countryBean". The title bar's left button closes the screen without setting a
 * result.
 */
package privavo.com.android.vidlike.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.adapter.CountryCodeAdapter;
import privavo.com.android.vidlike.entity.CountryCode;
import privavo.com.android.vidlike.interfacer.ResultCallback;
import privavo.com.android.vidlike.logic.AccountLogic;
import privavo.com.android.vidlike.view.AppTitleBarView;

import java.util.List;

public class SelectCountryCodeActivity extends Activity implements AppTitleBarView.TitleBarCallback {

    private AppTitleBarView view_title_bar;

    private RecyclerView recyclerView_country;

    private CountryCodeAdapter countryCodeAdapter;

    /**
     * Starts as the cached list from AccountLogic, which may be null or empty, and is replaced by
     * the fetched list on a non-empty success.
     */
    private List<CountryCode.ResultBean.DataBean> countryCodes;

    /**
     * Highlighted code received from the caller; it is passed again on refill so the selection
     * survives the reload.
     */
    private String selectCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country_code);

        selectCode = getIntent().getStringExtra("selectCode");

        // initUI must run before initData, because the fetch callback writes into
        // countryCodeAdapter, which initUI creates.
        initUI();

        initData();
    }

    private void initUI() {
        view_title_bar = findViewById(R.id.view_title_bar);
        view_title_bar.setTitleBarCallback(this);
        view_title_bar.setTitleBarNameLeft(getString(R.string.select_country));
        view_title_bar.setTitleRightHint();
        view_title_bar.setTitleBarLeftImageSrc(R.mipmap.icon_back_white);

        view_title_bar.getTextTitleLeft().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        view_title_bar.getTextTitleLeft().setTextColor(Color.WHITE);
        view_title_bar.setTitleBarBackground(R.color.color_tab_bg);

        recyclerView_country = findViewById(R.id.recyclerView_country);
        recyclerView_country.setLayoutManager(new LinearLayoutManager(this));

        countryCodes = AccountLogic.getInstance().getCountryCodeList();
        // The adapter is built even when countryCodes is null or empty, so there is a live adapter
        // for setListData to fill later.
        countryCodeAdapter = new CountryCodeAdapter(this, countryCodes, selectCode, onItemClickListener);
        recyclerView_country.setAdapter(countryCodeAdapter);
    }

    private void initData() {
        // Fetches only when nothing is cached; a failed or empty result leaves the list as it was.
        if (countryCodes == null || countryCodes.isEmpty()) {
            AccountLogic.getInstance().getCountryCode(new ResultCallback<List<CountryCode.ResultBean.DataBean>>() {
                @Override
                public void onSuccess(List<CountryCode.ResultBean.DataBean> result) {
                    if (result != null && !result.isEmpty()) {
                        countryCodes = result;
                        countryCodeAdapter.setListData(countryCodes, selectCode);
                    }
                }
                @Override
                public void onFailed(int code, String msg) {
                }
            });
        }
    }

    @Override
    public void onTitleLeftListener() {
        finish();
    }

    @Override
    public void onTitleRightButtonListener() {

    }

    @Override
    public void onTitleRightImageListener() {

    }

    private CountryCodeAdapter.OnItemClickListener onItemClickListener = new CountryCodeAdapter.OnItemClickListener() {
        @Override
        public void onItemClickListener(CountryCode.ResultBean.DataBean countryBean) {
            Intent intent = new Intent();
            intent.putExtra("countryBean", countryBean);
            // Callers read result code 2 as a successful pick; a back press leaves the default
            // canceled result instead.
            SelectCountryCodeActivity.this.setResult(2, intent);
            SelectCountryCodeActivity.this.finish();
        }
    };
}
