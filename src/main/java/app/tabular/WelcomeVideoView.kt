/*
 * Wraps a video player layout: inflateViews, run from init, finds the required views and then
 * looks up the optional controls inside the player view. bind stores a Listener, puts the video
 * URL in the play button's tag and wires every control, so each click is forwarded to the
 * listener. Tapping play hides the overlay and the play button before the listener is told, while
 * bind resets them to visible. setPlayer, setVolumeMuted and setPlaybackSpeed show state held
 * outside this view: the attached player, which volume button is visible and the current speed.
 */
package app.tabular

import ai.lanromex.openbot.R
import ai.lanromex.openbot.view.customviews.PlaybackSpeedMenu
import ai.lanromex.openbot.view.customviews.PlayerMoreMenuView
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBindings
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import databinding.ViewWelcomeVideoBinding

/**
 * Welcome video player view.
 */
class WelcomeVideoView(context: Context) : FrameLayout(context) {
    var binding: ViewWelcomeVideoBinding? = null
    /**
     * These controls are looked up inside the player view. If the player layout lacks one, it
     * stays null and every call on it is skipped.
     */
    var fullScreenButton: ImageButton? = null
    var volumeHighButton: ImageButton? = null
    var volumeOffButton: ImageButton? = null
    var playbackSpeedMenu: PlaybackSpeedMenu? = null
    var moreMenuView: PlayerMoreMenuView? = null
    /**
     * Set by bind. The speed callback reads this field each time it fires, so it reaches the
     * listener from the latest bind.
     */
    var listener: Listener? = null

    init {
        inflateViews()
    }

    /**
     * Sets whether the video playing or not.
     */
    private fun setPlaying(isPlaying: Boolean) {
        // While playing, both the overlay and the play button are GONE; when stopped, both are
        // visible.
        val visibility = if (isPlaying) GONE else VISIBLE
        binding?.playerViewOverlay?.visibility = visibility
        binding?.btPlay?.visibility = visibility
    }

    /**
     * Called when play button clicked.
     */
    private fun onVideoClick(v: View) {
        // bind stores the URL in the tag. A tag that is not a String, as before any bind, makes
        // the click do nothing.
        val videoPath = v.tag
        if (videoPath is String) {
            setPlaying(true)
            listener?.onVideoTapped(videoPath)
        }
    }

    /**
     * Called when fullscreen button clicked.
     */
    private fun onFullScreenClick(v: View) {
        listener?.onFullScreenRequested()
    }

    /**
     * Called when volume high button clicked.
     */
    private fun onVolumeHighClick(v: View) {
        // Both volume buttons send the same toggle, and setVolumeMuted decides which of the two is
        // visible.
        listener?.onMuteToggled()
    }

    /**
     * Called when volume off button clicked.
     */
    private fun onVolumeOffClick(v: View) {
        listener?.onMuteToggled()
    }

    /**
     * Binds view.
     */
    fun bind(url: String, listener: Listener?) {
        // Rebinding replaces this field, but the more-menu callback below keeps the listener
        // passed here until bind runs again.
        this.listener = listener
        binding?.btPlay?.tag = url
        binding?.btPlay?.setOnClickListener { v: View -> onVideoClick(v) }
        fullScreenButton?.setOnClickListener { v: View -> onFullScreenClick(v) }
        volumeHighButton?.setOnClickListener { v: View -> onVolumeHighClick(v) }
        volumeOffButton?.setOnClickListener { v: View -> onVolumeOffClick(v) }
        // MoreMenuCallback captures the listener argument, not the field.
        moreMenuView?.setData(MoreMenuCallback(listener))

        // Start in the stopped state, with the play button shown.
        setPlaying(false)
    }

    /**
     * Sets video player.
     */
    fun setPlayer(player: Player?) {
        binding?.playerView?.player = player
    }

    /**
     * Shows the volume button matching the mute state.
     */
    fun setVolumeMuted(isMuted: Boolean?) {
        // A null mute state counts as unmuted. For example, null shows the volume-high button and
        // hides the volume-off one.
        val showVolumeOff = isMuted ?: false
        volumeOffButton?.visibility = if (showVolumeOff) VISIBLE else GONE
        volumeHighButton?.visibility = if (showVolumeOff) GONE else VISIBLE
    }

    /**
     * Set playback speed.
     */
    fun setPlaybackSpeed(playbackSpeed: Float) {
        // The menu receives the current speed and a callback. A selection is forwarded to whatever
        // listener is stored at that moment, or is dropped if none is.
        playbackSpeedMenu?.setPlaybackSpeed(
            playbackSpeed,
            object : PlaybackSpeedMenu.PlaybackSpeedListener {
                override fun onSpeedSelected(speed: Float) {
                    listener?.onSpeedChanged(speed)
                }
            })
    }

    /**
     * Inflates and binds all views.
     */
    fun inflateViews() {
        val view = LayoutInflater.from(context).inflate(
            R.layout.view_welcome_video, this, false
        )
        addView(view)
        val btPlay = ViewBindings.findChildViewById<ImageView>(view, R.id.btPlay)
        val playerView = ViewBindings.findChildViewById<PlayerView>(view, R.id.playerView)
        val playerViewOverlay = ViewBindings.findChildViewById<View>(view, R.id.playerViewOverlay)
        val videoContainer = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.videoContainer)
        // These four views are required; the first missing one, in this order, is named in the
        // exception.
        if (btPlay == null || playerView == null || playerViewOverlay == null || videoContainer == null) {
            val missingId = when {
                btPlay == null -> R.id.btPlay
                playerView == null -> R.id.playerView
                playerViewOverlay == null -> R.id.playerViewOverlay
                else -> R.id.videoContainer
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        binding = ViewWelcomeVideoBinding((view as CardView), btPlay, playerView, playerViewOverlay, videoContainer)
        // These lookups search the player view's own hierarchy and do not throw, so a missing
        // control is left null.
        fullScreenButton = playerView.findViewById<ImageButton>(R.id.ib_full_screen)
        volumeHighButton = playerView.findViewById<ImageButton>(R.id.ib_volume_high)
        volumeOffButton = playerView.findViewById<ImageButton>(R.id.ib_volume_off)
        playbackSpeedMenu = playerView.findViewById<PlaybackSpeedMenu>(R.id.playbackSpeedMenu)
        moreMenuView = playerView.findViewById<PlayerMoreMenuView>(R.id.playerMoreMenu)
    }

    /**
     * Callback for player menu view.
     */
    private class MoreMenuCallback(private val listener: Listener?) :
        PlayerMoreMenuView.PlayerMoreMenuClickListener {
        /**
         * A download click is reported to the listener as onMoreMenuClicked.
         */
        override fun onDownloadClick() {
            listener?.onMoreMenuClicked()
        }
    }

    /**
     * Listens for player events.
     */
    interface Listener {
        /**
         * videoPath is the URL given to bind, read back from the play button's tag.
         */
        fun onVideoTapped(videoPath: String?)
        fun onFullScreenRequested()
        fun onMuteToggled()
        fun onSpeedChanged(speed: Float)
        fun onMoreMenuClicked()
    }
}
