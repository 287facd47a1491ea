/*
 * Inflates the tabular spinner layout and resolves its progress bar, spinner and label into a
 * TabularSpinnerBinding during construction. If any child is missing, it throws with that child's
 * resource name. It also supplies the row colors that TabularDropDownAdapter applies to each
 * drop-down row.
 */
package app.tabular

import databinding.TabularSpinnerBinding
import ai.lanromex.openbot.R
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.viewbinding.ViewBindings

class TabularSpinnerView(context: Context) : FrameLayout(context) {

    var binding: TabularSpinnerBinding? = null

    init {
        initViews(context)
    }

    fun initViews(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_tabular_spinner, this, false)
        addView(view)

        // Remembers which child view is looked up, for the error message
        var missingId = R.id.progressBar
        val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, missingId)
        if (progressBar != null) {
            missingId = R.id.spinner
            val spinner = ViewBindings.findChildViewById<Spinner>(view, missingId)
            if (spinner != null) {
                missingId = R.id.tvLabel
                val tvLabel = ViewBindings.findChildViewById<TextView>(view, missingId)
                if (tvLabel != null) {
                    binding = TabularSpinnerBinding(view as RelativeLayout, progressBar, spinner, tvLabel)
                    return
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Matches the adapter's rule that position 0 is disabled. The placeholder is gray and every
     * other row is black. A view that is null or not a TextView is left unchanged through the safe
     * cast.
     */
    fun setItemTextColor(position: Int, view: View?) {
        if(position == 0){
            (view as? TextView)?.setTextColor(Color.GRAY)
        } else {
            (view as? TextView)?.setTextColor(Color.BLACK)
        }
    }
}
