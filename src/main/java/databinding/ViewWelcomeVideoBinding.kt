/*
 * Holds the welcome video card's views: a CardView root, the ExoPlayer PlayerView with an overlay
 * View, the btPlay ImageView that starts playback and then hides, and the videoContainer layout.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding
import com.google.android.exoplayer2.ui.PlayerView

class ViewWelcomeVideoBinding(
    private val rootView: CardView,
    @JvmField val btPlay: ImageView,
    @JvmField val playerView: PlayerView,
    @JvmField val playerViewOverlay: View,
    @JvmField val videoContainer: RelativeLayout
) : ViewBinding {
    override fun getRoot(): CardView = rootView
}
