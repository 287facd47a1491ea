package ai.lanromex.openbot.model.pojos.internal.chat

import java.util.Date

/**
 * A single bot message, plain or html.
 */
data class IMessageItem(
    val message: String,
    val isHtml: Boolean,
    val date: Date?,
    val hideTime: Boolean?,
    val isVoicePlaying: Boolean
)
