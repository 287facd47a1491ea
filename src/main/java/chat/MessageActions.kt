package chat

import ai.lanromex.openbot.model.pojos.internal.chat.IMessageItem
import ai.lanromex.openbot.model.pojos.internal.chat.IMessagesItem

/**
 * Actions the chat screen handles for message bubbles.
 */
interface MessageActions {
    interface MessageClickListener {
        fun onSpeakerClick(item: IMessageItem)
        fun onSpeakerClicked(item: IMessagesItem)
    }
}
