package com.garvinex

import java.io.Serializable

/**
 * Follows:
 *     9 - Share object (get the access key id).
 *     Step (2 / 2)
 *
 * Passes the call result to [StorjHandler.handleReturn].
 */
internal suspend fun StorjHandler.storjHandlerOnMethodCall9Step2(handleResultCall: Map<String, Serializable?>) =
    handleReturn(handleResultCall)
