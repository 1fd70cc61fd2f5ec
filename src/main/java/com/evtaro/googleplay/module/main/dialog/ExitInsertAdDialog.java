/*
 * Shows a full-screen, untitled dialog with two choice buttons, a button that opens a web game
 * link, and a slot for a native ad. onCreateView inflates the layout and wires the three buttons
 * to onClick. It also loads the game icon with Glide and starts an ad request. When the ad
 * arrives, the listener renders it and swaps it in where the game view was. The two choices are
 * reported through BtnClickListener, which the caller sets with setBtnClickListener. The game
 * button opens its link in a fixed browser package first and falls back to any handler.
 */
package com.evtaro.googleplay.module.main.dialog;

import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.evtaro.znqsy.R;
import com.seldarel.commonlib.utils.sp.SPUtil;

public class ExitInsertAdDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Set by the caller. While it is null, the agree button still dismisses the dialog and the
     * browse-only button does nothing.
     */
    private BtnClickListener btnClickListener;
    private ImageView iv_h5game_img;
    /**
     * Kept in a field so the load callback renders the same instance that was requested.
     */
    private NativeAd exitNativeAd;

    private LinearLayout ll_game_view;
    private LinearLayout native_ad_container;


    /**
     * An empty arguments bundle is attached so getArguments returns a bundle rather than null.
     */
    public static ExitInsertAdDialog newInstance() {
        ExitInsertAdDialog dialogFragment = new ExitInsertAdDialog();
        Bundle args = new Bundle();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Must precede super, because DialogFragment.onActivityCreated sets the content view on
        // the dialog, and the window rejects feature requests once content has been added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE); //这一句一定要放到前面
        super.onActivityCreated(savedInstanceState);
        // Colour 0 is fully transparent, so only the layout's own drawing shows. Together with the
        // MATCH_PARENT size, the dialog covers the whole screen.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A tap outside the content does not close the dialog; the buttons decide.
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.dialog_exit_insertad, container);
        TextView btn_agree = view.findViewById(R.id.btn_agree);
        TextView btn_browse_only = view.findViewById(R.id.btn_browse_only);
        Button button_game = view.findViewById(R.id.button_game);
        ll_game_view = view.findViewById(R.id.ll_game_view);

        native_ad_container = view.findViewById(R.id.native_ad_container);

        iv_h5game_img = view.findViewById(R.id.iv_h5game_img);
        btn_agree.setOnClickListener(this);
        btn_browse_only.setOnClickListener(this);
        button_game.setOnClickListener(this);
        // The icon URL comes from stored preferences. With a null default and the isEmpty check,
        // both a missing value and an empty value fall back to the built-in address.
        String h5URL = SPUtil.get(getActivity(), "h5game_icon_url", null);
        //初始化H5后台图标URL
        if (TextUtils.isEmpty(h5URL)) {
            h5URL = "https://links.example/h5game-icon";
        }

        // The bundled icon fills the slot while the download runs and replaces the image if the
        // download fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.icon_h5_game)
                .error(R.drawable.icon_h5_game)
                .fitCenter();
        Glide.with(iv_h5game_img.getContext())
                .load(h5URL)
                .apply(options)
                .into(iv_h5game_img);

        //初始化facebook广告
        loadExitAd();

        return view;
    }

    public void setBtnClickListener(BtnClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Agree reports onPositive and then closes the dialog itself.
        if (id == R.id.btn_agree) {
            if (btnClickListener != null) {
                btnClickListener.onPositive();
            }
            dismiss();
        } else if (id == R.id.btn_browse_only) {
            if (btnClickListener != null) {
                btnClickListener.onNegative();
            }
        } else if (id == R.id.button_game) {
            goChromeApp(getActivity(), "https://links.example/h5game");
        }
    }

    /**
     * 初始化退出广告
     */
    public void loadExitAd() {
        // Each call creates a new ad object and replaces the field, so calling this again issues a
        // fresh request.
        exitNativeAd = new NativeAd(getActivity(), "YOUR_PLACEMENT_ID");
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed load is only logged, and the game view stays visible.
                Log.e("TAG-yyy", String.format("nativeAd onError:%s", adError.getErrorMessage()));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // the dialog may already be detached when the ad arrives
                if (getActivity() == null) {
                    return;
                }
                // render builds a view for the loaded native ad from the library's default
                // template.
                View adView = NativeAdView.render(getActivity(), exitNativeAd);
                addAdsNativeView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        exitNativeAd.setAdListener(nativeAdListener);
        // Request an ad
        exitNativeAd.loadAd();
    }

    private void addAdsNativeView(View nativeAdView) {
        // A late ad is skipped if the host is finishing. removeAllViews keeps repeated loads from
        // stacking ads, and hiding ll_game_view hands the space to the ad.
        if (!getActivity().isFinishing() && nativeAdView != null) {
            ll_game_view.setVisibility(View.GONE);
            native_ad_container.removeAllViews();
            native_ad_container.addView(nativeAdView);
        }
    }

    public interface BtnClickListener {
        void onPositive();

        void onNegative();
    }

    /**
     * First tries the URL with the intent limited to one browser package. If that app is absent
     * (ActivityNotFoundException) or the start fails in any other way, goMoreApp retries without a
     * package so any installed handler can open it.
     */
    public void goChromeApp(Context context, String uriString) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uriString));
            intent.setPackage("com.android.chrome");
            // NEW_TASK lets the start succeed from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            goMoreApp(context, uriString);
        } catch (Exception e) {
            e.printStackTrace();
            goMoreApp(context, uriString);
        }
    }

    /**
     * Last resort: failures are printed and swallowed, so a URL nothing can open leaves the user
     * on the dialog with no message.
     */
    private void goMoreApp(Context context, String uriString) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uriString));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
