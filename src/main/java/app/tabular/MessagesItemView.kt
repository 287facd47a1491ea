/*
 * Renders one chat bubble by clearing a vertical container and refilling it from the item's
 * messages list. String entries become text views, rendered as HTML when the item says so.
 * IFormTextItem entries become form views, and every entry after the first has a separator added
 * before it. FORM-style items get a submit button appended at the end. The time view is then
 * bound, and a speaker button is shown only for MESSAGES-style items when a click listener is
 * supplied. All children hang off the binding that inflateViews creates in init, so bind must run
 * after construction, which the init block guarantees.
 */
package app.tabular

import ai.lanromex.openbot.R
import ai.lanromex.openbot.model.pojos.internal.chat.IMessagesItem
import ai.lanromex.openbot.model.pojos.internal.history.IFormTextItem
import ai.lanromex.openbot.view.customviews.BotChatBubbleActionButtonView
import ai.lanromex.openbot.view.customviews.ItemMessageTimeView
import android.content.Context
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.viewbinding.ViewBindings
import chat.MessageActions.MessageClickListener
import com.google.android.material.card.MaterialCardView
import databinding.ItemMessagesBinding

class MessagesItemView(context: Context) : FrameLayout(context) {
    var binding: ItemMessagesBinding? = null

    init {
        inflateViews()
    }

    /**
     * Called when speaker clicked.
     */
    private fun onSpeakerClick(iMessagesItem: IMessagesItem,
                               messageClickListener: MessageClickListener, v: View) {
        messageClickListener.onSpeakerClicked(iMessagesItem)
    }

    /**
     * Binds view.
     */
    fun bind(item: IMessagesItem?, bgColor: Int, textColor: Int,
             messageClickListener: MessageClickListener?, viewClickListener: View.OnClickListener) {
        binding?.cvMessagesContainer?.setCardBackgroundColor(bgColor)
        // Clears the views from any earlier bind, so rebinding this view for another item does not
        // stack old messages under new ones.
        binding?.llMessagesContainer?.removeAllViews()

        // Add all text and form views.
        val messages = item?.messages
        if (item != null && messages != null) {
            // The separator depends on the index, so three messages produce two separators, one
            // before each of the second and third.
            messages.forEachIndexed { i, message ->
                // Show separator before when not first.
                if (i > 0) {
                    val separator = MessageSeparatorView(context)
                    binding?.llMessagesContainer?.addView(separator)
                }

                // Add text model.
                if (message is String) {
                    val messageTextView = MessageTextView(context)
                    var text: CharSequence = message
                    // Render html text.
                    if (item.isHtml) {
                        val textView = messageTextView.binding?.messageText
                        try {
                            // Legacy mode separates block elements with blank lines. trimEnd drops
                            // the trailing whitespace the conversion leaves, so the bubble does
                            // not end with empty lines.
                            val textWithHtml: Spanned =
                                HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null)
                            text = textWithHtml.trimEnd()
                        } catch (e: Exception) {
                            // Keep the raw text when the html can't be parsed.
                        }
                        // If parsing threw, text still holds the raw message string and is shown
                        // unchanged.
                        textView?.text = text
                        // LinkMovementMethod makes link spans from the HTML clickable. The
                        // plain-text branch clears the movement method so that no link handling is
                        // left from an earlier setting.
                        messageTextView.binding?.messageText?.movementMethod = LinkMovementMethod.getInstance()
                    } else {
                        messageTextView.binding?.messageText?.text = text
                        messageTextView.binding?.messageText?.movementMethod = null
                    }
                    // The text colour applies only to plain and HTML text views. Form views get
                    // their own bind call instead.
                    messageTextView.binding?.messageText?.setTextColor(textColor)
                    binding?.llMessagesContainer?.addView(messageTextView)
                } // Add form model.
                else if (message is IFormTextItem) {
                    val formTextView = FormTextView(context)
                    formTextView.bind(message, true)
                    binding?.llMessagesContainer?.addView(formTextView)
                }
            }
        }
        // Create submit button for form.
        val messagesContainer = binding?.llMessagesContainer
        // The submit button is added after every message view, so it sits at the bottom of the
        // bubble. Its label comes from the submit string resource.
        if (item != null && IMessagesItem.IMessagesStyle.FORM == item.messagesStyle && messagesContainer != null) {
            val submitButtonView = BotChatBubbleActionButtonView(context)
            submitButtonView.bind(
                    submitButtonView.resources.getString(R.string.submit), item, true, false, viewClickListener)
            messagesContainer.addView(submitButtonView)
        }
        // Shows chat time.
        binding?.tvTime?.bindTime(item?.date, item?.hideTime)
        // Shows/hides speaker button.
        if (null != messageClickListener && item != null && IMessagesItem.IMessagesStyle.MESSAGES == item.messagesStyle) {
            // Reached only when a listener exists, the item is non-null and the style is MESSAGES.
            // Any other case hides the button.
            binding?.ibSpeaker?.visibility = VISIBLE
            // The icon turns green while this item's voice is playing; otherwise it matches the
            // message text colour.
            val color = if (item.isVoicePlaying) ContextCompat.getColor(context, R.color.green) else textColor
            binding?.ibSpeaker?.setColorFilter(color)
            // The lambda captures this item and this listener, so a later bind replaces the
            // handler with one for the new item.
            binding?.ibSpeaker?.setOnClickListener { v: View -> onSpeakerClick(item, messageClickListener, v) }
        } else {
            binding?.ibSpeaker?.visibility = GONE
        }
    }

    /**
     * Inflates and binds all views.
     */
    fun inflateViews() {
        val view = LayoutInflater.from(context).inflate(
            R.layout.view_item_messages, this, false
        )
        addView(view)
        val cvMessagesContainer = ViewBindings.findChildViewById<MaterialCardView>(view, R.id.cvMessagesContainer)
        val ibSpeaker = ViewBindings.findChildViewById<ImageButton>(view, R.id.ibSpeaker)
        val llMessagesContainer = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llMessagesContainer)
        val tvTime = ViewBindings.findChildViewById<ItemMessageTimeView>(view, R.id.tvTime)
        if (cvMessagesContainer == null || ibSpeaker == null || llMessagesContainer == null || tvTime == null) {
            // Only the first missing view is reported, checked in the order listed.
            val missingId = when {
                cvMessagesContainer == null -> R.id.cvMessagesContainer
                ibSpeaker == null -> R.id.ibSpeaker
                llMessagesContainer == null -> R.id.llMessagesContainer
                else -> R.id.tvTime
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        // The root must be a RelativeLayout for this cast to succeed.
        binding = ItemMessagesBinding((view as RelativeLayout), cvMessagesContainer, ibSpeaker, llMessagesContainer, tvTime)
    }
}
