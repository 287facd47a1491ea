package ai.lanromex.openbot.model.pojos.internal.history

/**
 * A button of a chat form.
 */
data class IFormButtonItem(
    val labelName: String?,
    val disableAfterClick: Boolean?,
    val isSubmitted: Boolean,
    val isLoading: Boolean
)
