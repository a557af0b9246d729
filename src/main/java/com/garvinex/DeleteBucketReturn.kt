/*
 * Forwards a delete-bucket result map straight to handleReturn and does nothing else.
 */
package com.garvinex

import java.io.Serializable

suspend fun StorjHandler.deleteBucketReturn(result: Map<String, Serializable?>) {
    return handleReturn(result)
}
