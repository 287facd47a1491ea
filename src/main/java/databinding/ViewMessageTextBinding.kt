/*
 * Holds a message row's views: a TextView root from getRoot and messageText, which the tests read
 * for shown text.
 */
package databinding

import android.widget.TextView
import androidx.viewbinding.ViewBinding

class ViewMessageTextBinding(
    private val rootView: TextView,
    @JvmField val messageText: TextView
) : ViewBinding {
    override fun getRoot(): TextView = rootView
}
