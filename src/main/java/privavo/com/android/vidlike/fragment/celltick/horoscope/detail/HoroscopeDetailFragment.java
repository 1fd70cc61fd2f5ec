/*
 * Shows one sign's horoscope card above a paged list of promoted content. Arguments set in
 * newInstance are read in onCreate. onViewCreated hides the card and asks HoroscopeDetailLogic for
 * the horoscope, which comes back through showHoroscopeInfo. List pages reach showContent through
 * the CTContentFragment base. The card stays hidden until data arrives, so an empty or failed
 * answer leaves only the list.
 */
package privavo.com.android.vidlike.fragment.celltick.horoscope.detail;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.entity.celltick.CTHoroscopeEntity;
import privavo.com.android.vidlike.entity.celltick.CTPromoteList;
import privavo.com.android.vidlike.fragment.celltick.base.CTContentFragment;
import privavo.com.android.vidlike.utils.HoroscopeUtils;
import privavo.com.android.vidlike.utils.ShareUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * One page of HoroscopeTabDetailFragment: the horoscope of one sign for one date (MM/dd/yyyy) in
 * the info card, with promoted content listed below it.
 */
public class HoroscopeDetailFragment extends CTContentFragment<CTPromoteList, HoroscopeDetailLogic> {

    private static final String PARAM_HOROSCOPE = "horoscope";
    private static final String PARAM_DATE = "date";

    /**
     * Sign and date from the arguments. They stay null when the fragment has no arguments and are
     * then passed to the request as null.
     */
    private String mHoroscope;
    private String mDate;
    /**
     * Set only in createAdapter; showContent dereferences it.
     */
    private PromoteAdapter mAdapter;
    /**
     * Found in onViewCreated; showHoroscopeInfo dereferences it, so it must not run before the
     * view exists.
     */
    private View mContainerHoroscopeInfo;

    public static HoroscopeDetailFragment newInstance(String horoscope, String date) {
        Bundle args = new Bundle();
        args.putString(PARAM_HOROSCOPE, horoscope);
        args.putString(PARAM_DATE, date);
        HoroscopeDetailFragment fragment = new HoroscopeDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mHoroscope = bundle.getString(PARAM_HOROSCOPE);
            mDate = bundle.getString(PARAM_DATE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_horoscope, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContainerHoroscopeInfo = view.findViewById(R.id.container_horoscope_info);
        mContainerHoroscopeInfo.setVisibility(View.GONE);
        // Asked each time the view is created; the logic disposes any earlier horoscope request
        // before starting this one.
        getLogic().getHoroscopeInfo(mHoroscope, mDate);
    }

    /**
     * Called by HoroscopeDetailLogic with the first entry of a non-empty answer. Makes the card
     * visible and fills it: icon and tv_date text from HoroscopeUtils by sign name, the translated
     * sign as title, the description and the sign image.
     */
    public void showHoroscopeInfo(final CTHoroscopeEntity entity) {
        mContainerHoroscopeInfo.setVisibility(View.VISIBLE);
        ImageView ivHead = mContainerHoroscopeInfo.findViewById(R.id.iv_head);
        TextView tvTitle = mContainerHoroscopeInfo.findViewById(R.id.tv_title);
        TextView tvDate = mContainerHoroscopeInfo.findViewById(R.id.tv_date);
        TextView tvContent = mContainerHoroscopeInfo.findViewById(R.id.tv_content);
        ImageView ivContent = mContainerHoroscopeInfo.findViewById(R.id.iv_content);
        // This card is already the detail, so its "more" entry and line are hidden.
        mContainerHoroscopeInfo.findViewById(R.id.container_more).setVisibility(View.GONE);
        mContainerHoroscopeInfo.findViewById(R.id.view_temp_line).setVisibility(View.GONE);
        mContainerHoroscopeInfo.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the entity captured at bind time, so a later call binds a new listener
                // with its own entity.
                ShareUtil.shareHoroscopeDesc(v.getContext(), entity.getSign(), entity.getDescription());
            }
        });
        // A sign name that HoroscopeUtils does not know gives null, leaving the icon and tv_date
        // text as the layout has them.
        Pair<Integer, String> pair = HoroscopeUtils.findHoroscopeByName(entity.getSign());
        if (pair != null) {
            ivHead.setImageResource(pair.first);
            tvDate.setText(pair.second);
        }
        tvTitle.setText(entity.getTranslatedSign());
        // Six leading spaces act as a first-line indent for the description.
        tvContent.setText("      " + entity.getDescription());
        // The sign image gets 18-pixel rounded corners.
        Glide.with(ivContent.getContext()).load(entity.getSignImageURL())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(18))).into(ivContent);
    }

    @Override
    public void showContent(int index, CTPromoteList data) {
        super.showContent(index, data);
        // Page 0 replaces the list, even with null content, which clears it; later pages are
        // appended only when their content is not null.
        if (index == 0) {
            mAdapter.setNewData(data.getContent());
        } else if (data.getContent() != null) {
            mAdapter.addData(data.getContent());
        }
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // Starts with no data; rows come only from showContent.
        mAdapter = new PromoteAdapter(null);
        return mAdapter;
    }

    @Override
    public HoroscopeDetailLogic attachLogic() {
        return new HoroscopeDetailLogic();
    }
}
