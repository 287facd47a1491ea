/*
 * Inflates a layout whose root is a FlexboxLayout and keeps it in a binding during construction.
 * The class adds no other behaviour, so the binding is the only way to reach the container.
 */
package app.tabular

import ai.lanromex.openbot.R
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.google.android.flexbox.FlexboxLayout
import databinding.ViewItemMultipleOptionsBinding

class MultipleOptionsView(context: Context) : FrameLayout(context) {
    var binding: ViewItemMultipleOptionsBinding? = null

    init {
        inflateViews()
    }

    /**
     * Inflates and binds all views.
     */
    fun inflateViews() {
        val view = LayoutInflater.from(context).inflate(
            R.layout.view_item_multiple_options, this, false
        )
        addView(view)
        if (view == null) {
            throw NullPointerException("rootView")
        }
        // The root must be a FlexboxLayout; it is passed to the binding twice.
        binding = ViewItemMultipleOptionsBinding((view as FlexboxLayout), view)
    }
}
