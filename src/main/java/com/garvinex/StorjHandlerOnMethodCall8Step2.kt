package com.garvinex

import java.io.Serializable

/**
 * Follows:
 *     8
 *     Step (2 / 2)
 *
 * Passes the call result to [StorjHandler.handleReturn].
 */
internal suspend fun StorjHandler.storjHandlerOnMethodCall8Step2(handleResultCall: Map<String, Serializable?>) =
    handleReturn(handleResultCall)
