/*
 * Wraps the layout for one tabular row, which is a single TextView. The same TextView serves as
 * both root and text field of the binding, and AbstractTabularValueView sets its text and color.
 */
package app.tabular

import databinding.TabularValueItemBinding
import ai.lanromex.openbot.R
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

class TabularValueItemView(context: Context) : FrameLayout(context) {

    var binding: TabularValueItemBinding? = null

    init {
        initViews(context)
    }

    fun initViews(context: Context) {
        val view =
            LayoutInflater.from(context).inflate(R.layout.view_tabular_value_item, this, false)
        addView(view)
        if (view == null) {
            throw NullPointerException("rootView")
        }
        // The layout root must be a TextView, or this cast throws ClassCastException.
        val textView = view as TextView
        binding = TabularValueItemBinding(textView, textView)
    }
}
