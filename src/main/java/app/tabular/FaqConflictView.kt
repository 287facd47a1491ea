/*
 * Inflates the FAQ conflict layout and resolves its FAQ list container, conflict message text and
 * top strip into a FaqConflictBinding while the view is being constructed. The lookups run one
 * after another, and each depends on the one before it succeeding. The first missing child stops
 * construction with a NullPointerException naming that view's resource, so a constructed instance
 * always has a non-null binding.
 */
package app.tabular

import databinding.FaqConflictBinding
import ai.lanromex.openbot.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings

/*
Used to create FAQ item
 */
class FaqConflictView(context: Context) : FrameLayout(context) {

    var binding: FaqConflictBinding? = null

    init {
        initViews(context)
    }

    fun initViews(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_item_faq_conflict, this, false)
        addView(view)
        // Remembers which child view is looked up, for the error message
        var missingId = R.id.llFaqs
        val llFaqs = ViewBindings.findChildViewById<LinearLayout>(view, missingId)
        if (llFaqs != null) {
            missingId = R.id.tvConflictMessage
            val tvConflictMessage = ViewBindings.findChildViewById<TextView>(view, missingId)
            if (tvConflictMessage != null) {
                missingId = R.id.vTopStrip
                val vTopStrip = ViewBindings.findChildViewById<View>(view, missingId)
                if (vTopStrip != null) {
                    // The root cast requires the layout's top element to be a RelativeLayout.
                    // Otherwise a ClassCastException is thrown here instead of the missing-view
                    // error.
                    binding = FaqConflictBinding(view as RelativeLayout, llFaqs, tvConflictMessage, vTopStrip)
                    return
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
