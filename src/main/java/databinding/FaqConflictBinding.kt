package databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

class FaqConflictBinding(
    private val rootView: RelativeLayout,
    @JvmField val llFaqs: LinearLayout,
    @JvmField val tvConflictMessage: TextView,
    @JvmField val vTopStrip: View
) : ViewBinding {
    override fun getRoot(): RelativeLayout = rootView
}
