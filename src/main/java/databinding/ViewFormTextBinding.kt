/*
 * Holds a form text row's views: a LinearLayout root returned by getRoot, a label TextView and an
 * EditText for the value.
 */
package databinding

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

class ViewFormTextBinding(
    private val rootView: LinearLayout,
    @JvmField val tvLabel: TextView,
    @JvmField val etValue: EditText
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
