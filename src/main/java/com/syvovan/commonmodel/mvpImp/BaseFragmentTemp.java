/*
 * Base fragment that runs a fixed setup sequence and forwards lifecycle events to a presenter
 * built by the subclass. onCreate creates the presenter, then onViewCreated calls init. init
 * starts the presenter and calls the subclass hooks in the order toolbar, findViews, setupViews,
 * setListeners. With lazy loading on, init waits until the fragment becomes visible. onStart,
 * onResume, onPause, onStop, onDestroy and onActivityResult are passed to the presenter when there
 * is one. Listeners can also ask to be told once the inflated view finishes its first layout.
 */
package com.syvovan.commonmodel.mvpImp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvovan.commonmodel.R;
import com.seldarel.commonlib.base.viewModel.BaseActivity;
import com.seldarel.commonlib.base.viewModel.BaseFragment;
import com.seldarel.commonlib.dialog.loading.LoadingDialogManager;
import com.seldarel.commonlib.mvp.ViewTemplate;
import com.seldarel.commonlib.mvp.loadingView.LoadingView;
import com.seldarel.commonlib.mvp.presenter.PresenterTemplate;
import com.seldarel.commonlib.utils.statusbar.StatusBarUtil;
import com.seldarel.commonlib.widget.toolbar.ToolbarHelper;
import com.seldarel.commonlib.widget.toolbar.ToolbarViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的fragment模板类，带presenter模板
 */
public abstract class BaseFragmentTemp<P extends PresenterTemplate> extends BaseFragment implements ViewTemplate {

    protected abstract int getLayoutResId();

    protected abstract P createPresenter();

    protected abstract void findViews();

    protected abstract void setupViews();

    protected abstract void setListeners();

    /**
     * Must be set through setIsLazyLoad before onViewCreated to affect the first view.
     */
    private volatile boolean isLazyLoad; //是否懒加载
    /**
     * Keeps lazy init to one run per created view. It is reset to false in each onViewCreated when
     * lazy loading is on.
     */
    private volatile boolean isLoaded; //当前fragment有没有被初始化

    /**
     * volatile so that a presenter created by one thread in getPresenter is visible to other
     * threads.
     */
    private volatile P presenter;
    private BaseActivity activity;
    private LoadingView mLoadingView;
    protected ToolbarHelper mToolbarHelper;

    protected View view;

    public interface OnLayoutFinishListener {
        void onViewLayoutFinish();
    }

    /**
     * Set to true by the first global layout of the inflated view and never reset.
     */
    private boolean isLayoutFinish = false;

    public boolean isLayoutFinish() {
        return isLayoutFinish;
    }

    /**
     * Empty hook. Since onCreate is final, overriding this is the way for a subclass to act before
     * super.onCreate runs.
     */
    protected void onCreatePrepare(Bundle savedInstanceState) {

    }

    public final void onCreate(Bundle savedInstanceState) {
        onCreatePrepare(savedInstanceState);
        super.onCreate(savedInstanceState);
        // From here on the presenter exists before any view is created, so the lifecycle
        // forwarding below finds it.
        initPresenter();
    }

    /**
     * 模拟沉浸式状态栏
     */
    public void imitateStatusBar() {
        // Sizes the view with id layout_top_view to the status-bar height, using LayoutParams that
        // match its parent's type; other parent types are left alone. Before onCreateView, view is
        // null and nothing happens. Exceptions are printed and swallowed.
        try {
            if (view != null) {
                final View layout_top_view = view.findViewById(com.syvovan.commonmodel.R.id.layout_top_view);
                if (layout_top_view != null) {
                    if (layout_top_view.getParent() instanceof RelativeLayout) {
                        layout_top_view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(activity)));
                    } else if (layout_top_view.getParent() instanceof LinearLayout) {
                        layout_top_view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(activity)));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(inflater, container, savedInstanceState);
    }

    public View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(getLayoutResId(), null);

        // The listener fires on the view's first layout pass. It marks layout as done, unregisters
        // itself so it runs only once, then calls and clears every listener queued by
        // addOnHelperListener.
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        isLayoutFinish = true;
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        for (OnLayoutFinishListener listener : mOnLayoutFinishListenerList) {
                            listener.onViewLayoutFinish();
                        }
                        mOnLayoutFinishListenerList.clear();
                    }
                });
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // In lazy mode, init runs now only if the fragment is already visible; otherwise
        // setUserVisibleHint runs it later. For example, an off-screen page gets onViewCreated
        // with the hint false and stays uninitialised until setUserVisibleHint(true) arrives.
        if (isLazyLoad) {
            isLoaded = false;
            if (getUserVisibleHint()) {
                init(savedInstanceState);
                isLoaded = true;
            }
            return;
        }

        // Without lazy loading, init always runs as soon as the view exists.
        init(savedInstanceState);
    }

    public void onStart() {
        super.onStart();
        // Each lifecycle step does the fragment's own work first, then tells the presenter; a null
        // presenter is skipped.
        P presenter = getPresenter();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    public void onResume() {
        super.onResume();
        P presenter = getPresenter();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    public void onPause() {
        super.onPause();
        P presenter = getPresenter();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    public void onStop() {
        super.onStop();
        P presenter = getPresenter();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops listeners still waiting for a layout that will not happen now.
        mOnLayoutFinishListenerList.clear();

        P presenter = getPresenter();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    private void initPresenter() {
        presenter = createPresenter();
    }

    public P getPresenter() {
        // Double-checked locking: the unlocked check keeps the usual path cheap, and the second
        // check under synObj stops two threads from both creating a presenter. If createPresenter
        // returns null, every later call tries again.
        if (presenter == null) {
            /** 多线程初始化presenter */
            synchronized (synObj) {
                if (presenter == null) {
                    presenter = createPresenter();
                }
            }
        }
        return presenter;
    }

    /**
     * Field initialisers run during construction, so the lock exists before any method can use it,
     * even though it is declared here.
     */
    private final Object synObj = new Object();

    /**
     * 初始化view
     */
    protected final void init(Bundle savedInstanceState) {
        // Reads the field directly, so init never creates a presenter itself and relies on
        // onCreate having done so.
        final P p = presenter;
        if (p != null) {
            p.onCreate(savedInstanceState);
        }
        setToolBar(view);
        findViews();
        setupViews();
        setListeners();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            return;
        }

        // Runs init only when lazy loading is on, the view exists and init has not yet run for it.
        // Fragments without lazy loading ignore visibility changes here.
        if (isLazyLoad && view != null && !isLoaded) {
            init(null);
            isLoaded = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        P presenter = getPresenter();
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    protected void onNavLeftClick(View view) {
        // Closes the host activity only if the tapped view is visible.
        if (view.getVisibility() == View.VISIBLE) {
            getActivity().finish();
        }
    }

    protected void onNavRightClick(View view) {

    }

    /**
     * 设置是否需要有toolbar
     */
    protected boolean isNeedSetToolBar() {
        return false;
    }

    /**
     * 设置toolbar
     */
    protected final void setToolBar(View view) {
        // Off by default; a subclass overrides isNeedSetToolBar to return true to get the toolbar
        // wiring.
        if (!isNeedSetToolBar()) {
            return;
        }

        ToolbarViewHolder toolbarViewHolder = new ToolbarViewHolder(view);

        // Layouts without a toolbar skip the click wiring but still get a ToolbarHelper.
        if (toolbarViewHolder.toolbar != null) {
            //默认右边为隐藏的
            toolbarViewHolder.tvNavRight.setVisibility(View.INVISIBLE);

            // Clicks are routed to the overridable nav methods, so subclasses can change what they
            // do without touching this wiring.
            toolbarViewHolder.tvNavLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNavLeftClick(view);
                }
            });
            toolbarViewHolder.tvNavRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNavRightClick(view);
                }
            });
        }

        mToolbarHelper = new ToolbarHelper(toolbarViewHolder);

    }


    public void setIsLazyLoad(boolean isLazyLoad) {
        this.isLazyLoad = isLazyLoad;
    }

    @Override
    public Bundle getBundle() {
        // Never returns null, so callers can read arguments without a null check.
        if (getArguments() == null) {
            return new Bundle();
        }
        return getArguments();
    }


    @Override
    public void finish() {
        getCurrentActivity().finish();
    }

    @Override
    public LoadingView getLoadingView() {
        return mLoadingView;
    }

    @Override
    public void setLoadingView(LoadingView loadingView) {
        mLoadingView = loadingView;
    }

    private List<OnLayoutFinishListener> mOnLayoutFinishListenerList = new ArrayList<>();

    /**
     * Null listeners are ignored. If layout has already finished, the listener runs at once on the
     * calling thread; otherwise it waits in the list.
     */
    public void addOnHelperListener(OnLayoutFinishListener listener) {
        if (listener == null) {
            return;
        }
        if (isLayoutFinish()) {
            listener.onViewLayoutFinish();
        } else {
            mOnLayoutFinishListenerList.add(listener);
        }
    }


    @Override
    public void hideLoadingDialog() {
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    public void showLoadingDialog(String loadingMessage, boolean isCancelable) {
        // Any loading dialog already shown through the shared manager is dismissed first, so the
        // new one replaces it.
        hideLoadingDialog();
        LoadingDialogManager.getInstance().createAndShow(getActivity(), isCancelable, loadingMessage);
    }

    @Override
    public void showLoadingDialog(String title, String loadingMessage, boolean isCancelable) {
        hideLoadingDialog();
        LoadingDialogManager.getInstance().createAndShow(getActivity(), isCancelable, title, loadingMessage);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, or this cast throws.
        activity = (BaseActivity) getActivity();
    }

    @Override
    public BaseActivity getCurrentActivity() {
        // Falls back to getActivity when called before onAttach has stored the activity.
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
        return activity;
    }
}
