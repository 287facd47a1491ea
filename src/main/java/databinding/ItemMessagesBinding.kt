package databinding

import ai.lanromex.openbot.view.customviews.ItemMessageTimeView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.card.MaterialCardView

class ItemMessagesBinding(
    private val rootView: RelativeLayout,
    @JvmField val cvMessagesContainer: MaterialCardView,
    @JvmField val ibSpeaker: ImageButton,
    @JvmField val llMessagesContainer: LinearLayout,
    @JvmField val tvTime: ItemMessageTimeView
) : ViewBinding {
    override fun getRoot(): RelativeLayout = rootView
}
