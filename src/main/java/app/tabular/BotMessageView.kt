/*
 * Shows one bot chat message. Construction inflates the layout and resolves its required children
 * into a BotMessageBinding, or throws if one is missing, so the binding is set before bindMessage
 * runs. bindMessage renders HTML messages with tappable links and plain ones as raw text, then
 * applies the card and text colors and the time. The speaker button appears only when a listener
 * is given. It is tinted green while the item's voice is playing, and a click forwards the item to
 * the listener only when the item and its message are non-null.
 */
package app.tabular

import databinding.BotMessageBinding
import ai.lanromex.openbot.R
import ai.lanromex.openbot.model.pojos.internal.chat.IMessageItem
import ai.lanromex.openbot.view.customviews.ItemMessageTimeView
import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.viewbinding.ViewBindings
import com.google.android.material.card.MaterialCardView
import chat.MessageActions.MessageClickListener

class BotMessageView(context: Context) : FrameLayout(context) {

    var binding: BotMessageBinding? = null

    init {
        initViews()
    }

    fun initViews() {
        // Inflates without attaching and then adds the view, so the returned view is the layout's
        // own root, which later becomes the binding root.
        val view = LayoutInflater.from(context).inflate(R.layout.view_item_bot_message, this, false)
        addView(view)
        // Remembers which child view is looked up, for the error message
        var missingId = R.id.ibSpeaker
        val ibSpeaker = ViewBindings.findChildViewById<ImageButton>(view, missingId)
        if (ibSpeaker != null) {
            missingId = R.id.rlMessageContainer
            val rlMessageContainer = ViewBindings.findChildViewById<MaterialCardView>(view, missingId)
            if (rlMessageContainer != null) {
                missingId = R.id.tvMessage
                val tvMessage = ViewBindings.findChildViewById<TextView>(view, missingId)
                if (tvMessage != null) {
                    missingId = R.id.tvTime
                    val tvTime = ViewBindings.findChildViewById<ItemMessageTimeView>(view, missingId)
                    if (tvTime != null) {
                        binding = BotMessageBinding(
                            view as RelativeLayout,
                            ibSpeaker,
                            rlMessageContainer,
                            tvMessage,
                            tvTime
                        )
                        return
                    }
                }
            }
        }
        // This is reached only when a lookup in the chain above returned null. missingId then
        // holds that view's ID, which is turned into its resource name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    fun bindMessage(item: IMessageItem?, cardColor: Int, textColor: Int, listener: MessageClickListener?) {

        if (item?.isHtml == true) {
            binding?.tvMessage?.let {
                val string = try {
                    HtmlCompat.fromHtml(
                        item.message,
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    ).trimEnd()
                } catch (e: Exception) {
                    item.message
                }
                it.text = string
            }
            // Lets taps on links in the parsed HTML open them.
            binding?.tvMessage?.movementMethod = LinkMovementMethod.getInstance()
        } else {
            binding?.tvMessage?.text = item?.message
            // Clears any movement method set by an earlier HTML bind, so plain text does not keep
            // link handling.
            binding?.tvMessage?.movementMethod = null
        }
        binding?.tvMessage?.setTextColor(textColor)
        binding?.rlMessageContainer?.setCardBackgroundColor(cardColor)

        binding?.tvTime?.bindTime(item?.date, item?.hideTime)
        if(listener == null){
            binding?.ibSpeaker?.visibility = GONE
        } else {
            binding?.ibSpeaker?.visibility = VISIBLE
            binding?.ibSpeaker?.setColorFilter(if(item?.isVoicePlaying == true) {
                ContextCompat.getColor(context, R.color.green)
            } else {
                textColor
            })
            binding?.ibSpeaker?.setOnClickListener {
                onBubbleClick(item, listener, it)
            }
        }
    }

    companion object{
        /**
         * The clicked view v is not used. A null item or null message makes the click do nothing.
         */
        private fun onBubbleClick(
            item: IMessageItem?,
            listener: MessageClickListener,
            v: View
        ) {
            if(item != null && item.message != null){
                listener.onSpeakerClick(item)
            }
        }
    }
}
