package ai.lanromex.openbot.model.pojos.internal.chat

/**
 * A tabular item that holds drop-down fields; passed along as a view tag.
 */
class ITabularInfoItem
