package ai.lanromex.openbot.model.pojos.internal.chat

/**
 * A chat form; passed along as a view tag.
 */
class IChatFormItem
