package ai.lanromex.openbot.model.pojos.internal.chat

import java.util.Date

/**
 * A bubble of several messages: each entry is a String or an IFormTextItem.
 */
data class IMessagesItem(
    val messages: List<Any>?,
    val isHtml: Boolean,
    val messagesStyle: IMessagesStyle?,
    val date: Date?,
    val hideTime: Boolean?,
    val isVoicePlaying: Boolean
) {
    enum class IMessagesStyle {
        MESSAGES,
        FORM
    }
}
