package ai.lanromex.openbot.view.activities

import androidx.appcompat.app.AppCompatActivity

/**
 * The chat screen. BotViewHelper starts it with the bot_chat_window_config extra and every host
 * extra as a string, and reads its result: a returned config, or RESULT_SESSION_UPDATE_REQUESTED.
 * The chat itself is not part of this module.
 */
open class BotChatActivity : AppCompatActivity()
