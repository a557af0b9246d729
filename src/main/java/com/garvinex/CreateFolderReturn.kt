package com.garvinex

import java.io.Serializable

/**
 * Passes the createFolder result map to handleReturn unchanged.
 */
internal suspend fun StorjHandler.createFolderReturn(result: Map<String, Serializable?>) =
    handleReturn(result)
