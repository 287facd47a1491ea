package app.tabular

import ai.lanromex.openbot.R
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import databinding.ViewMessageTextBinding

/**
 * One text row of a messages bubble.
 */
class MessageTextView(context: Context) : FrameLayout(context) {

    var binding: ViewMessageTextBinding? = null

    init {
        initViews(context)
    }

    fun initViews(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_message_text, this, false)
        addView(view)
        // The layout root is itself the TextView, so it fills both binding fields.
        val textView = view as TextView
        binding = ViewMessageTextBinding(textView, textView)
    }
}
