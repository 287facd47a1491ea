/*
 * Renders one tabular value item into views that a subclass passes in: it colors the cards, shows
 * the map and its divider only when the item has both coordinates, rebuilds the rows as "key:
 * value" text with a bold key, and binds the time. Each view is a nullable parameter, and any that
 * is null is skipped. Rows come from the item's values in order, with a divider between each pair
 * of rows and none after the last.
 */
package app.tabular

import ai.lanromex.openbot.R
import ai.lanromex.openbot.model.pojos.internal.chat.ITabularValueItem
import ai.lanromex.openbot.view.customviews.HorizontalDividerView
import ai.lanromex.openbot.view.customviews.ItemMessageTimeView
import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.google.android.gms.maps.MapView
import com.google.android.material.card.MaterialCardView

abstract class AbstractTabularValueView(context: Context) : FrameLayout(context) {

    fun bindValues(
        ll: MaterialCardView?,
        value: CardView?,
        tvValues: LinearLayout?,
        mapView: MapView?,
        divider: HorizontalDividerView?,
        ivTime: ItemMessageTimeView?,
        item: ITabularValueItem?,
        iconsColor: Int,
        backgroundColor: Int
    ) {
        ll?.setCardBackgroundColor(backgroundColor)
        value?.setCardBackgroundColor(backgroundColor)
        if(item?.latitude == null || item?.longitude == null) {
            mapView?.visibility = GONE
            divider?.visibility = GONE
        } else {
            mapView?.visibility = VISIBLE
            divider?.visibility = VISIBLE
            divider?.setColor(ContextCompat.getColor(
                context,
                R.color.tabular_value_border
            ))
        }
        // Clears the rows from an earlier bind first, so binding the same view again replaces the
        // rows instead of adding to them.
        tvValues?.removeAllViews()
        // Counts the rows still to add. Three values give row, divider, row, divider, row, because
        // size reaches 0 after the last row.
        var size = item?.values?.size ?: 0
        item?.values?.forEach {
            val itemView = TabularValueItemView(context)
            itemView.binding?.tvValue?.setTextColor(iconsColor)
            var value: CharSequence = it.value
            // If parsing fails, the raw key is shown
            val title: CharSequence = try {
                val parsedTitle = HtmlCompat.fromHtml(it.key, HtmlCompat.FROM_HTML_MODE_LEGACY).trimEnd()
                // The value is parsed only after the key parses. If the key fails, the value stays
                // raw. If the value fails, the key also falls back to raw, because the whole block
                // goes to the catch.
                value = HtmlCompat.fromHtml(it.value, HtmlCompat.FROM_HTML_MODE_LEGACY).trimEnd()
                parsedTitle
            } catch (e: Exception) {
                it.key
            }
            val spannableString = SpannableString("$title: $value")

            // The end index of title.length + 1 makes the bold cover the key and its colon. For
            // "Name" it spans 0 to 5, which is "Name:".
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                0, title.length + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            itemView.binding?.tvValue?.text = spannableString
            tvValues?.addView(itemView)
            size -= 1
            if(size > 0) {
                val itemDivider = HorizontalDividerView(context)
                itemDivider.setColor(ContextCompat.getColor(
                    context,
                    R.color.tabular_value_border
                ))
                tvValues?.addView(itemDivider)
            }
        }
        ivTime?.bindTime(item?.date, false)
    }
}
