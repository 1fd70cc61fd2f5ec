/*
 * Gives each screen an optional presenter, built by createPresenter during onCreate, and forwards
 * the activity's life cycle and activity results to it, each after the framework's own handling. A
 * screen that returns true from isTransparentStatusBar is laid out beneath a transparent status
 * bar. Each callback is skipped while the presenter is null.
 */
package com.seldarel.commonlib.base.viewModel;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.seldarel.commonlib.mvp.presenter.PresenterTemplate;

/**
 * Base of the screens: creates the screen's presenter in onCreate and hands it the activity's
 * life cycle.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set once in onCreate. It stays null before then, and for screens without a presenter, which
     * is why every forward checks it.
     */
    private PresenterTemplate presenter;

    /**
     * The presenter of this screen, or null when it has none.
     */
    protected abstract PresenterTemplate createPresenter();

    public PresenterTemplate getPresenter() {
        return presenter;
    }

    /**
     * Screens that draw under a transparent status bar return true.
     */
    public boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTransparentStatusBar()) {
            // LAYOUT_FULLSCREEN lets content extend under the status bar, and LAYOUT_STABLE keeps
            // the insets constant as the bars show or hide. Content therefore starts at the top
            // edge of the screen.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Created after super.onCreate and the status bar setup, so presenter.onCreate runs with
        // both done and receives the same saved state bundle.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }
}
