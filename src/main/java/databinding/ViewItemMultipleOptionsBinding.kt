/*
 * Holds a FlexboxLayout root, returned by getRoot, and a second FlexboxLayout field named flexbox.
 */
package databinding

import androidx.viewbinding.ViewBinding
import com.google.android.flexbox.FlexboxLayout

class ViewItemMultipleOptionsBinding(
    private val rootView: FlexboxLayout,
    @JvmField val flexbox: FlexboxLayout
) : ViewBinding {
    override fun getRoot(): FlexboxLayout = rootView
}
