/*
 * Holds one live-chat form's fields, plus a team value and a list of chat item ids to remove,
 * which is created on first use.
 */
package ai.lanromex.openbot.model.pojos.internal.livechat

data class ILiveChatForm(
    val displayField: Any?,
    val displayOutput: String?,
    val field: Any?,
    val formData: Any?,
    val inputMethod: String?,
    val inputType: String?,
    val settingId: String?,
    val value: Any?,
    var userTeam: String?,
    var chatItemIdsToRemove: ArrayList<String>?
) {

    /**
     * The list stays null until the first id is added, and duplicate ids are kept.
     */
    fun addChatItemsToRemove(uuid: String) {
        if (chatItemIdsToRemove == null) chatItemIdsToRemove = ArrayList()
        chatItemIdsToRemove?.add(uuid)
    }

    fun clearChatItemsToRemove() {
        chatItemIdsToRemove?.clear()
    }
}
