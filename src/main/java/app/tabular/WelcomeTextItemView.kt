package app.tabular

import ai.lanromex.openbot.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import databinding.ViewWelcomeTextItemBinding

/**
 * Text item of the welcome panel: the text beside an accent strip.
 */
class WelcomeTextItemView(context: Context) : FrameLayout(context) {

    var binding: ViewWelcomeTextItemBinding? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_welcome_text_item, this, false)
        addView(view)
        binding = ViewWelcomeTextItemBinding(
            view as LinearLayout,
            view.findViewById<View>(R.id.accentView),
            view.findViewById<TextView>(R.id.messageText)
        )
    }
}
