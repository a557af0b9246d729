/*
 * Passes the given result map unchanged to the handler's handleReturn.
 */
package com.garvinex

internal suspend fun StorjHandler.handleBucketsReturn(map: Map<String, Any?>) {
    handleReturn(map)
}
