/*
 * A concrete tabular value view. It inflates its layout through the generated binding and attaches
 * it directly to itself, and its views can then be passed to the inherited bindValues.
 */
package app.tabular

import databinding.TabularValueBinding
import android.content.Context
import android.view.LayoutInflater

class TabularValueView(context: Context) : AbstractTabularValueView(context) {

    var binding: TabularValueBinding? = null

    init {
        initViews(context)
    }

    fun initViews(context: Context) {
        binding = TabularValueBinding.inflate(LayoutInflater.from(context), this, true)
    }
}
