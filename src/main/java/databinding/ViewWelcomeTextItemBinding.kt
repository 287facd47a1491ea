/*
 * Holds a welcome text item's views: a LinearLayout root, an accent View and messageText, whose
 * text colour follows the bot's theme colour.
 */
package databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

class ViewWelcomeTextItemBinding(
    private val rootView: LinearLayout,
    @JvmField val accentView: View,
    @JvmField val messageText: TextView
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
