/*
 * Robolectric tests of the welcome video: inline playback, mute, the speed menu, downloads under
 * the storage permission, and the round trip through ExoPlayerActivity in full screen. inline
 * builds the demo host and polls the bot load. idle advances the main looper's clock so
 * ExoPlayer's posted work runs, and awaitPlaying waits until playback has really moved on. Popup
 * menus are read through ShadowPopupMenu and download requests through the shadow DownloadManager.
 */
package ai.lanromex.openbot

import ai.lanromex.openbot.view.activities.ExoPlayerActivity
import ai.lanromex.openbot.view.customviews.PlaybackSpeedMenu
import ai.lanromex.openbot.view.customviews.PlayerMoreMenuView
import ai.lanromex.openbot.viewmodel.VideoPlayerViewModel
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Activity.RESULT_OK
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.PopupMenu
import androidx.lifecycle.ViewModelProvider
import app.tabular.WelcomeVideoView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowPopupMenu
import stubs.BotServer
import viewmodels.OpenBotViewModel
import java.net.URL
import java.nio.file.Path
import java.time.Duration

/**
 * The demo host's welcome video, inline and full screen, against the bot server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class VideoTest {

    private val app = RuntimeEnvironment.getApplication()
    private val port = URL(app.getString(R.string.bot_server_url)).port
    private val url = "http://localhost:$port/files/welcome.mp4"
    /**
     * Started when the test instance is built; JUnit builds a new instance for each test method,
     * so every test gets its own server.
     */
    private val server = BotServer(Path.of("stubs/bots.json"), port)
    /**
     * Set by inline; tests reach the activity and drive its lifecycle through this controller.
     */
    private lateinit var host: ActivityController<ExampleHostActivity>

    @After
    fun stopServer() = server.stop()

    /** Lets the main looper's clock run, and with it ExoPlayer. */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Starts the demo host, waits for the bot's load and returns the inline player's view model and the video's player view. */
    private fun inline(): Pair<VideoPlayerViewModel, PlayerView> {
        // setup drives the host to resumed, so BotViewHelper.init has already run.
        host = Robolectric.buildActivity(ExampleHostActivity::class.java).setup()
        val bot = ViewModelProvider(host.get())[OpenBotViewModel::class.java]
        // The same ten-second cap as the load wait in the embedding tests.
        val deadline = System.currentTimeMillis() + 10_000
        do {
            Thread.sleep(20)
            // A zero duration runs only the tasks that are already due, without moving the clock
            // forward.
            idle(0)
        } while (bot.isLoading.value == true && System.currentTimeMillis() < deadline)
        // Index 2 is the video, the demo bot's third welcome item.
        val video = host.get().container.welcomeData!!.binding!!.itemsContainer.getChildAt(2) as WelcomeVideoView
        return ViewModelProvider(host.get())[VideoPlayerViewModel::class.java] to video.binding!!.playerView
    }

    /** Idles until the player has played 200 ms on (its media and updates come from ExoPlayer's own threads). */
    private fun awaitPlaying(player: Player) {
        // Measured from the current position, so the 200 ms count only new playback and not an
        // earlier offset.
        val from = player.currentPosition
        val deadline = System.currentTimeMillis() + 10_000
        // Both conditions are needed because isPlaying can be true before the position advances.
        // Starting from 1000, the loop ends once the position reaches 1200, or after 10 s.
        while (!(player.isPlaying && player.currentPosition >= from + 200) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            // Each pass advances the looper clock by 20 ms, letting ExoPlayer's main-thread
            // messages run.
            idle(20)
        }
    }

    private fun View.speedButton() = findViewById<PlaybackSpeedMenu>(R.id.playbackSpeedMenu).binding!!.ibPlaybackSpeed
    private fun View.moreButton() = findViewById<PlayerMoreMenuView>(R.id.playerMoreMenu).binding!!.ibMore

    private fun open(button: View): PopupMenu {
        button.performClick()
        // Robolectric records the most recently shown popup, so this returns the menu the click
        // just opened.
        return ShadowPopupMenu.getLatestPopupMenu()
    }

    /**
     * Calls the menu listener directly, as a tap on that item would.
     */
    private fun PopupMenu.pick(id: Int) = shadowOf(this).onMenuItemClickListener.onMenuItemClick(menu.findItem(id))
    /**
     * Ids of the checked items, used to confirm that exactly one speed is ticked.
     */
    private fun PopupMenu.checked() = (0 until menu.size()).map { menu.getItem(it) }.filter { it.isChecked }.map { it.itemId }
    private fun downloads() = shadowOf(app.getSystemService(DownloadManager::class.java))
    private fun Player.uri() = currentMediaItem?.playbackProperties?.uri?.toString()

    @Test
    fun inlineVideoPlaysMutesChangesSpeedAndDownloads() {
        val (viewModel, playerView) = inline()
        // Empties the player, so the URI check below proves that the play click set the video URL
        // itself.
        viewModel.player!!.clearMediaItems()
        val play = (playerView.parent as View).findViewById<View>(R.id.btPlay)
        assertEquals(View.VISIBLE, play.visibility)
        play.performClick()
        assertEquals(View.GONE, play.visibility)
        val player = viewModel.player!!
        assertEquals(url, player.uri())
        assertSame(player, playerView.player)

        playerView.findViewById<View>(R.id.ib_volume_high).performClick()
        // Muting sets the volume to 0 and swaps the volume icons.
        assertEquals(0f, player.volume)
        assertEquals(View.GONE, playerView.findViewById<View>(R.id.ib_volume_high).visibility)
        assertEquals(View.VISIBLE, playerView.findViewById<View>(R.id.ib_volume_off).visibility)

        val speeds = open(playerView.speedButton())
        // Eight speed entries, with normal checked by default.
        assertEquals(8, speeds.menu.size())
        assertEquals(listOf(R.id.speed_normal), speeds.checked())
        speeds.pick(R.id.speed_two)
        // Picking speed_two sets speed 2.0 on the player, and reopening the menu shows it checked.
        assertEquals(2f, player.playbackParameters.speed)
        assertEquals(listOf(R.id.speed_two), open(playerView.speedButton()).checked())

        // Granted beforehand, so the download goes straight to DownloadManager without a
        // permission request.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE)
        open(playerView.moreButton()).pick(R.id.menu_download)
        assertEquals(1, downloads().requestCount)
        // The download request targets the same URL the player plays.
        assertEquals(url, shadowOf(downloads().getRequest(0)).uri.toString())
    }

    @Test
    fun downloadWaitsForTheStoragePermissionAnswer() {
        // One host per answer: Android lets an activity ask again only after the system's answer.
        for ((answer, count) in listOf(PERMISSION_DENIED to 0, PERMISSION_GRANTED to 1)) {
            // Each pass builds a new host through inline; a denied answer must leave 0 requests
            // queued and a granted one exactly 1.
            open(inline().second.moreButton()).pick(R.id.menu_download)
            // The permission was not granted in this test, so the activity has to ask for it.
            val asked = shadowOf(host.get()).lastRequestedPermission
            assertArrayEquals(arrayOf(READ_EXTERNAL_STORAGE), asked.requestedPermissions)
            // Feeds the answer straight to the activity, as the system would.
            host.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(answer))
            assertEquals(count, downloads().requestCount)
        }
    }

    @Test
    fun fullScreenPlaysOnAndReturnsItsStateToTheInlinePlayer() {
        val (inline, playerView) = inline()
        // Speed 1.5 has to travel through the intent and back.
        inline.applyPlaybackSpeed(1.5f)
        awaitPlaying(inline.player!!)
        val position = inline.currentPosition()
        assertTrue(position > 0 && inline.player!!.isPlaying)
        // The full-screen button starts ExoPlayerActivity for a result.
        playerView.findViewById<View>(R.id.ib_full_screen).performClick()
        // Pausing the host stops the inline player, yet the intent's extras below still report it
        // as playing.
        host.pause()
        assertFalse(inline.player!!.playWhenReady)

        val started = shadowOf(host.get()).nextStartedActivityForResult.intent
        assertEquals(ExoPlayerActivity::class.java.name, started.component!!.className)
        assertEquals(url, started.getStringExtra("ExoPlayer_Video_Url"))
        // The inline player may play on a little until the helper reads it.
        val startedAt = started.getLongExtra("ExoPlayer_Current_Position_Subtitle", -1)
        // A missing extra would give the -1 default and fail this check.
        assertTrue(startedAt >= position)
        assertTrue(started.getBooleanExtra("ExoPlayer_Play_When_Ready_Subtitle", false))
        assertEquals(1.5f, started.getFloatExtra("ExoPlayer_Playback_Speed", 0f))

        // Built from the started intent plus title and subtitle extras, and only created, so the
        // player can be checked before it is shown.
        val fullController = Robolectric.buildActivity(
            ExoPlayerActivity::class.java,
            Intent(started).putExtra("ExoPlayer_Video_Title", "Welcome").putExtra("ExoPlayer_Video_Subtitle", "Demo bot")
        ).create()
        val full = fullController.get()
        assertEquals("Welcome", full.supportActionBar!!.title)
        assertEquals("Demo bot", full.supportActionBar!!.subtitle)
        val player = full.viewModel.player!!
        // Full screen has its own player, seeded from the intent with the same URL, position,
        // speed and play state.
        assertNotSame(inline.player, player)
        assertEquals(url, player.uri())
        assertEquals(startedAt, player.currentPosition)
        assertEquals(1.5f, player.playbackParameters.speed)
        assertTrue(player.playWhenReady)

        // The player is attached to the view only once the activity is visible.
        fullController.start().resume().visible()
        assertSame(player, full.binding.playerView.player)
        // Changing the speed in full screen must come back in the result.
        open(full.binding.playerView.speedButton()).pick(R.id.speed_two)
        awaitPlaying(player)
        val back = full.viewModel.currentPosition()
        assertTrue(back > startedAt && player.isPlaying)
        // Back finishes the activity with RESULT_OK and puts the player's current state in the
        // result.
        full.onBackPressed()
        assertTrue(full.isFinishing)
        assertEquals(RESULT_OK, shadowOf(full).resultCode)
        val data = shadowOf(full).resultIntent
        val returned = data.getLongExtra("ExoPlayer_Current_Position_Subtitle", -1)
        // returned is at least back, since playback may advance between that reading and the back
        // press.
        assertTrue(returned >= back)
        assertTrue(data.getBooleanExtra("ExoPlayer_Play_When_Ready_Subtitle", false))
        assertEquals(url, data.getStringExtra("ExoPlayer_Video_Url"))
        assertEquals(2f, data.getFloatExtra("ExoPlayer_Playback_Speed", 0f))

        // Delivering the result sets the inline view model's start fields, and the player takes
        // them up on resume.
        shadowOf(host.get()).receiveResult(started, RESULT_OK, data)
        assertEquals(returned, inline.startPosition)
        assertTrue(inline.playWhenReady)
        assertEquals(2f, inline.playbackSpeed)
        host.resume()
        // At least returned, since playback goes on from there.
        assertTrue(inline.player!!.currentPosition >= returned)
        assertTrue(inline.player!!.playWhenReady)
        assertEquals(2f, inline.player!!.playbackParameters.speed)

        // Destroying the host releases the inline player and leaves player null.
        host.pause().stop().destroy()
        assertNull(inline.player)
    }

    @Test
    fun fullScreenControlsFollowClicksAndOrientation() {
        // Without a URL extra, no player is created and the view has none.
        val empty = Robolectric.buildActivity(ExoPlayerActivity::class.java).setup().get()
        assertNull(empty.viewModel.player)
        assertNull(empty.binding.playerView.player)

        val controller = Robolectric.buildActivity(
            ExoPlayerActivity::class.java, Intent(app, ExoPlayerActivity::class.java).putExtra("ExoPlayer_Video_Url", url)
        ).setup()
        val activity = controller.get()
        val player = activity.viewModel.player!!
        val playerView = activity.binding.playerView
        val high = playerView.findViewById<View>(R.id.ib_volume_high)
        val off = playerView.findViewById<View>(R.id.ib_volume_off)
        // Mute and unmute each flip the volume between 0 and 1 and swap the visible icon.
        high.performClick()
        assertEquals(0f, player.volume)
        assertEquals(View.VISIBLE, off.visibility)
        off.performClick()
        assertEquals(1f, player.volume)
        assertEquals(View.VISIBLE, high.visibility)
        assertEquals(View.GONE, off.visibility)

        val button = playerView.findViewById<ImageButton>(R.id.ib_full_screen)
        // Full screen means both system UI flags are set, the toolbar is hidden and the exit icon
        // is shown. Drawables are compared by constant state because each getDrawable call returns
        // a new instance.
        fun assertFullScreen(full: Boolean) {
            val flags = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            @Suppress("DEPRECATION")
            assertEquals(if (full) flags else 0, activity.window.decorView.systemUiVisibility and flags)
            assertEquals(if (full) View.GONE else View.VISIBLE, activity.binding.toolbar.visibility)
            val icon = if (full) R.drawable.ic_fullscreen_exit else R.drawable.ic_fullscreen
            assertSame(activity.getDrawable(icon)!!.constantState, button.drawable.constantState)
        }
        button.performClick()
        assertFullScreen(true)
        button.performClick()
        assertFullScreen(false)

        // Rotating to landscape enters full screen without any click.
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange()
        assertFullScreen(true)
        // In landscape, back requests portrait instead of finishing the activity.
        activity.onBackPressed()
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertFalse(activity.isFinishing)
        // Returning to portrait leaves full screen.
        RuntimeEnvironment.setQualifiers("+port")
        controller.configurationChange()
        assertFullScreen(false)

        // The full-screen menu's download queues the same URL as the inline one.
        open(playerView.moreButton()).pick(R.id.menu_download)
        assertEquals(url, shadowOf(downloads().getRequest(0)).uri.toString())
    }
}
