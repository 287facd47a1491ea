package ai.lanromex.openbot.model.pojos.internal.history

/**
 * A labelled text field of a chat form; value holds what the user typed.
 */
data class IFormTextItem(
    val label: String?,
    var value: String?
)
