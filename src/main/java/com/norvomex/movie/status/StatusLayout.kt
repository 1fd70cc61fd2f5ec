/*
 * Wraps a single content view in a FrameLayout and switches it among content, loading, empty and
 * error states. Each non-content view is inflated the first time its state is shown and is only
 * shown or hidden by visibility after that. attach inserts the layout around the first child of an
 * Activity's or Fragment's root, or around a given View, choosing a parse class by the parent's
 * type. OnStatusListener supplies optional layout ids, receives each status view as it is created,
 * hears every status change and drives the loading animation.
 */
package com.norvomex.movie.status

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.norvomex.movie.status.parse.CommonParse
import com.norvomex.movie.status.parse.ConstrainParse
import com.norvomex.movie.status.parse.RelativeParse
import com.seldarel.commonlib.R

class StatusLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * These defaults apply when the listener returns NONE_LAYOUT; a change only affects a status
     * view that has not been inflated yet.
     */
    var emptyLayoutRes = R.layout.view_status_layout_empty
    var errorLayoutRes = R.layout.view_status_layout_error
    var loadingLayoutRes = R.layout.view_status_layout_loading

    private var contentView: View? = null
    private var loadingView: View? = null
    private var emptyView: View? = null
    private var errorView: View? = null

    /**
     * Starts at STATUS_NONE, and onFinishInflate moves it to STATUS_CONTENT only when exactly one
     * child was inflated; from STATUS_NONE, the first switch to any status goes ahead.
     */
    var currentStatus = STATUS_NONE
        private set

    private val mInflater by lazy {
        LayoutInflater.from(context)
    }

    /**
     * The default listener overrides nothing, so the resource fields above are used and the
     * callbacks do nothing.
     */
    var onStatusListener: OnStatusListener = object : OnStatusListener() {}

    companion object {
        const val STATUS_NONE = -1
        const val STATUS_CONTENT = 0
        const val STATUS_EMPTY = 1
        const val STATUS_LOADING = 2
        const val STATUS_ERROR = 3
        /**
         * Sentinel from the generate*LayoutId methods meaning "use the matching resource field".
         */
        const val NONE_LAYOUT = -1

        /**
         * 根据context绑定Activity，或者Fragment
         */
        fun attach(activityOrFragmentOrView: Any, onStatusListener: OnStatusListener = object : OnStatusListener() {}): StatusLayout {
            // An Activity uses the first child of android.R.id.content, a Fragment the first child
            // of its root view, and a View itself together with its parent; only the platform
            // android.app.Fragment matches the Fragment branch.
            val view: View
            val context: Context
            val contentParent: ViewGroup
            when (activityOrFragmentOrView) {
                is Activity -> {
                    context = activityOrFragmentOrView
                    contentParent = activityOrFragmentOrView.findViewById(android.R.id.content) as ViewGroup
                    view = contentParent.getChildAt(0)
                }
                is Fragment -> {
                    context = activityOrFragmentOrView.activity
                    contentParent = activityOrFragmentOrView.view as ViewGroup
                    view = contentParent.getChildAt(0)
                }
                is View -> {
                    view = activityOrFragmentOrView
                    context = view.context
                    contentParent = view.parent as ViewGroup
                }
                else -> throw IllegalArgumentException("the argument's type must be Fragment or Activity: init(context)")
            }
            // ConstraintLayout and RelativeLayout parents get their own parse classes; every other
            // parent type goes to CommonParse.
            val statusLayout: StatusLayout = when (contentParent) {
                is ConstraintLayout -> {
                    ConstrainParse(view, contentParent, context).createStatusLayout()
                }
                is RelativeLayout -> {
                    RelativeParse(view, contentParent, context).createStatusLayout()
                }
                else -> {
                    CommonParse(view, contentParent, context).createStatusLayout()
                }
            }
            statusLayout.onStatusListener = onStatusListener
            return statusLayout
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // With no children, contentView stays null and the status stays STATUS_NONE.
        when {
            childCount == 1 -> {
                contentView = getChildAt(0)
                currentStatus = STATUS_CONTENT
            }
            childCount > 1 -> {
                throw IllegalArgumentException("must only have a one child view")
            }
        }
    }

    val currentStatusView: View?
        get() = when (currentStatus) {
            STATUS_CONTENT -> contentView
            STATUS_EMPTY -> emptyView
            STATUS_LOADING -> loadingView
            STATUS_ERROR -> errorView
            else -> null
        }

    fun showEmptyStatus() {
        switchView(STATUS_EMPTY)
    }

    fun showLoadingStatus() {
        switchView(STATUS_LOADING)
    }

    fun showErrorStatus() {
        switchView(STATUS_ERROR)
    }

    fun showContentLayout() {
        switchView(STATUS_CONTENT)
    }

    /**
     * 用自己写的view替换StatusLayout中的contentView,
     * isNeedAdd表示是否需要同时调用addView
     */
    fun setContentView(view: View, isNeedAdd: Boolean = true) {
        // The new view takes the old content view's visibility, or INVISIBLE if there was none, so
        // swapping it in while another state is showing does not reveal it; with isNeedAdd false
        // it is only recorded, not added here.
        removeView(contentView)
        view.visibility = contentView?.visibility ?: View.INVISIBLE
        contentView = view
        if (isNeedAdd) {
            addView(view)
        }
    }

    private fun switchView(status: Int) {
        // Repeating the current status returns early, without the listener callback or any
        // animation change.
        if (status == currentStatus) return
        currentStatus = status

        // Every view is hidden first so that only the target status view is made visible below.
        emptyView?.visibility = View.INVISIBLE
        contentView?.visibility = View.INVISIBLE
        errorView?.visibility = View.INVISIBLE
        loadingView?.visibility = View.INVISIBLE

        when (status) {
            STATUS_CONTENT -> contentView?.visibility = View.VISIBLE
            STATUS_LOADING -> {
                // Example: if generateLoadingLayoutId returns -1 (NONE_LAYOUT), loadingLayoutRes
                // is inflated; any other id is inflated instead. The id is only used when
                // loadingView is still null.
                loadingView = showView(loadingView, if (onStatusListener.generateLoadingLayoutId() != NONE_LAYOUT) onStatusListener.generateLoadingLayoutId() else loadingLayoutRes, status)
            }
            STATUS_EMPTY -> {
                emptyView = showView(emptyView, if (onStatusListener.generateEmptyLayoutId() != NONE_LAYOUT) onStatusListener.generateEmptyLayoutId() else emptyLayoutRes, status)
            }
            STATUS_ERROR -> {
                errorView = showView(errorView, if (onStatusListener.generateErrorLayoutId() != NONE_LAYOUT) onStatusListener.generateErrorLayoutId() else errorLayoutRes, status)
            }
        }
        onStatusListener.onSwitchStatus(currentStatus)
        // Runs after showView, so on the first switch to loading the listener has already captured
        // the animation drawable before startLoadingAnim is called.
        dealSwitchAction(status)
    }

    /**
     * 非内容状态时拦截触摸事件
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Touches are consumed in every status other than content, STATUS_NONE included.
        return if (currentStatus != STATUS_CONTENT) {
            true
        } else {
            super.onTouchEvent(event)
        }

    }

    /**
     * Only the loading status starts the animation; content, empty and error stop it, and
     * STATUS_NONE does neither.
     */
    private fun dealSwitchAction(status: Int) {
        when (status) {
            STATUS_CONTENT -> onStatusListener.stopLoadingAnim()
            STATUS_EMPTY -> onStatusListener.stopLoadingAnim()
            STATUS_LOADING -> onStatusListener.startLoadingAnim()
            STATUS_ERROR -> onStatusListener.stopLoadingAnim()
        }
    }


    /**
     * On first use, the layout is inflated against this view for its layout params without
     * attaching, handed to the matching onCreate callback, then added; on later calls the existing
     * view is just made visible and layoutRes is ignored.
     */
    private fun showView(view: View?, layoutRes: Int, status: Int): View {
        return if (view == null) {
            //初始化
            val showView = mInflater.inflate(layoutRes, this, false)
            when (status) {
                STATUS_EMPTY -> onStatusListener.onCreateEmptyView(showView)
                STATUS_LOADING -> onStatusListener.onCreateLoadingView(showView)
                STATUS_ERROR -> onStatusListener.onCreateErrorView(showView)
            }
            addView(showView)
            showView
        } else {
            view.visibility = View.VISIBLE
            view
        }
    }

    abstract class OnStatusListener {
        /**
         * Set by onCreateLoadingView; until then stopLoadingAnim and startLoadingAnim do nothing.
         */
        private var animDrawable: AnimationDrawable? = null
        open fun onEmptyLayoutClick(view: View) {}
        open fun generateEmptyLayoutId(): Int {
            return NONE_LAYOUT
        }

        open fun generateLoadingLayoutId(): Int {
            return NONE_LAYOUT
        }

        open fun generateErrorLayoutId(): Int {
            return NONE_LAYOUT
        }

        /**
         * 设置空布局、错误布局的图片与文字
         */
        open fun setEmptyLayoutSetTextAndImage(ivRetry: ImageView?, tvRetry: TextView?) {

        }

        open fun setErrorLayoutSetTextAndImage(ivRetry: ImageView?, tvRetry: TextView?) {

        }

        /**
         * 点击了重试
         */
        open fun onErrorLayoutRetryClick(view: View) {

        }

        open fun onSwitchStatus(currentStatus: Int) {

        }

        /**
         * Each lookup may be null when the inflated layout lacks that id; the click listener is
         * then skipped, but the null views are still passed to setEmptyLayoutSetTextAndImage.
         */
        open fun onCreateEmptyView(view: View) {
            val ivEmpty = view.findViewById<ImageView>(R.id.ivEmpty)
            val tvEmpty = view.findViewById<TextView>(R.id.tvEmpty)
            val btnEmpty = view.findViewById<Button>(R.id.btnEmpty)

            btnEmpty?.setOnClickListener { onEmptyLayoutClick(it) }
            setEmptyLayoutSetTextAndImage(ivEmpty, tvEmpty)
        }

        open fun onCreateErrorView(view: View) {
            val btnRetry = view.findViewById<Button>(R.id.btnRetry)
            btnRetry?.setOnClickListener { onErrorLayoutRetryClick(it) }

            val ivRetry = view.findViewById<ImageView>(R.id.ivRetry)
            val tvRetry = view.findViewById<TextView>(R.id.tvRetry)
            setErrorLayoutSetTextAndImage(ivRetry, tvRetry)
        }

        /**
         * Expects ivLoading to exist and its drawable to be an AnimationDrawable or null; a null
         * drawable leaves animDrawable null.
         */
        fun onCreateLoadingView(view: View) {
            val ivLoading = view.findViewById<ImageView>(R.id.ivLoading)
            animDrawable = (ivLoading.drawable as AnimationDrawable?)
        }

        /**
         * 内部使用，停止动画
         */
        fun stopLoadingAnim() {
            animDrawable?.stop()
        }

        /**
         * 内部使用，开始动画
         */
        fun startLoadingAnim() {
            animDrawable?.start()
        }
    }
}
