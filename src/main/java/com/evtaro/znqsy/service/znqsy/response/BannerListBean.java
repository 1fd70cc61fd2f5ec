/*
 * Holds one banner entry from the server reply. imgurl and linkurl have no setters and are filled
 * only when the reply is parsed. An ad entry gets its view afterwards through setView.
 */
package com.evtaro.znqsy.service.znqsy.response;

import android.view.View;

/**
 * One page of the home banner: a picture with the link it opens, or, for an ad, the ad's view.
 */
public class BannerListBean {

    private String imgurl;
    private String linkurl;
    /** Set only for an ad page; never sent or read by the server. */
    private transient View view;

    public String getImgurl() {
        return imgurl;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
