/*
 * Holds the welcome panel's views: a LinearLayout root and itemsContainer, the LinearLayout that
 * the welcome item views are added to.
 */
package databinding

import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding

class ViewWelcomeDataBinding(
    private val rootView: LinearLayout,
    @JvmField val itemsContainer: LinearLayout
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
