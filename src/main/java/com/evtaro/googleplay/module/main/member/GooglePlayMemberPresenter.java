package com.evtaro.googleplay.module.main.member;

import com.evtaro.znqsy.R;
import com.evtaro.znqsy.app.SyncServer;
import com.evtaro.znqsy.service.znqsy.ZnqsyServiceImpl;
import com.evtaro.znqsy.service.znqsy.request.CheckPayRequest;
import com.seldarel.commonlib.utils.sp.SPUtil;
import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.syvovan.commonmodel.mvpImp.AbstractPresenter;
import com.syvovan.commonmodel.network.movie.MovieBaseResponse;
import com.syvovan.commonmodel.network.movie.MovieBeanObserver;

import java.util.List;

/**
 * Presenter of the membership screen: buys the chosen product through Google Play billing and
 * has the server check each purchase; "key_google_pay_st" is false while a purchase still waits
 * for that check. The billing here is a stand-in that knows no purchase, so nothing is bought.
 */
public class GooglePlayMemberPresenter extends AbstractPresenter<GooglePlayMemberView> {

    /** Products by payType: 0 monthly, 1 yearly (subscriptions), 2 lifetime. */
    private static final String[] SKUS = {"sub_month", "sub_year", "vip_lifetime"};

    public int payType;
    private GooglePlayBilling billingClient;

    public GooglePlayMemberPresenter(GooglePlayMemberView view) {
        super(view);
    }

    public void initBillingClient() {
        billingClient = new GooglePlayBilling();
        billingClient.startConnection();
    }

    public void googleSkuPay() {
        if (billingClient == null || !billingClient.isReady()
                || !billingClient.launchBillingFlow(view.getCurrentActivity(), SKUS[Math.max(0, Math.min(2, payType))])) {
            ToastUtil.showMessage(view.getCurrentActivity().getString(R.string.load_fail));
            return;
        }
        SPUtil.set(view.getCurrentActivity(), "key_google_pay_st", false);
    }

    /**
     * Has the server check the purchases Google Play knows; with none the screen stays as it is.
     */
    public void checkReportStatus() {
        if (billingClient == null) {
            return;
        }
        List<GooglePlayBilling.Purchase> purchases = billingClient.queryPurchases();
        if (purchases.isEmpty()) {
            SPUtil.set(view.getCurrentActivity(), "key_google_pay_st", true);
            return;
        }
        for (GooglePlayBilling.Purchase purchase : purchases) {
            int protype = "vip_lifetime".equals(purchase.sku) ? 2 : 1;
            new ZnqsyServiceImpl().checkpay(mCompositeDisposable,
                    new CheckPayRequest(protype, purchase.sku, purchase.purchaseToken, purchase.orderId),
                    new MovieBeanObserver<Object>() {
                        @Override
                        public void onBusinessSuccess(MovieBaseResponse<Object> response, Object data) {
                            SPUtil.set(view.getCurrentActivity(), "key_google_pay_st", true);
                            SyncServer.getInstance().getUinfo();
                            view.showSubscribed();
                        }

                        @Override
                        public void onCompleted(boolean success) {
                            mCompositeDisposable.remove(this);
                        }
                    });
        }
    }
}
