package ai.lanromex.openbot.model.pojos.internal.common

/**
 * An image to show: a String URL or a Bitmap.
 */
data class IViewImageData(
    val imageSource: Any?
)
