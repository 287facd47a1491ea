/*
 * Wraps an image button that, once armed by setPlaybackSpeed, opens a popup of eight fixed speeds
 * from 0.25 to 2 and reports the picked one to a listener. Construction inflates the layout and
 * builds the binding. setPlaybackSpeed stores the current speed and installs the click handler, so
 * no menu opens before it is called. On click, the stored speed decides which item is shown
 * checked, and a picked item is passed to the listener without changing the stored speed.
 */
package ai.lanromex.openbot.view.customviews

import databinding.PlaybackSpeedMenuBinding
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
 * A custom view that displays a playback speed menu for a video player.
 *
 * This view extends FrameLayout and inflates its layout into a PlaybackSpeedMenuBinding.
 * It allows the user to select the playback speed of the video
 *
 * @param context, attrs, defStyleAttr FrameLayout Constructors
 *
 *
 */
class PlaybackSpeedMenu : FrameLayout {

    /**
     * Stays null only if initView did not finish; initView throws when the button is missing, so a
     * constructed view always has it set.
     */
    var binding: PlaybackSpeedMenuBinding? = null
    /**
     * Read when the popup opens, to tick the matching item; it changes only through
     * setPlaybackSpeed, not through a pick in the menu.
     */
    var playbackSpeed: Float = 1.0f

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    interface PlaybackSpeedListener {
        fun onSpeedSelected(speed: Float)
    }

    fun initView(context: Context) {
        // Inflated with attachToRoot false so that the layout's own root is returned and then
        // added by hand, which lets it be cast to FrameLayout below.
        val root = LayoutInflater.from(context).inflate(R.layout.view_playback_speed_menu, this, false)
        addView(root)
        val id = R.id.ib_playback_speed
        val button = ViewBindings.findChildViewById<ImageButton>(root, id)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
        binding = PlaybackSpeedMenuBinding(root as FrameLayout, button)
    }

    fun setPlaybackSpeed(speed: Float, listener: PlaybackSpeedListener) {
        playbackSpeed = speed
        binding?.ibPlaybackSpeed?.setOnClickListener { view -> showSpeedMenu(this, listener, view) }
    }

    companion object {
        /**
         * Returns true for every item, so the click counts as handled even when the id matches
         * none of the eight branches and the listener is not called.
         */
        private fun handleMenuItemClick(listener: PlaybackSpeedListener, item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.speed_point_two_five -> listener.onSpeedSelected(0.25f)
                R.id.speed_point_five -> listener.onSpeedSelected(0.5f)
                R.id.speed_point_seven_five -> listener.onSpeedSelected(0.75f)
                R.id.speed_normal -> listener.onSpeedSelected(1f)
                R.id.speed_one_point_two_five -> listener.onSpeedSelected(1.25f)
                R.id.speed_one_point_five -> listener.onSpeedSelected(1.5f)
                R.id.speed_one_point_seven_five -> listener.onSpeedSelected(1.75f)
                R.id.speed_two -> listener.onSpeedSelected(2f)
            }
            return true
        }

        private fun showSpeedMenu(view: PlaybackSpeedMenu, playbackSpeedListener: PlaybackSpeedListener, itemView: View) {
            val popup = PopupMenu(view.context, itemView, Gravity.END)
            popup.menuInflater.inflate(R.menu.video_playback_speed_menu, popup.menu)

            // Exact float match: a stored speed such as 1.1f matches no branch, and the menu opens
            // with nothing checked.
            when (view.playbackSpeed){
                0.25f -> popup.menu.findItem(R.id.speed_point_two_five)?.isChecked = true
                0.5f -> popup.menu.findItem(R.id.speed_point_five)?.isChecked = true
                0.75f -> popup.menu.findItem(R.id.speed_point_seven_five)?.isChecked = true
                1f -> popup.menu.findItem(R.id.speed_normal)?.isChecked = true
                1.25f -> popup.menu.findItem(R.id.speed_one_point_two_five)?.isChecked = true
                1.5f -> popup.menu.findItem(R.id.speed_one_point_five)?.isChecked = true
                1.75f -> popup.menu.findItem(R.id.speed_one_point_seven_five)?.isChecked = true
                2f -> popup.menu.findItem(R.id.speed_two)?.isChecked = true
            }

            popup.show()
            popup.setOnMenuItemClickListener { item -> handleMenuItemClick(playbackSpeedListener, item) }
        }
    }
}
