/*
 * Wraps one FAQ entry whose layout is a single TextView. init inflates it, adds it as the only
 * child and builds a binding that uses that same TextView as both root and text field.
 */
package app.tabular

import databinding.FaqConflictChildBinding
import ai.lanromex.openbot.R
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

/*
Used to create FAQ item
 */
class FaqConflictChildView(context: Context) : FrameLayout(context) {

    var binding: FaqConflictChildBinding? = null

    init {
        initViews(context)
    }

    fun initViews(context: Context) {
        val view =
            LayoutInflater.from(context).inflate(R.layout.view_item_faq_conflict_child, this, false)
        addView(view)
        if (view == null) {
            throw NullPointerException("rootView")
        }
        // The layout root must be a TextView, or this cast throws ClassCastException.
        val textView = view as TextView
        binding = FaqConflictChildBinding(textView, textView)
    }
}
