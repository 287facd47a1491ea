package ai.lanromex.openbot.view.customviews

import ai.lanromex.openbot.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.tabular.WelcomeVideoView
import com.google.android.exoplayer2.Player
import databinding.ViewWelcomeDataBinding

/**
 * The welcome panel: BotViewHelper adds its image, text and video items to itemsContainer. The
 * player, mute state and speed are handed to each of its video views.
 */
class WelcomeDataView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    var binding: ViewWelcomeDataBinding? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_welcome_data, this, false)
        addView(view)
        // The layout root is itself the items container.
        val layout = view as LinearLayout
        binding = ViewWelcomeDataBinding(layout, layout)
    }

    private fun videoViews(): List<WelcomeVideoView> {
        val container = binding?.itemsContainer ?: return emptyList()
        return (0 until container.childCount).mapNotNull { container.getChildAt(it) as? WelcomeVideoView }
    }

    fun setPlayer(player: Player?) {
        videoViews().forEach { it.setPlayer(player) }
    }

    fun setVolumeMuted(isMuted: Boolean?) {
        videoViews().forEach { it.setVolumeMuted(isMuted) }
    }

    fun setPlaybackSpeed(playbackSpeed: Float) {
        videoViews().forEach { it.setPlaybackSpeed(playbackSpeed) }
    }
}
