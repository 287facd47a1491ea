package app.tabular

import ai.lanromex.openbot.R
import ai.lanromex.openbot.model.pojos.internal.history.IFormTextItem
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import databinding.ViewFormTextBinding

/**
 * One labelled text field of a form in a messages bubble.
 */
class FormTextView(context: Context) : FrameLayout(context) {

    var binding: ViewFormTextBinding? = null

    init {
        inflateViews()
    }

    /**
     * Shows the item's label and value; what the user types is written back into the item.
     */
    fun bind(item: IFormTextItem, isEnabled: Boolean) {
        binding?.tvLabel?.text = item.label
        binding?.etValue?.setText(item.value)
        binding?.etValue?.isEnabled = isEnabled
        binding?.etValue?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                item.value = s?.toString()
            }
        })
    }

    /**
     * Inflates and binds all views.
     */
    fun inflateViews() {
        val view = LayoutInflater.from(context).inflate(R.layout.view_form_text, this, false)
        addView(view)
        val tvLabel = ViewBindings.findChildViewById<TextView>(view, R.id.tvLabel)
        val etValue = ViewBindings.findChildViewById<EditText>(view, R.id.etValue)
        if (tvLabel == null || etValue == null) {
            val missingId = if (tvLabel == null) R.id.tvLabel else R.id.etValue
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        binding = ViewFormTextBinding((view as LinearLayout), tvLabel, etValue)
    }
}
