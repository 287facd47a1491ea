/*
 * Inflates a layout whose root is a TextView and wraps it in a binding at construction time.
 * setData then writes text into that view, and does nothing if the binding is null.
 */
package app.tabular

import ai.lanromex.openbot.R
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import databinding.FaqAutoCompleteItemBinding

class FaqAutoCompleteItemView(context: Context) : FrameLayout(context) {
    var binding: FaqAutoCompleteItemBinding? = null

    init {
        inflateViews(context)
    }

    /**
     * Sets view data.
     */
    fun setData(text: String?) {
        binding?.textView?.text = text
    }

    /**
     * Inflates and binds all views.
     */
    fun inflateViews(context: Context) {
        // Inflates with attachToRoot false and then adds the view by hand, so this FrameLayout is
        // the single parent.
        val view = LayoutInflater.from(context).inflate(
            R.layout.view_faq_auto_complete_item, this, false
        )
        addView(view)
        if (view == null) {
            throw NullPointerException("rootView")
        }
        // The layout root must be a TextView, or this cast throws.
        binding = FaqAutoCompleteItemBinding((view as TextView), view)
    }
}
