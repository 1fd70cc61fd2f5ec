/*
 * The callbacks BaseActivity forwards: one per activity life cycle step, plus activity results,
 * each called after the activity's own handling.
 */
package com.seldarel.commonlib.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;

/**
 * Presenter of a screen: its activity or fragment hands it its life cycle.
 */
public interface PresenterTemplate {

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
