/*
 * Passes a result map unchanged to handler.handleReturn, adding nothing of its own.
 */
package com.garvinex

import java.io.Serializable

suspend fun handleReturnBlock(handler:StorjHandler,result:Map<String, Serializable?>) {
    handler.handleReturn(result)
}
