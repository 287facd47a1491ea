package ai.lanromex.openbot.view.customviews

import ai.lanromex.openbot.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ScrollView

/**
 * The view a host app puts in its screen: the bot's avatar below a scrolling welcome panel.
 * BotViewHelper fills it.
 */
class BotContainerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val botView: BotAvatarView?
    val welcomeData: WelcomeDataView?
    val welcomeDataContainer: ScrollView?

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_bot_container, this, false)
        addView(view)
        botView = view.findViewById(R.id.botView)
        welcomeData = view.findViewById(R.id.welcomeData)
        welcomeDataContainer = view.findViewById(R.id.welcomeDataContainer)
    }
}
