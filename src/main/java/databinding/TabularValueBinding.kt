package databinding

import ai.lanromex.openbot.R
import ai.lanromex.openbot.view.customviews.HorizontalDividerView
import ai.lanromex.openbot.view.customviews.ItemMessageTimeView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.google.android.gms.maps.MapView
import com.google.android.material.card.MaterialCardView

class TabularValueBinding(
    private val rootView: MaterialCardView,
    @JvmField val ll: MaterialCardView,
    @JvmField val value: CardView,
    @JvmField val tvValues: LinearLayout,
    @JvmField val mapView: MapView,
    @JvmField val divider: HorizontalDividerView,
    @JvmField val ivTime: ItemMessageTimeView
) : ViewBinding {
    override fun getRoot(): MaterialCardView = rootView

    companion object {
        /**
         * Inflates view_tabular_value, adding it to parent when attachToParent is true.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TabularValueBinding {
            val root = inflater.inflate(R.layout.view_tabular_value, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            // The root is the MaterialCardView `ll` itself; the others are looked up inside it.
            val ll = root as MaterialCardView
            // Remembers which child view is looked up, for the error message
            var missingId = R.id.value
            val value = ViewBindings.findChildViewById<CardView>(root, missingId)
            if (value != null) {
                missingId = R.id.tvValues
                val tvValues = ViewBindings.findChildViewById<LinearLayout>(root, missingId)
                if (tvValues != null) {
                    missingId = R.id.mapView
                    val mapView = ViewBindings.findChildViewById<MapView>(root, missingId)
                    if (mapView != null) {
                        missingId = R.id.divider
                        val divider = ViewBindings.findChildViewById<HorizontalDividerView>(root, missingId)
                        if (divider != null) {
                            missingId = R.id.ivTime
                            val ivTime = ViewBindings.findChildViewById<ItemMessageTimeView>(root, missingId)
                            if (ivTime != null) {
                                return TabularValueBinding(ll, ll, value, tvValues, mapView, divider, ivTime)
                            }
                        }
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
        }
    }
}
