package databinding

import android.widget.TextView
import androidx.viewbinding.ViewBinding

class FaqAutoCompleteItemBinding(
    private val rootView: TextView,
    @JvmField val textView: TextView
) : ViewBinding {
    override fun getRoot(): TextView = rootView
}
