package databinding

import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding

class QuickMenuBinding(
    private val rootView: LinearLayout,
    @JvmField val llQuickMenu: LinearLayout
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
