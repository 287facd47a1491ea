package ai.lanromex.openbot.model.pojos.internal.chat

import java.util.Date

/**
 * Key/value rows shown in order, with an optional location and a time.
 */
data class ITabularValueItem(
    val latitude: Double?,
    val longitude: Double?,
    val values: Map<String, String>?,
    val date: Date?
)
