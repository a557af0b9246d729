package com.garvinex

import java.io.Serializable

/**
 * Passes the shareObject result map to handleReturn unchanged.
 */
internal suspend fun StorjHandler.shareObjectReturn(result: Map<String, Serializable?>) =
    handleReturn(result)
