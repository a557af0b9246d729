/*
 * Lists bucket names and wraps them in a map with type, data, message and cause keys. It uses the
 * MinIO client when isGateway is set and the Storj project otherwise. Errors are logged and
 * returned in the same map shape with the STORJ_EXCEPTION type and "true" as data, so callers get
 * a map instead of an exception.
 */
package com.garvinex

import android.util.Log
import io.storj.StorjException

internal suspend fun StorjHandler.listBucketsResult(): Map<String, Any?> {
    return try {
        if (isGateway) {
            val buckets = minioClient.listBuckets()
            val bucketNames: List<String> = buckets.map { it.name() }

            mapOf("type" to ResultType.SUCCESS, "data" to bucketNames, "message" to null, "cause" to null)
        } else {
            val bucketsIterator = project.listBuckets()
            // use closes the iterator once map has copied all names, also when the listing throws.
            val bucketList =
                    bucketsIterator.use { bucketsIterator.map { it.name } }

            mapOf("type" to ResultType.SUCCESS, "data" to bucketList, "message" to null, "cause" to null)
        }
    } catch (storjEx: StorjException) {
        Log.e("KT Debug -> Storj List Bucket : Error : ", storjEx.toString())

        mapOf("type" to ResultType.STORJ_EXCEPTION, "data" to "true", "message" to storjEx.message, "cause" to storjEx.cause)
    } catch (ex: Exception) {
        Log.e("KT Debug -> Storj List Bucket : Error : ", ex.toString())

        mapOf("type" to ResultType.STORJ_EXCEPTION, "data" to "true", "message" to ex.message, "cause" to ex.cause)
    }
}
