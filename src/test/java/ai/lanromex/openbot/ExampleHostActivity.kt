/*
 * Gives the tests a real Activity whose container field exposes the bot views once setup returns.
 * init runs after setContentView, so the container is already the content view when the helper
 * gets it.
 */
package ai.lanromex.openbot

import ai.lanromex.openbot.model.utils.helpers.BotViewHelper
import ai.lanromex.openbot.view.activities.PermissionAwareActivity
import ai.lanromex.openbot.view.customviews.BotContainerView
import android.os.Bundle

/**
 * The example host app: a screen holding a BotContainerView, joined to the bot while it is created.
 * The bot id comes from the "bot_id" extra, "demo" by default.
 */
class ExampleHostActivity : PermissionAwareActivity() {

    /**
     * Assigned only in onCreate; reading it earlier throws.
     */
    lateinit var container: BotContainerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        container = BotContainerView(this)
        setContentView(container)
        // The user-to-guest entry is what EmbedBotTest expects as the user extra on the chat
        // screen's intent.
        BotViewHelper(this, container).init(intent.getStringExtra("bot_id") ?: "demo", mapOf("user" to "guest"))
    }
}
