package databinding

import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding

class QuickMenuListBinding(
    private val rootView: LinearLayout,
    @JvmField val llQuickMenuList: LinearLayout
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
