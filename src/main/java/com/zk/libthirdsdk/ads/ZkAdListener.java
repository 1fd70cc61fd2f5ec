/*
 * Callbacks for one ad placement's life, from loading through showing, clicks and closing.
 */
package com.zk.libthirdsdk.ads;

/**
 * Events of one ad placement.
 */
public interface ZkAdListener {

    void onAdLoaded();

    void onAdFailed(String msg);

    void onAdClicked();

    void onAdClosed();

    void onAdShow();
}
