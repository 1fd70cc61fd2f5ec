/*
 * Fills the view with a solid color except for a rounded rectangle cut out of the middle, so only
 * the corners stay colored. Laid over other content, it makes that content look rounded. The
 * cut-out is made with a DST_OUT xfermode inside an offscreen layer.
 */
package com.seldarel.commonlib.widget.shape

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.seldarel.commonlib.R

class CornerMaskView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private var radius: Int = 0
    private var radiusColor: Int = Color.WHITE

    private val paint by lazy { Paint() }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.CornerMaskView, 0, 0)
                .apply {
                    // Only the attributes actually set are visited, so radius stays 0 and the
                    // color stays white unless they are given.
                    for (i in 0 until indexCount) {
                        when (getIndex(i)) {
                            R.styleable.CornerMaskView_corner_mask_radius ->
                                radius = getDimensionPixelSize(getIndex(i), 30)
                            R.styleable.CornerMaskView_corner_mask_radius_color ->
                                radiusColor = getColor(getIndex(i), Color.WHITE)
                        }
                    }
                    recycle()
                }
        paint.isAntiAlias = true
        paint.color = radiusColor
        paint.style = Paint.Style.FILL
    }

    private val xFerMode by lazy { PorterDuffXfermode(PorterDuff.Mode.DST_OUT) }

    private val rectF by lazy { RectF() }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.xfermode = null
        rectF.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
        // The layer confines DST_OUT to the fill drawn here, so it does not erase whatever lies
        // beneath the view.
        val saveLayer = canvas.saveLayer(rectF, null, Canvas.ALL_SAVE_FLAG)
        // A radius of zero leaves the view drawing nothing.
        if (radius == 0) return
        // 先画一个矩形
        canvas.drawColor(radiusColor)
        // 使用PorterDuffXfermode模式进行绘图
        paint.xfermode = xFerMode
        // DST_OUT clears the fill wherever the rounded rectangle covers it, so only the four
        // corners keep radiusColor.
        canvas.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), paint)
        canvas.restoreToCount(saveLayer)
    }
}
