package databinding

import ai.lanromex.openbot.view.customviews.ItemMessageTimeView
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.card.MaterialCardView

class BotMessageBinding(
    private val rootView: RelativeLayout,
    @JvmField val ibSpeaker: ImageButton,
    @JvmField val rlMessageContainer: MaterialCardView,
    @JvmField val tvMessage: TextView,
    @JvmField val tvTime: ItemMessageTimeView
) : ViewBinding {
    override fun getRoot(): RelativeLayout = rootView
}
