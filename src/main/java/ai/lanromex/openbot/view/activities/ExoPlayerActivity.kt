/*
 * Plays a video from a URL, start position, play state, speed and titles passed in as intent
 * extras, and hands them to VideoPlayerViewModel. The view model holds the player. The activity
 * observes its player, mute and speed LiveData and updates the player view, the volume buttons and
 * the speed menu to match. Full screen hides the system bars and toolbar, and is toggled by a
 * button or by an orientation change. A back press in portrait returns the position, playing
 * state, URL and speed under the same extra keys, so the caller can resume playback.
 */
package ai.lanromex.openbot.view.activities

import ai.lanromex.openbot.R
import ai.lanromex.openbot.databinding.ActivityExoPlayerBinding
import ai.lanromex.openbot.view.customviews.PlaybackSpeedMenu
import ai.lanromex.openbot.view.customviews.PlayerMoreMenuView
import ai.lanromex.openbot.viewmodel.VideoPlayerViewModel
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.lifecycle.ViewModelProvider
import app.player.BasePlayerActivity
import app.player.MoreMenuActionListener
import com.google.android.exoplayer2.Player

class ExoPlayerActivity : BasePlayerActivity() {

    lateinit var binding: ActivityExoPlayerBinding
    var isFullScreen: Boolean = false
    /**
     * Set in setupFullScreenButton; enterFullScreen and exitFullScreen read it, so they must not
     * run before onCreate has assigned it.
     */
    lateinit var fullScreenButton: ImageButton
    var volumeHighButton: ImageButton? = null
    var volumeOffButton: ImageButton? = null
    var playbackSpeedMenu: PlaybackSpeedMenu? = null
    /**
     * Scoped to this activity by ViewModelProvider and created on first access.
     */
    val viewModel by lazy { ViewModelProvider(this).get(VideoPlayerViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExoPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Requires the view model to be a LifecycleObserver, so it receives this activity's
        // lifecycle events.
        lifecycle.addObserver(viewModel)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_left_white)
        // A missing title or subtitle extra becomes an empty string rather than null.
        supportActionBar?.title = intent.getStringExtra("ExoPlayer_Video_Title") ?: ""
        supportActionBar?.subtitle = intent.getStringExtra("ExoPlayer_Video_Subtitle") ?: ""
        setupVolumeButtons()
        loadVideoFromIntent()
        setupFullScreenButton()
        setupPlaybackSpeedMenu()
        // If the layout has no more-menu view, findViewById yields null and no data is set.
        findViewById<PlayerMoreMenuView>(R.id.playerMoreMenu)?.setData(MoreMenuActionListener(this))
    }

    override fun onSupportNavigateUp(): Boolean {
        // Sends the toolbar up arrow through the back logic, so in landscape it only switches to
        // portrait.
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun onBackPressed() {

        // In landscape, back switches to portrait without finishing; only a back press in portrait
        // leaves the activity.
        if (isLandscapeOrientation()) {
            setPortraitOrientation() // Switch to portrait orientation
        } else {
            // Get the current playback position and play when ready state from the ViewModel
            val currentPosition = viewModel.currentPosition()
            // A paused or null player yields false, so the caller is told not to auto-play.
            val playWhenReady = viewModel.player?.isPlaying ?: false
            val currentPlaybackSpeed = viewModel.playbackSpeed
            val currentVideoUrl = viewModel.videoUrl

            // Create an intent to send the data back to the hosting activity
            val data = Intent().apply {
                // These keys match those read in loadVideoFromIntent, so this result can start a
                // new player where this one stopped.
                putExtra("ExoPlayer_Current_Position_Subtitle", currentPosition)
                putExtra("ExoPlayer_Play_When_Ready_Subtitle", playWhenReady)
                putExtra("ExoPlayer_Video_Url", currentVideoUrl)
                putExtra("ExoPlayer_Playback_Speed", currentPlaybackSpeed)
            }

            setResult(RESULT_OK, data)

            // Pauses before finishing so playback does not continue while the activity closes.
            viewModel.player?.pause()
            super.onBackPressed()  // Call superclass method
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Other orientation values leave the full-screen state unchanged.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                // Enter full-screen mode
                enterFullScreen()
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                // Exit full-screen mode
                exitFullScreen()
            }
        }
    }

    private fun updateVolumeButtons(isMuted: Boolean?) {
        // A null mute value counts as unmuted. Exactly one button is visible: off when muted, high
        // otherwise.
        volumeOffButton?.visibility = if (isMuted == true) View.VISIBLE else View.GONE
        volumeHighButton?.visibility = if (isMuted == true) View.GONE else View.VISIBLE
    }

    private fun onPlayerReady(player: Player?) {
        // Runs on each playerLiveData emission, including null, and reattaches the view to the
        // current player.
        binding.playerView.player = player
        binding.playerView.showController()
    }
    /**
     * Chooses the direction from isFullScreen, not from the orientation, so the button also works
     * in portrait.
     */
    private fun onFullScreenClick(view: View) {
        if (!isFullScreen) {
            enterFullScreen()
        } else {
            exitFullScreen()
        }
    }

    /**
     * Both volume buttons call the same toggle; the mute observer then swaps which button is
     * visible.
     */
    private fun onVolumeHighClick(view: View) {
        viewModel.toggleVolume()
    }

    private fun onVolumeOffClick(view: View) {
        viewModel.toggleVolume()
    }

    /**
     * Forwards the speed picked in the menu to the view model.
     */
    class PlaybackSpeedListener(private val activity: ExoPlayerActivity): PlaybackSpeedMenu.PlaybackSpeedListener {
        override fun onSpeedSelected(speedMultiplier: Float) {
            activity.viewModel.applyPlaybackSpeed(speedMultiplier)
        }
    }

    private fun onPlaybackSpeedChanged(listener: PlaybackSpeedListener, speedMultiplier: Float?) {
        // A null speed is shown as 1x, and the same listener is passed again on every emission.
        playbackSpeedMenu?.setPlaybackSpeed(speedMultiplier?: 1f, listener)
    }

    private fun setupPlaybackSpeedMenu() {
        playbackSpeedMenu = findViewById(R.id.playbackSpeedMenu)
        val listener = PlaybackSpeedListener(this)
        // Observation is tied to this activity's lifecycle and stops once it is destroyed.
        viewModel.speedLiveData.observe(this) { speedMultiplier -> onPlaybackSpeedChanged(listener, speedMultiplier) }
    }


    private fun setupVolumeButtons() {
        volumeHighButton = findViewById(R.id.ib_volume_high)
        volumeOffButton = findViewById(R.id.ib_volume_off)
        volumeHighButton?.setOnClickListener(::onVolumeHighClick)
        volumeOffButton?.setOnClickListener(::onVolumeOffClick)
        viewModel.muteLiveData.observe(this) { isMuted -> updateVolumeButtons(isMuted) }
    }

    private fun setupFullScreenButton() {
        fullScreenButton = findViewById(R.id.ib_full_screen)
        fullScreenButton.setOnClickListener(::onFullScreenClick)
    }

    private fun loadVideoFromIntent() {
        // Without a URL extra this returns early, so no video loads and playerLiveData is never
        // observed.
        val uri = intent.getStringExtra("ExoPlayer_Video_Url") ?: return
        val position = intent.getLongExtra("ExoPlayer_Current_Position_Subtitle", 0L) // Default to 0 if not provided
        val playWhenReady = intent.getBooleanExtra("ExoPlayer_Play_When_Ready_Subtitle", true) // Default to true if not provided
        // The speed defaults to 1.0f, normal playback, when the extra is missing.
        val currentPlaybackSpeed = intent.getFloatExtra("ExoPlayer_Playback_Speed", 1.0f)

        // Set the start position, play-when-ready flag, video URL and playback speed in the ViewModel
        viewModel.apply {
            startPosition = position
            this.playWhenReady = playWhenReady
            videoUrl = uri
            playbackSpeed = currentPlaybackSpeed
        }

        viewModel.loadVideo(uri)
        // Although this observer is added after loadVideo, LiveData still delivers the latest
        // player value to it once active.
        viewModel.playerLiveData.observe(this) { player -> onPlayerReady(player) }
    }

    private fun exitFullScreen() {
        // Shows the system bars and toolbar and restores the enter-full-screen icon; orientation
        // is not changed.
        unhideSystemBars()
        setToolbarHidden(false)
        fullScreenButton.setImageResource(R.drawable.ic_fullscreen)
        isFullScreen = false
    }

    private fun enterFullScreen() {
        // Hides the system bars and toolbar without rotating, so full screen also works in
        // portrait.
        hideSystemBars()
        setToolbarHidden(true)
        fullScreenButton.setImageResource(R.drawable.ic_fullscreen_exit)
        isFullScreen = true
    }

    private fun setToolbarHidden(isHidden: Boolean) {
        // GONE rather than INVISIBLE, so the hidden toolbar takes up no layout space.
        binding.toolbar.visibility = if (isHidden) View.GONE else View.VISIBLE
    }

}
