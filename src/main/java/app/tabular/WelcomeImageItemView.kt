package app.tabular

import ai.lanromex.openbot.R
import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide

/**
 * Image item of the welcome panel.
 */
class WelcomeImageItemView(context: Context) : AppCompatImageView(context) {

    init {
        adjustViewBounds = true
    }

    fun setData(url: String?) {
        Glide.with(this).load(url).placeholder(R.color.image_loader_bg).into(this)
    }
}
