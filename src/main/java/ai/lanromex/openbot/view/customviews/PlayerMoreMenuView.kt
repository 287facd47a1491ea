package ai.lanromex.openbot.view.customviews

import databinding.PlayerMoreMenuBinding
import ai.lanromex.openbot.R
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.PopupMenu
import androidx.viewbinding.ViewBindings

/**
 * Represents the more menu view for a video player.
 * This class is a part of the custom view hierarchy and is used to display a menu with options related to the video player.
 * The menu can be opened by clicking a button within the view.
 * The class provides a method for setting data and a method for showing the menu.
 *
 * @param context The context in which this view is created.
 * @param attrs The attributes of the XML tag that is inflating the view.
 * @param defStyleAttr An attribute in the current theme that contains a reference to a style resource that supplies default values for the view.
 */
class PlayerMoreMenuView : FrameLayout {
    var binding: PlayerMoreMenuBinding? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    interface PlayerMoreMenuClickListener {
        fun onDownloadClick()
    }

    fun initView(context: Context) {
        // Inflated with this as parent but not attached, so the root keeps its XML layout params
        // and is added exactly once below.
        val root = LayoutInflater.from(context).inflate(R.layout.view_exoplayer_more_menu, this, false)
        addView(root)
        val id = R.id.ib_more
        // Construction fails, naming the missing button's resource, rather than leaving binding
        // unset.
        val button = ViewBindings.findChildViewById<ImageButton>(root, id)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
        // The layout's root must be a FrameLayout, or this cast throws.
        binding = PlayerMoreMenuBinding(root as FrameLayout, button)
    }

    fun setData(playerMoreMenuClickListener: PlayerMoreMenuClickListener) {
        // Replaces any earlier listener. Until setData is called, tapping the button does nothing.
        binding?.ibMore?.setOnClickListener { view -> showMenu(this, playerMoreMenuClickListener, view) }
    }

    companion object {
        private fun handleMenuItemClick(listener: PlayerMoreMenuClickListener, item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.menu_download -> listener.onDownloadClick()
            }
            // Every item click is consumed, but only menu_download reaches the listener.
            return true
        }

        private fun showMenu(view: PlayerMoreMenuView, playerMoreMenuClickListener: PlayerMoreMenuClickListener, itemView: View) {
            val popup = PopupMenu(view.context, itemView, Gravity.END)
            popup.menuInflater.inflate(R.menu.video_player_menu, popup.menu)
            popup.show()
            // Setting this after show is still in time, since item clicks arrive later on the main
            // thread.
            popup.setOnMenuItemClickListener { item -> handleMenuItemClick(playerMoreMenuClickListener, item) }
        }
    }
}
