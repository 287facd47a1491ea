package databinding

import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.viewbinding.ViewBinding

class TabularSpinnerBinding(
    private val rootView: RelativeLayout,
    @JvmField val progressBar: ProgressBar,
    @JvmField val spinner: Spinner,
    @JvmField val tvLabel: TextView
) : ViewBinding {
    override fun getRoot(): RelativeLayout = rootView
}
