/*
 * Robolectric tests that start ExampleHostActivity against a BotServer on the port from
 * bot_server_url, then check what the container shows. startHost creates the server only when none
 * is running and builds the host to resumed. awaitLoad polls isLoading while idling the main
 * looper, because the request runs on another thread and its results come back through the main
 * looper. Tests that switch data files stop the server and null the field so that startHost starts
 * a new one.
 */
package ai.lanromex.openbot

import ai.lanromex.openbot.model.pojos.internal.botsettings.IBotChatWindowConfig
import ai.lanromex.openbot.model.utils.helpers.BotViewHelper
import ai.lanromex.openbot.view.activities.BotChatActivity
import ai.lanromex.openbot.viewmodel.VideoPlayerViewModel
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.tabular.WelcomeImageItemView
import app.tabular.WelcomeTextItemView
import app.tabular.WelcomeVideoView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.BotServer
import viewmodels.OpenBotViewModel
import java.io.File
import java.net.ServerSocket
import java.net.URL
import java.nio.file.Path

/**
 * Embedding and loading the bot, opening the chat and the long-press, from the example host
 * against the bot server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class EmbedBotTest {

    /**
     * The BotServer has to listen where the app's bot_server_url points, so the port is taken from
     * that URL.
     */
    private val port = URL(RuntimeEnvironment.getApplication().getString(R.string.bot_server_url)).port
    private var server: BotServer? = null

    @After
    fun stopServer() {
        // Null when the test already stopped the server itself or never started one.
        server?.stop()
    }

    private fun startHost(botId: String = "demo", dataFile: Path = Path.of("stubs/bots.json")): ExampleHostActivity {
        // A running server is reused, so on a second startHost in one test the dataFile argument
        // is ignored and the first file's data is served.
        if (server == null) server = BotServer(dataFile, port)
        // setup drives create, start, resume and visible, so onCreate has already called
        // BotViewHelper.init when this returns.
        return Robolectric.buildActivity(
            ExampleHostActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ExampleHostActivity::class.java).putExtra("bot_id", botId)
        ).setup().get()
    }

    /**
     * Scoped to the host activity, so every call with the same host returns the same instance.
     */
    private fun botViewModel(host: ExampleHostActivity) = ViewModelProvider(host)[OpenBotViewModel::class.java]

    /** Idles the main looper until the bot's load has ended. */
    private fun awaitLoad(host: ExampleHostActivity) {
        // Ten seconds caps the wait, so a hung load fails the assertions instead of hanging the
        // test.
        val deadline = System.currentTimeMillis() + 10_000
        // A do-while runs at least once, so a load that has not yet turned isLoading on still gets
        // one idle.
        do {
            // The sleep gives the IO thread time to finish; idle then runs the posted continuation
            // that sets the LiveData values.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        } while (botViewModel(host).isLoading.value == true && System.currentTimeMillis() < deadline)
    }

    @Test
    fun initLoadsTheBotIntoTheContainer() {
        val host = startHost()
        awaitLoad(host)
        val botView = host.container.botView!!
        assertEquals(View.GONE, botView.errorView.visibility)
        assertEquals(View.GONE, botView.progressBar.visibility)
        // Expects a 72 dp avatar converted with the display density and truncated by toInt; for
        // example, density 2.0 gives 144 px.
        assertEquals((72 * host.resources.displayMetrics.density).toInt(), botView.ivBot.layoutParams.width)
        // The image path is resolved against the server address, which yields a full URL on the
        // test port.
        assertEquals("http://localhost:$port/files/avatar.png", botViewModel(host).botImage.value)

        val items = host.container.welcomeData!!.binding!!.itemsContainer
        assertEquals(View.VISIBLE, host.container.welcomeData!!.visibility)
        // The demo bot has three welcome items, in this order: text, image, video.
        assertEquals(3, items.childCount)
        val text = items.getChildAt(0) as WelcomeTextItemView
        assertEquals("Hello, I am the demo bot.", text.binding!!.messageText.text.toString())
        // The text colour comes from the theme colour in the loaded chatWindowConfig.
        assertEquals(Color.parseColor("#1565C0"), text.binding!!.messageText.currentTextColor)
        assertTrue(items.getChildAt(1) is WelcomeImageItemView)
        val video = items.getChildAt(2) as WelcomeVideoView

        // The inline video's player lives in the host-scoped VideoPlayerViewModel and is already
        // loaded with the resolved video URL.
        val player = ViewModelProvider(host)[VideoPlayerViewModel::class.java].player!!
        assertEquals("http://localhost:$port/files/welcome.mp4", player.currentMediaItem!!.playbackProperties!!.uri.toString())
        // An identity check: the view shows the view model's player, not a player of its own.
        assertTrue(video.binding!!.playerView.player === player)
    }

    @Test
    fun blankOrInvalidThemeColourFallsBackToBlack() {
        // A temporary data file with two bots, one with a blank theme colour and one with a colour
        // string that cannot be parsed.
        val data = File.createTempFile("bots", ".json")
        data.writeText(
            """{"blank": {"image": "a.png", "width": 1, "height": 1, "chatWindowConfig": {"botThemColor": " "},
                "welcome": [{"type": "TEXT", "data": "hi"}]},
               "invalid": {"image": "a.png", "width": 1, "height": 1, "chatWindowConfig": {"botThemColor": "teal-ish"},
                "welcome": [{"type": "TEXT", "data": "hi"}]}}"""
        )
        // Each id gets its own host and a new server, because startHost would otherwise reuse the
        // server running with the old data.
        for (id in listOf("blank", "invalid")) {
            val host = startHost(id, data.toPath())
            awaitLoad(host)
            val text = host.container.welcomeData!!.binding!!.itemsContainer.getChildAt(0) as WelcomeTextItemView
            // The id serves as the assertion message, so a failure names the case.
            assertEquals(id, Color.BLACK, text.binding!!.messageText.currentTextColor)
            // Stopped and nulled so the next pass starts a server on the new data file; after the
            // loop, stopServer finds null and does nothing.
            server!!.stop()
            server = null
        }
        data.delete()
    }

    @Test
    fun unknownBotShowsTheError() {
        // An id missing from the data file must end the load in errorState with errorView shown.
        val host = startHost("nobody")
        awaitLoad(host)
        assertEquals(View.VISIBLE, host.container.botView!!.errorView.visibility)
        assertTrue(botViewModel(host).errorState.value != null)
    }

    @Test
    fun serverDownShowsLoadingThenErrorAndRetryLoads() {
        // A socket that never answers keeps the load going until it is closed.
        val silent = ServerSocket(port)
        // Built without a bot_id extra, so the host falls back to demo; no BotServer is running
        // yet.
        val host = Robolectric.buildActivity(ExampleHostActivity::class.java).setup().get()
        // The request is stuck on the silent socket, so the progress bar is still showing after
        // this idle.
        shadowOf(Looper.getMainLooper()).idle()
        val botView = host.container.botView!!
        assertEquals(View.VISIBLE, botView.progressBar.visibility)
        // Once the socket closes, the pending request fails; awaitLoad then sees isLoading go
        // false and the error shown.
        silent.close()
        awaitLoad(host)
        assertEquals(View.VISIBLE, botView.errorView.visibility)

        // Stored in the field so that stopServer stops it after the test.
        server = BotServer(Path.of("stubs/bots.json"), port)
        // Clicking the error view starts a new load, which now reaches the running server.
        botView.errorView.performClick()
        awaitLoad(host)
        assertEquals(View.GONE, botView.errorView.visibility)
        assertEquals(3, host.container.welcomeData!!.binding!!.itemsContainer.childCount)
    }

    @Test
    fun avatarTapOpensTheChatAndItsResultIsApplied() {
        val host = startHost()
        awaitLoad(host)
        val viewModel = botViewModel(host)
        var refreshes = 0
        // observeForever delivers the current Unit at once, so refreshes is already 1 before any
        // chat result.
        viewModel.refreshTrigger.observeForever { refreshes++ }
        host.container.botView!!.ivBot.performClick()

        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(BotChatActivity::class.java.name, started.intent.component!!.className)
        // The chat intent carries the loaded config and the extras entry.
        assertEquals("#1565C0", started.intent.getParcelableExtra<IBotChatWindowConfig>("bot_chat_window_config")!!.botThemColor)
        assertEquals("guest", started.intent.getStringExtra("user"))

        val returned = IBotChatWindowConfig("#00FF00")
        // A RESULT_OK result with a config sets it on the view model and re-posts refreshTrigger.
        shadowOf(host).receiveResult(
            started.intent, Activity.RESULT_OK, Intent().putExtra("bot_chat_window_config", returned)
        )
        assertEquals(returned, viewModel.botChatWindowConfig)
        // The re-post is delivered on idle: 1 initial delivery plus 1 gives 2.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, refreshes)
        // A second tap has to send the returned config, not the loaded one.
        host.container.botView!!.ivBot.performClick()
        val again = shadowOf(host).nextStartedActivityForResult
        assertEquals("#00FF00", again.intent.getParcelableExtra<IBotChatWindowConfig>("bot_chat_window_config")!!.botThemColor)

        // The reload brings back the server's config.
        shadowOf(host).receiveResult(again.intent, BotViewHelper.RESULT_SESSION_UPDATE_REQUESTED, null)
        // RESULT_SESSION_UPDATE_REQUESTED reloads the bot; refreshTrigger fires once more, giving
        // 3.
        awaitLoad(host)
        assertEquals(3, refreshes)
        assertEquals("#1565C0", viewModel.botChatWindowConfig!!.botThemColor)
    }

    @Test
    fun longPressShowsTheWelcomePanelOnlyWithItems() {
        // A failed load leaves no welcome items, so the long press must not be consumed and
        // performLongClick returns false.
        val host = startHost("nobody")
        awaitLoad(host)
        val botView = host.container.botView!!
        assertFalse(botView.ivBot.performLongClick())

        // The second host in this test reuses the server that is already running.
        val loaded = startHost()
        awaitLoad(loaded)
        val welcomeData = loaded.container.welcomeData!!
        // Hidden by hand, so only the long press can make the panel visible again.
        welcomeData.visibility = View.GONE
        assertTrue(loaded.container.botView!!.ivBot.performLongClick())
        assertEquals(View.VISIBLE, welcomeData.visibility)
    }
}
