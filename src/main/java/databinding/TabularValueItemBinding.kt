/*
 * Holds the views of a tabular value row: a TextView root, returned by getRoot, and a tvValue
 * TextView.
 */
package databinding

import android.widget.TextView
import androidx.viewbinding.ViewBinding

class TabularValueItemBinding(
    private val rootView: TextView,
    @JvmField val tvValue: TextView
) : ViewBinding {
    override fun getRoot(): TextView = rootView
}
