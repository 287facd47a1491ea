package ai.lanromex.openbot.view.customviews

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.Date

/**
 * Shows the time of a chat item.
 */
class ItemMessageTimeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    /**
     * Hidden when hideTime is true or there is no date; else the time in the device's format.
     */
    fun bindTime(date: Date?, hideTime: Boolean?) {
        if (hideTime == true || date == null) {
            visibility = GONE
            return
        }
        visibility = VISIBLE
        text = DateFormat.getTimeFormat(context).format(date)
    }
}
