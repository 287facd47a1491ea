package ai.lanromex.openbot.model.pojos.internal.engagement

/**
 * One item of the welcome panel: an image URL, a text, or a video URL.
 */
data class IWelcomeDataItem(
    val type: IWelcomeDataType,
    val data: String
) {
    enum class IWelcomeDataType {
        IMAGE,
        TEXT,
        VIDEO
    }
}
