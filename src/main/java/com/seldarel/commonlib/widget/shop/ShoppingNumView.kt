/*
 * Number stepper: a horizontal layout with a decrease button, an editable number and an increase
 * button, keeping a count between a minimum and a maximum. Button clicks and the keyboard Done
 * action change currentNum, refresh which buttons are enabled and notify the listener. setData
 * sets the bounds and the value without notifying anyone. init reads the bounds and button images
 * from XML, then calls initView to inflate the layout, wire the listeners and show the starting
 * value.
 */
package com.seldarel.commonlib.widget.shop

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.seldarel.commonlib.R
import com.seldarel.commonlib.utils.toast.ToastUtil

class ShoppingNumView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    interface OnShoppingNumChangeListener {
        fun onNumChange(view: ShoppingNumView, num: Int)
    }

    private var maxValue = 100
    private var minValue = 0
    private var reduceSrcDrawable: Drawable? = null
    private var increaseSrcDrawable: Drawable? = null
    private var currentNum = 0

    /**
     * These lookups work only after initView has inflated the layout, and the lazy delegate keeps
     * the first result, so they must not be read before then.
     */
    val tvIncrease: ImageView by lazy {
        findViewById<ImageView>(R.id.tv_increase)
    }

    val tvDecrease: ImageView by lazy {
        findViewById<ImageView>(R.id.tv_decrease)
    }

    val etNum: EditText by lazy {
        findViewById<EditText>(R.id.et_num)
    }

    init {
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.ShoppingNumView, defStyleAttr, 0)
        try {
            // Without attributes the range is 0 to 10, replacing the field defaults, and the count
            // starts at the minimum.
            minValue = typedArray.getInt(R.styleable.ShoppingNumView_minValue, 0)
            maxValue = typedArray.getInt(R.styleable.ShoppingNumView_maxValue, 10)
            reduceSrcDrawable = typedArray.getDrawable(R.styleable.ShoppingNumView_reduceSrc)
            increaseSrcDrawable = typedArray.getDrawable(R.styleable.ShoppingNumView_increaseSrc)
            currentNum = minValue
        } finally {
            typedArray.recycle()
        }
        initView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_increase ->
                increaseNum()
            R.id.tv_decrease ->
                decreaseNum()
        }
    }

    /**
     * Called after each button step and after Done in the editor, but not by setData.
     */
    var onShoppingNumChangeListener: OnShoppingNumChangeListener? = null

    private fun decreaseNum() {
        if (currentNum > minValue) {
            // A count above the maximum, possible when setData skipped clamping, snaps down to the
            // maximum instead of stepping by one: 15 with max 10 becomes 10.
            if (currentNum > maxValue) {
                currentNum = maxValue
            } else {
                currentNum--
            }
            etNum.setText("" + currentNum)
            updateOperationStatus()
            onShoppingNumChangeListener?.onNumChange(this, currentNum)
        } else {
            ToastUtil.showMessage("宝贝不能再减少了哦")
        }
    }

    // 控制按钮
    private fun updateOperationStatus() {
        // A button is disabled once the count reaches its bound; both stay enabled while the count
        // lies strictly inside the range.
        tvDecrease.isEnabled = currentNum > minValue
        tvIncrease.isEnabled = currentNum < maxValue
    }

    private fun increaseNum() {
        if (currentNum < maxValue) {
            // Mirrors decreaseNum: a count below the minimum first snaps up to the minimum.
            if (currentNum < minValue) {
                currentNum = minValue
            } else {
                currentNum++
            }
            etNum.setText("" + currentNum)
            updateOperationStatus()
            onShoppingNumChangeListener?.onNumChange(this, currentNum)
        } else {
            ToastUtil.showMessage("该宝贝不能购买更多哦")
        }
    }

    fun setData(currentNum: Int) {
        setData(minValue, maxValue, currentNum)
    }

    fun setData(min: Int, max: Int, num: Int, isNeedControlNumBetweenInMaxToMin: Boolean = true) {
        this.currentNum = num
        minValue = min
        maxValue = max
        // An inverted range collapses to its minimum, so setData(5, 3, 1) gives min 5, max 5 and
        // count 5.
        if (maxValue < minValue) {
            maxValue = minValue
        }
        // With false, the given count is shown as is, even when it lies outside the range.
        if (isNeedControlNumBetweenInMaxToMin) {
            if (num < minValue) {
                this.currentNum = minValue
            }
            if (this.currentNum > maxValue) {
                this.currentNum = maxValue
            }
        }
        etNum.setText("" + this.currentNum)
        updateOperationStatus()
    }

    private fun initView() {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        LayoutInflater.from(context).inflate(R.layout.view_shopping_num, this, true)
        tvIncrease.setOnClickListener(this)
        tvDecrease.setOnClickListener(this)
        tvIncrease.setImageDrawable(increaseSrcDrawable)
        tvDecrease.setImageDrawable(reduceSrcDrawable)
        etNum.imeOptions = EditorInfo.IME_ACTION_DONE
        etNum.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Empty input is first replaced by the minimum's text, so the parse below
                    // reads it as the minimum.
                    if (TextUtils.isEmpty(etNum.text)) {
                        etNum.setText("" + minValue)
                        ToastUtil.showMessage("宝贝不能再减少了哦")
                    }
                    // Text that does not parse as an Int, such as a number past the Int range,
                    // falls back to the maximum.
                    var currentNum: Int = try {
                        etNum.text.toString().toInt()
                    } catch (e: Exception) {
                        maxValue
                    }
                    when {
                        // Out-of-range input is clamped to the nearer bound, the field is
                        // rewritten to that bound and a toast is shown.
                        currentNum < minValue -> {
                            currentNum = minValue
                            etNum.setText("" + minValue)
                            ToastUtil.showMessage("宝贝不能再减少了哦")
                        }
                        currentNum > maxValue -> {
                            currentNum = maxValue
                            etNum.setText("" + maxValue)
                            ToastUtil.showMessage("该宝贝不能购买更多哦")
                        }
                        else -> currentNum
                    }
                    this@ShoppingNumView.currentNum = currentNum
                    updateOperationStatus()
                    onShoppingNumChangeListener?.onNumChange(this@ShoppingNumView, currentNum)
                    // Returning true consumes the Done action; any other action is left to default
                    // handling.
                    return true
                }
                return false
            }
        })
        // Shows the starting count and sets the initial enabled state of both buttons.
        setData(currentNum)
    }

    fun setCanUseEdit(canUseEdit: Boolean) {
        // This only stops focus and typing; the buttons can still change the count.
        etNum.isFocusable = canUseEdit
        etNum.isFocusableInTouchMode = canUseEdit
    }

}
