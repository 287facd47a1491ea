/*
 * Names the two kinds of live-chat media upload failure: network or server.
 */
package ai.lanromex.openbot.model.pojos.internal.livechat

enum class ILiveChatMediaUploadFailure {
    NETWORK_FAILURE,
    SERVER_FAILURE
}
