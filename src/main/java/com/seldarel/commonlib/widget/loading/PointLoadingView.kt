/*
 * Draws three filled dots in a row whose radii pulse in a staggered wave, as a loading indicator.
 * Size and color are read from XML attributes once in init, and onMeasure sizes the view to fit
 * the dots at full radius. A lazily built, endlessly repeating ValueAnimator stores the three
 * current radii and invalidates. onDraw only paints those stored radii, so the dots stay at radius
 * 0 until startAnim is called.
 */
package com.seldarel.commonlib.widget.loading

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.seldarel.commonlib.R
import kotlin.math.abs
import kotlin.math.max

class PointLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr) {

    private val pointNum = 3
    private var pointPadding = 100f
    private var pointRadius = 50f
    private var pointColor = Color.BLUE

    private var currentRadius = 0f
    private var currentRadius1 = 0f
    private var currentRadius2 = 0f

    private val paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }

    init {
        // Replaces the field defaults above; when an attribute is absent, padding and radius
        // become 10 px and the color becomes black.
        context.obtainStyledAttributes(attrs, R.styleable.PointLoadingView).also { typeArray ->
            pointPadding = typeArray.getDimensionPixelSize(R.styleable.PointLoadingView_point_loading_view_point_padding, 10).toFloat()
            pointRadius = typeArray.getDimensionPixelSize(R.styleable.PointLoadingView_point_loading_view_radius, 10).toFloat()
            pointColor = typeArray.getColor(R.styleable.PointLoadingView_point_loading_view_color, Color.BLACK)
            typeArray.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Desired width is three diameters plus two gaps: radius 10 and padding 10 gives 3*20 +
        // 2*10 = 80 wide by 20 high. resolveSize lets the parent's spec cap or override it.
        setMeasuredDimension(
                View.resolveSize(
                        (pointNum * pointRadius * 2 + pointPadding * max(0, pointNum - 1)).toInt(),
                        widthMeasureSpec
                ),
                View.resolveSize(
                        (pointRadius * 2).toInt(),
                        heightMeasureSpec
                )
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = pointColor
        // Dot centers sit at radius + i*(diameter+padding), so radius 10 and padding 10 puts them
        // at x = 10, 40 and 70, centered vertically.
        canvas.drawCircle(pointRadius + 0 * (pointRadius * 2 + pointPadding), measuredHeight / 2f, currentRadius, paint)
        canvas.drawCircle(pointRadius + 1 * (pointRadius * 2 + pointPadding), measuredHeight / 2f, currentRadius1, paint)
        canvas.drawCircle(pointRadius + 2 * (pointRadius * 2 + pointPadding), measuredHeight / 2f, currentRadius2, paint)
    }

    private val duration = 1500L
    private val animator by lazy {
        ValueAnimator().apply {
            duration = this@PointLoadingView.duration
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            // The range runs past 1 because each later dot is shifted by 0.15 and needs room to
            // finish its pulse; at 1.3 all three radii are 0.
            setFloatValues(0f, 1.3f)
            interpolator = LinearInterpolator()
            setDuration(this@PointLoadingView.duration)
            addUpdateListener {
                val value = it.animatedValue as Float
                currentRadius = 0f
                currentRadius1 = 0f
                currentRadius2 = 0f
                // Each radius rises linearly from 0 to full over a 0.5 span and falls back; at
                // value 0.5 the radii are r, 0.7r and 0.4r. Outside its window a dot keeps the 0
                // set above.
                if (value in 0.0f..1f) {
                    currentRadius = pointRadius * (1f - (abs(value - 0.5f) / 0.5f))
                }
                if (value in 0.15f..1.15f) {
                    currentRadius1 = pointRadius * (1f - (abs(value - 0.65f) / 0.5f))
                }
                if (value in 0.3f..1.3f) {
                    currentRadius2 = pointRadius * (1f - (abs(value - 0.8f) / 0.5f))
                }
                invalidate()
            }
        }
    }

    fun startAnim() {
        // Ends any running cycle first, so each call starts the wave from 0.
        stopAnim()
        animator.start()
    }

    fun stopAnim() {
        animator.end()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the endless animator so it does not keep invalidating a view that has left the
        // window.
        stopAnim()
    }
}
