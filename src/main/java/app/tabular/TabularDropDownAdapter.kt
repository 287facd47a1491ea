/*
 * A spinner adapter that treats position 0 as a placeholder that cannot be chosen. isEnabled
 * returns false only for it, and each drop-down row is colored by the owning TabularSpinnerView.
 */
package app.tabular

import ai.lanromex.openbot.model.pojos.internal.chat.ITabularDropDownItem
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * Adapter created to disable first element
 */
class TabularDropDownAdapter(
    objects: MutableList<ITabularDropDownItem>,
    val spinner: TabularSpinnerView,
    context: Context,
    resource: Int,
) : ArrayAdapter<ITabularDropDownItem>(context, resource, objects) {
    override fun isEnabled(position: Int): Boolean {
        return position != 0
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The resource layout must inflate to a TextView, or this cast throws.
        val view = super.getDropDownView(position, convertView, parent) as TextView

        spinner.setItemTextColor(position, view)

        return view
    }
}
