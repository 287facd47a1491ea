package ai.lanromex.openbot.view.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import kotlin.math.roundToInt

/**
 * A 1dp line as wide as its parent. A layout that declares it keeps its own size.
 */
open class HorizontalDividerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            resources.displayMetrics.density.roundToInt().coerceAtLeast(1)
        )
    }

    fun setColor(color: Int) {
        setBackgroundColor(color)
    }
}
