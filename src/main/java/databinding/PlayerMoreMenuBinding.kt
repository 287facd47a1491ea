package databinding

import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.viewbinding.ViewBinding

class PlayerMoreMenuBinding(
    private val rootView: FrameLayout,
    @JvmField val ibMore: ImageButton
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView
}
