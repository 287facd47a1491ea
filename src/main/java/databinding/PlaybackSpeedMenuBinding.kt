package databinding

import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.viewbinding.ViewBinding

class PlaybackSpeedMenuBinding(
    private val rootView: FrameLayout,
    @JvmField val ibPlaybackSpeed: ImageButton
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView
}
