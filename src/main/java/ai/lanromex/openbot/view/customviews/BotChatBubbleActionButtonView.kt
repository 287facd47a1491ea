package ai.lanromex.openbot.view.customviews

import ai.lanromex.openbot.model.pojos.internal.chat.IMessagesItem
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatButton

/**
 * Action button inside a chat bubble, such as a form's submit.
 */
class BotChatBubbleActionButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatButton(context, attrs) {

    /**
     * The item rides on the tag for the listener. The button is disabled while loading.
     */
    fun bind(text: String, item: IMessagesItem, isEnabled: Boolean, isLoading: Boolean, listener: View.OnClickListener) {
        this.text = text
        tag = item
        this.isEnabled = isEnabled && !isLoading
        setOnClickListener(listener)
    }
}
