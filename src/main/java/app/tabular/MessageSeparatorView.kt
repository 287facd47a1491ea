package app.tabular

import ai.lanromex.openbot.R
import ai.lanromex.openbot.view.customviews.HorizontalDividerView
import android.content.Context
import androidx.core.content.ContextCompat

/**
 * Line between two rows of a messages bubble.
 */
class MessageSeparatorView(context: Context) : HorizontalDividerView(context) {

    init {
        setColor(ContextCompat.getColor(context, R.color.tabular_value_border))
    }
}
