package databinding

import android.widget.TextView
import androidx.viewbinding.ViewBinding

class FaqConflictChildBinding(
    private val rootView: TextView,
    @JvmField val tvFaq: TextView
) : ViewBinding {
    override fun getRoot(): TextView = rootView
}
