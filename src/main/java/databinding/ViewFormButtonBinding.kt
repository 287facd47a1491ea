/*
 * Holds a form button's views: a RelativeLayout root returned by getRoot, the rlRoot layout, the
 * button itself and a progress bar beside it.
 */
package databinding

import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBinding

class ViewFormButtonBinding(
    private val rootView: RelativeLayout,
    @JvmField val button: Button,
    @JvmField val rlRoot: RelativeLayout,
    @JvmField val progressBar: ProgressBar
) : ViewBinding {
    override fun getRoot(): RelativeLayout = rootView
}
