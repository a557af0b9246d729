/*
 * Empties a bucket object by object and then deletes it, so the bucket delete runs only after
 * every listed object has been removed. The listing is recursive on both paths, so objects under
 * nested prefixes are removed too. isDev and isGateway choose the client. Any exception stops the
 * work and comes back as a STORJ_EXCEPTION result map.
 */
package com.garvinex

import android.util.Log
import io.storj.ObjectListOption
import io.storj.StorjException
import java.io.Serializable

suspend fun StorjHandler.deleteBucket(bucket: String): Map<String, Serializable?> {

    return try {

        if (isDev && isGateway) {
            // The true argument makes this listing recursive, which matches
            // ObjectListOption.recursive() on the project path.
            minioClient.listObjects(bucket, null, true).forEach { item ->
                minioClient.removeObject(bucket, item.get().objectName())
            }
            minioClient.removeBucket(bucket)
        } else {

            val files =
                project.listObjects(bucket, ObjectListOption.recursive())

            // use closes the listing, also when a delete throws.
            files.use {
                // A failed delete throws out of the loop, so objects already deleted stay deleted
                // and the bucket is left in place.
                files.forEach { file ->
                    project.deleteObject(bucket, file.key)
                }
            }
            project.deleteBucket(bucket)
        }
        mapOf(
            "type" to ResultType.SUCCESS,
            "data" to "true",
            "message" to null,
            "cause" to null
        )
    } catch (e: StorjException) {
        Log.e("KT Debug -> " + "Storj delete bucket : Error : ", e.toString())
        mapOf(
            "type" to ResultType.STORJ_EXCEPTION,
            "data" to "true",
            "message" to e.message,
            "cause" to e.cause
        )
    } catch (e: Exception) {
        Log.e("KT Debug -> " + "Storj delete bucket : Error : ", e.toString())
        mapOf(
            "type" to ResultType.STORJ_EXCEPTION,
            "data" to "true",
            "message" to e.message,
            "cause" to e.cause
        )
    }
}
