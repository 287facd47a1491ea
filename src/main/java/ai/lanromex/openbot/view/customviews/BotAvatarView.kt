package ai.lanromex.openbot.view.customviews

import ai.lanromex.openbot.R
import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.bumptech.glide.Glide

/**
 * The bot's avatar: its image, a progress bar while loading, and a retry view after an error.
 */
class BotAvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val ivBot: ImageView
    val progressBar: ProgressBar
    val errorView: View

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_bot_avatar, this, false)
        addView(view)
        ivBot = view.findViewById(R.id.ivBot)
        progressBar = view.findViewById(R.id.progressBar)
        errorView = view.findViewById(R.id.tvRetry)
    }

    fun setImageClickListener(listener: () -> Unit) {
        ivBot.setOnClickListener { listener() }
    }

    /**
     * The listener's answer tells whether the long click is consumed.
     */
    fun setImageLongClickListener(listener: () -> Boolean) {
        ivBot.setOnLongClickListener { listener() }
    }

    fun setErrorRetryClickListener(listener: () -> Unit) {
        errorView.setOnClickListener { listener() }
    }

    fun setLoading(isLoading: Boolean) {
        progressBar.visibility = if (isLoading) VISIBLE else GONE
    }

    fun setImage(url: String) {
        Glide.with(this).load(url).placeholder(R.color.image_loader_bg).into(ivBot)
    }

    fun setErrorView(isError: Boolean) {
        errorView.visibility = if (isError) VISIBLE else GONE
    }

    /**
     * Sizes the image to the bot's dimensions, given in dp.
     */
    fun setBotDimensions(size: Size) {
        val density = resources.displayMetrics.density
        ivBot.layoutParams = ivBot.layoutParams.apply {
            width = (size.width * density).toInt()
            height = (size.height * density).toInt()
        }
    }
}
