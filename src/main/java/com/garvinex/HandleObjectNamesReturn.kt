/*
 * Passes the given result map unchanged to the handler's handleReturn.
 */
package com.garvinex

import java.io.Serializable

internal suspend fun StorjHandler.handleObjectNamesReturn(map: Map<String, Serializable?>) {
    handleReturn(map)
}
