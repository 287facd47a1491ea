package ai.lanromex.openbot.databinding

import ai.lanromex.openbot.R
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.google.android.exoplayer2.ui.PlayerView

class ActivityExoPlayerBinding(
    private val rootView: LinearLayout,
    @JvmField val playerView: PlayerView,
    @JvmField val toolbar: Toolbar
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityExoPlayerBinding {
            val root = inflater.inflate(R.layout.activity_exo_player, null, false)
            var id = R.id.playerView
            val playerView = ViewBindings.findChildViewById<PlayerView>(root, id)
            if (playerView != null) {
                id = R.id.toolbar
                val toolbar = ViewBindings.findChildViewById<Toolbar>(root, id)
                if (toolbar != null) {
                    return ActivityExoPlayerBinding(root as LinearLayout, playerView, toolbar)
                }
            }
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
        }
    }
}
