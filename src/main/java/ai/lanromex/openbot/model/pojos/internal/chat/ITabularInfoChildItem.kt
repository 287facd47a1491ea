package ai.lanromex.openbot.model.pojos.internal.chat

/**
 * A drop-down field of a tabular item: its entries and the position last picked.
 */
data class ITabularInfoChildItem(
    var selectedPosition: Int,
    val items: List<ITabularDropDownItem>?
)
