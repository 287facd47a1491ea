package databinding

import ai.lanromex.openbot.model.utils.helpers.TouchImageView
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

class ShowPhotoOverlayBinding(
    private val rootView: ConstraintLayout,
    @JvmField val ibClose: ImageButton,
    @JvmField val ivPhoto: TouchImageView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
