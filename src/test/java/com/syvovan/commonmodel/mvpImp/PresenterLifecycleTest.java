package com.syvovan.commonmodel.mvpImp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.seldarel.commonlib.mvp.ViewTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

@RunWith(RobolectricTestRunner.class)
public class PresenterLifecycleTest {

    static class RecordingPresenter extends AbstractPresenter<ViewTemplate> {
        final List<String> calls = new ArrayList<>();
        final Disposable request = Disposables.empty();

        RecordingPresenter(ViewTemplate view) {
            super(view);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            calls.add("create");
            mCompositeDisposable.add(request);
        }

        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void onResume() {
            calls.add("resume");
        }

        @Override
        public void onPause() {
            calls.add("pause");
        }

        @Override
        public void onStop() {
            calls.add("stop");
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            calls.add("result " + requestCode);
        }

        @Override
        public void onDestroy() {
            calls.add("destroy");
            super.onDestroy();
        }
    }

    public static class TemplateActivity extends BaseActivityTemp<RecordingPresenter> {
        final List<String> steps = new ArrayList<>();

        @Override
        protected int getLayoutResId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected RecordingPresenter createPresenter() {
            return new RecordingPresenter(this);
        }

        @Override
        protected void findViews() {
            steps.add("findViews " + getPresenter().calls);
        }

        @Override
        protected void setupView() {
            steps.add("setupView");
        }

        @Override
        protected void setListeners() {
            steps.add("setListeners");
        }
    }

    @Test
    public void presenterFollowsTheActivity() {
        ActivityController<TemplateActivity> controller = Robolectric.buildActivity(TemplateActivity.class);
        controller.get().setTheme(privavo.com.android.vidlike.R.style.Theme_AppCompat_Light_NoActionBar);
        TemplateActivity activity = controller.setup().get();
        RecordingPresenter presenter = activity.getPresenter();

        // the presenter exists and is created before the views are looked up
        assertEquals(Arrays.asList("findViews [create]", "setupView", "setListeners"), activity.steps);
        assertSame(activity, presenter.getCurrentActivity());
        assertEquals(Arrays.asList("create", "start", "resume"), presenter.calls);

        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("create", "start", "resume", "pause", "stop", "destroy"), presenter.calls);
        // what the presenter started is cancelled with the screen
        assertTrue(presenter.request.isDisposed());
    }
}
