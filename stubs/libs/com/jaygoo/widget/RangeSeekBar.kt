// Stand-in for jaygoo's RangeSeekBar, written for this app's calls; the real library is not served here.
// A single-value seek bar that draws the value given to setProgress: a track, its filled part and a
// thumb. Its range comes from the layout's android:min and android:max (0 and 100 when absent).
package com.jaygoo.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class RangeSeekBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val minValue: Float
    private val maxValue: Float
    private var value: Float

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#D8D8D8")
        strokeCap = Paint.Cap.ROUND
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FF9A2E")
        strokeCap = Paint.Cap.ROUND
    }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val thumbRingPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FF9A2E")
        style = Paint.Style.STROKE
    }

    init {
        // obtainStyledAttributes wants the attribute ids in ascending order.
        val ids = intArrayOf(android.R.attr.max, android.R.attr.min).sortedArray()
        val a = context.obtainStyledAttributes(attrs, ids)
        maxValue = a.getFloat(ids.indexOf(android.R.attr.max), 100f)
        minValue = a.getFloat(ids.indexOf(android.R.attr.min), 0f)
        a.recycle()
        value = minValue
    }

    fun setProgress(value: Float) {
        this.value = value.coerceIn(minValue, maxValue)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val wanted = (24 * resources.displayMetrics.density).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(wanted, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val h = (height - paddingTop - paddingBottom).toFloat()
        val radius = h / 2f
        val left = paddingLeft + radius
        val right = width - paddingRight - radius
        val cy = paddingTop + h / 2f
        val fraction = if (maxValue > minValue) (value - minValue) / (maxValue - minValue) else 0f
        val x = left + (right - left) * fraction

        trackPaint.strokeWidth = h / 3f
        fillPaint.strokeWidth = h / 3f
        thumbRingPaint.strokeWidth = h / 10f
        canvas.drawLine(left, cy, right, cy, trackPaint)
        canvas.drawLine(left, cy, x, cy, fillPaint)
        canvas.drawCircle(x, cy, radius - thumbRingPaint.strokeWidth, thumbPaint)
        canvas.drawCircle(x, cy, radius - thumbRingPaint.strokeWidth, thumbRingPaint)
    }
}
