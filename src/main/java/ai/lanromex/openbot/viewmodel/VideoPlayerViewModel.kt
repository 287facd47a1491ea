package ai.lanromex.openbot.viewmodel

import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer

/**
 * Holds one ExoPlayer and its playback state. Registered as an observer of the host activity's
 * lifecycle: pausing remembers the position and play-when-ready state, resuming applies the
 * stored state to the player.
 */
class VideoPlayerViewModel(application: Application) : AndroidViewModel(application), LifecycleEventObserver {

    var player: SimpleExoPlayer? = null
    val playerLiveData = MutableLiveData<Player?>()

    var startPosition: Long = 0
    var playWhenReady: Boolean = true
    var videoUrl: String? = null
    var playbackSpeed: Float = 1f

    val muteLiveData = MutableLiveData(false)
    /**
     * Holds a value from the start: the speed menu gets its listener only from it.
     */
    val speedLiveData = MutableLiveData(1f)

    /**
     * Loads the url into the player, made on first use, at the stored position, play-when-ready
     * state and speed. A null url does nothing.
     */
    fun loadVideo(url: String?) {
        if (url == null) return
        videoUrl = url
        val exoPlayer = player ?: SimpleExoPlayer.Builder(getApplication<Application>()).build().also {
            it.volume = if (muteLiveData.value == true) 0f else 1f
            player = it
        }
        exoPlayer.setMediaItem(MediaItem.fromUri(url))
        exoPlayer.seekTo(startPosition)
        exoPlayer.playWhenReady = playWhenReady
        exoPlayer.prepare()
        playerLiveData.value = exoPlayer
        applyPlaybackSpeed(playbackSpeed)
    }

    /**
     * The player's position, or the stored start position when there is no player.
     */
    fun currentPosition(): Long = player?.currentPosition ?: startPosition

    fun toggleVolume() {
        val isMuted = muteLiveData.value != true
        player?.volume = if (isMuted) 0f else 1f
        muteLiveData.value = isMuted
    }

    fun applyPlaybackSpeed(speed: Float) {
        playbackSpeed = speed
        player?.setPlaybackSpeed(speed)
        speedLiveData.value = speed
    }

    /**
     * Downloads the current video into the public Downloads directory, named after the url's last
     * path segment. Without a url nothing happens.
     */
    fun startDownload() {
        val url = videoUrl ?: return
        val uri = Uri.parse(url)
        val request = DownloadManager.Request(uri)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.lastPathSegment)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        val downloadManager =
            getApplication<Application>().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        downloadManager.enqueue(request)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_PAUSE -> player?.let {
                startPosition = it.currentPosition
                playWhenReady = it.playWhenReady
            }
            Lifecycle.Event.ON_RESUME -> player?.let {
                // Applies state stored while the host was paused, e.g. from the full-screen result.
                it.seekTo(startPosition)
                it.playWhenReady = playWhenReady
                applyPlaybackSpeed(playbackSpeed)
            }
            else -> {}
        }
    }

    override fun onCleared() {
        player?.release()
        player = null
    }
}
