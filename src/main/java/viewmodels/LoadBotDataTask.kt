/*
 * Runs one bot load as a suspend function that takes a CoroutineScope, so
 * OpenBotViewModel.loadData can pass it straight to launch. It turns isLoading on and clears
 * errorState, then does the HTTP GET on the IO dispatcher. Back on the caller's dispatcher, it
 * parses the JSON and sets each field on the view model's LiveData. Any exception ends up in
 * errorState, and the finally block returns isLoading to false on every path.
 */
package viewmodels

import ai.lanromex.openbot.R
import ai.lanromex.openbot.model.pojos.internal.botsettings.IBotChatWindowConfig
import ai.lanromex.openbot.model.pojos.internal.engagement.IWelcomeDataItem
import android.app.Application
import android.util.Size
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Fetches a bot from the bot server (the bot_server_url string, which a host app can override) and
 * posts it to the view model. The bot is botId, or the view model's authToken when botId is null.
 * Image and video paths are resolved against the server address.
 */
class LoadBotDataTask(
    private val viewModel: OpenBotViewModel,
    private val botId: String?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Set before any network work so observers can show progress; clearing errorState makes a
        // retry drop the previous failure.
        viewModel.isLoading.value = true
        viewModel.errorState.value = null
        try {
            val server = URL(viewModel.getApplication<Application>().getString(R.string.bot_server_url))
            // botId wins over authToken. The id is URL-encoded, so a space becomes + and a slash
            // becomes %2F, which keeps the id a single path segment.
            val id = URLEncoder.encode(botId ?: viewModel.authToken ?: "", "UTF-8")
            // The blocking connection and read run on the IO dispatcher; only the parsed
            // JSONObject comes back, and the LiveData values are set afterwards on the caller's
            // dispatcher.
            val bot = withContext(Dispatchers.IO) {
                val connection = URL(server, "bots/$id").openConnection() as HttpURLConnection
                try {
                    // Reading responseCode sends the request and blocks until the reply. Any
                    // status other than 200 becomes an IOException carrying the encoded id and the
                    // code, which the catch below posts to errorState.
                    if (connection.responseCode != HttpURLConnection.HTTP_OK)
                        throw IOException("Bot $id: HTTP ${connection.responseCode}")
                    JSONObject(connection.inputStream.bufferedReader().readText())
                } finally {
                    // Runs on success and on failure alike, so the connection is released whether
                    // the body was read or the status was rejected.
                    connection.disconnect()
                }
            }
            // The config goes first: the welcome items' observer reads its theme colour.
            viewModel.botChatWindowConfig =
                IBotChatWindowConfig(bot.getJSONObject("chatWindowConfig").optString("botThemColor"))
            // getString throws JSONException when image is missing; the stored value is the path
            // resolved against the server, not the raw JSON string.
            viewModel.botImage.value = URL(server, bot.getString("image")).toString()
            // width and height are required integers; a missing or non-numeric one throws before
            // botDimensions is set.
            viewModel.botDimensions.value = Size(bot.getInt("width"), bot.getInt("height"))
            val welcome = bot.getJSONArray("welcome")
            // Items keep the JSON array's order. If one item fails, map throws and no list is
            // posted at all.
            viewModel.welcomeDataItems.value = (0 until welcome.length()).map {
                val item = welcome.getJSONObject(it)
                // valueOf throws IllegalArgumentException for a name that matches no enum constant
                // exactly, including a wrong-case name; that exception reaches errorState.
                val type = IWelcomeDataItem.IWelcomeDataType.valueOf(item.getString("type"))
                val data = item.getString("data")
                // TEXT data is message text and is kept verbatim; every other type carries a path
                // that is resolved against the server.
                IWelcomeDataItem(type, if (type == IWelcomeDataItem.IWelcomeDataType.TEXT) data else URL(server, data).toString())
            }
            // optString returns an empty string for a missing key, which is mapped to null here,
            // so videoUrl is null for a bot without a video.
            viewModel.videoUrl.value = bot.optString("video").ifEmpty { null }?.let { URL(server, it).toString() }
        } catch (e: Exception) {
            // JSON, HTTP and I/O failures all land here. Values already set earlier in this load
            // stay set alongside the error.
            viewModel.errorState.value = e
        } finally {
            // Ends loading whether the load succeeded or failed; the tests poll this flag to know
            // a load has finished.
            viewModel.isLoading.value = false
        }
    }
}
