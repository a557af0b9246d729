/*
 * Forwards a folder-size result map straight to handleReturn and does nothing else.
 */
package com.garvinex

import java.io.Serializable

suspend fun StorjHandler.folderSizeReturn(result: Map<String, Serializable?>) {
    return handleReturn(result)
}
