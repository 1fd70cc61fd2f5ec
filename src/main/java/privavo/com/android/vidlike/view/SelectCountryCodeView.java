/*
 * Wraps a vertical RecyclerView in a white FrameLayout and feeds it through one
 * CountryCodeAdapter, created empty and filled later by setCountryCodes. The adapter exists from
 * construction on, so setCountryCodes can be called at any time after it.
 */
package privavo.com.android.vidlike.view;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import privavo.com.android.vidlike.adapter.CountryCodeAdapter;
import privavo.com.android.vidlike.entity.CountryCode;

import java.util.List;

/**
 * Drop-down list of country dialling codes shown by AppDialogManager.showCountryCodeDialog. A tap
 * on a row is handed to the listener given at construction.
 */
public class SelectCountryCodeView extends FrameLayout {

    private final CountryCodeAdapter countryCodeAdapter;

    public SelectCountryCodeView(Activity activity, CountryCodeAdapter.OnItemClickListener onItemClickListener) {
        super(activity);
        setBackgroundColor(Color.WHITE);
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The two null arguments start the adapter without data; the row-click listener is the
        // only thing wired in here.
        countryCodeAdapter = new CountryCodeAdapter(activity, null, null, onItemClickListener);
        recyclerView.setAdapter(countryCodeAdapter);
        // At most a third of the screen high, so the list drops below its anchor without covering
        // the whole screen.
        int maxHeight = activity.getResources().getDisplayMetrics().heightPixels / 3;
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, maxHeight));
    }

    public void setCountryCodes(List<CountryCode.ResultBean.DataBean> countryCodes) {
        countryCodeAdapter.setListData(countryCodes, null);
    }
}
