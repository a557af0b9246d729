/*
 * Creates a bucket and reports the outcome as a map of type, data, message and cause rather than
 * throwing. minioClient is used only when isDev and isGateway are both true; any other combination
 * goes to project.
 */
package com.garvinex

import android.util.Log
import io.storj.StorjException
import java.io.Serializable

suspend fun StorjHandler.createBucket(bucket: String): Map<String, Serializable?> {

    return try {

        if (isDev && isGateway) {
            minioClient.makeBucket(bucket)
        } else {
            project.createBucket(bucket)
        }
        mapOf(
            "type" to ResultType.SUCCESS,
            "data" to "true",
            "message" to null,
            "cause" to null
        )
    } catch (e: StorjException) {
        // Both catch branches produce STORJ_EXCEPTION with the exception's message and cause, so
        // callers tell failure apart by type.
        Log.e("KT Debug -> " + "Storj create bucket : Error : ", e.toString())
        mapOf(
            "type" to ResultType.STORJ_EXCEPTION,
            "data" to "true",
            "message" to e.message,
            "cause" to e.cause
        )
    } catch (e: Exception) {
        Log.e("KT Debug -> " + "Storj create bucket : Error : ", e.toString())
        mapOf(
            "type" to ResultType.STORJ_EXCEPTION,
            "data" to "true",
            "message" to e.message,
            "cause" to e.cause
        )
    }
}
