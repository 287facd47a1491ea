package ai.lanromex.openbot.model.pojos.internal.chat

/**
 * One entry of a tabular drop-down. The adapter shows toString(), so it returns the title.
 */
data class ITabularDropDownItem(
    val title: String
) {
    override fun toString(): String = title
}
