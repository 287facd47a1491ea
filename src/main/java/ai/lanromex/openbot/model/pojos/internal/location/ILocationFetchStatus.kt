/*
 * Lists the outcomes of a location fetch: permission result, disabled service, or failure.
 */
package ai.lanromex.openbot.model.pojos.internal.location

enum class ILocationFetchStatus {
    PERMISSION_GRANTED,
    PERMISSION_DENIED,
    SERVICE_NOT_ENABLED,
    FETCHING_FAILED
}
