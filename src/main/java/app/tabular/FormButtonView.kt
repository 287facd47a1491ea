/*
 * Builds a form button from an inflated layout that holds a Button and a ProgressBar, and stores
 * both in a binding during construction. bind copies the button item's label, colour and submitted
 * state onto the Button. It also stores the form item and the button item as tags, so the shared
 * click listener can read them back from the clicked view. bind finishes by showing either the
 * button or the spinner, depending on the loading flag.
 */
package app.tabular

import ai.lanromex.openbot.R
import ai.lanromex.openbot.model.pojos.internal.chat.IChatFormItem
import ai.lanromex.openbot.model.pojos.internal.history.IFormButtonItem
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBindings
import databinding.ViewFormButtonBinding

/**
 * View for a form button item.
 */
class FormButtonView(context: Context) : FrameLayout(context) {
    var binding: ViewFormButtonBinding? = null

    init {
        inflateViews()
    }

    /**
     * Switches between the progress bar and the button.
     */
    private fun setLoading(isLoading: Boolean) {
        // Exactly one of the two views is visible at a time. GONE frees its space for the other.
        if (isLoading) {
            binding?.progressBar?.visibility = VISIBLE
            binding?.button?.visibility = GONE
        } else {
            binding?.button?.visibility = VISIBLE
            binding?.progressBar?.visibility = GONE
        }
    }

    /**
     * Bind view.
     */
    fun bind(
            iFormButtonItem: IFormButtonItem,
            iChatFormItem: IChatFormItem,
            color: Int,
            itemClickListener: View.OnClickListener) {
        binding?.button?.text = iFormButtonItem.labelName
        // The keyed tag holds the chat form item and the plain tag holds the button item, so a
        // click listener can read both from the view it receives.
        binding?.button?.setTag(R.id.tag_form_item, iChatFormItem)
        binding?.button?.tag = iFormButtonItem
        binding?.button?.setOnClickListener(itemClickListener)
        binding?.button?.setBackgroundColor(color)
        // Written as `true ==` so that a null flag counts as false. In that case enabled and alpha
        // are left as they were.
        if (true == iFormButtonItem.disableAfterClick) {
            val enabled = !iFormButtonItem.isSubmitted
            binding?.button?.isEnabled = enabled
            // A submitted button is disabled and dimmed. For example, isSubmitted true gives
            // isEnabled false and alpha 0.6.
            binding?.button?.alpha = if (enabled) 1f else 0.6f
        }
        // Runs last, so a loading item hides the button whatever its enabled state.
        setLoading(iFormButtonItem.isLoading)
    }

    /**
     * Inflates and binds all views.
     */
    fun inflateViews() {
        val view = LayoutInflater.from(context).inflate(
            R.layout.view_form_button, this, false
        )
        addView(view)
        // Looks each id up among the inflated view's descendants. If one is missing, the error
        // names it, and the button is checked first.
        val button = ViewBindings.findChildViewById<Button>(view, R.id.button)
        val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progressBar)
        if (button == null || progressBar == null) {
            val missingId = if (button == null) R.id.button else R.id.progressBar
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        // The root must be a RelativeLayout; the root is passed again as the binding's container
        // argument.
        binding = ViewFormButtonBinding((view as RelativeLayout), button, view, progressBar)
    }
}
