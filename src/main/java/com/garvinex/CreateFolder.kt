/*
 * Makes a folder appear in a bucket by writing an empty object named .file_placeholder under the
 * given prefix. It uses minioClient when isDev and isGateway both hold and project otherwise.
 * Failures are caught and returned as the same four-key result map the other operations use.
 */
package com.garvinex

import android.util.Log
import io.storj.StorjException
import java.io.ByteArrayInputStream
import java.io.Serializable

suspend fun StorjHandler.createFolder(bucket: String, prefix: String): Map<String, Serializable?> {

    return try {

        // An empty placeholder object makes the folder exist
        if (isDev && isGateway) {
            // The key is the prefix plus a slash, so prefix "photos" gives
            // "photos/.file_placeholder", and an empty prefix gives "/.file_placeholder".
            minioClient.putObject(
                bucket, "$prefix/.file_placeholder",
                ByteArrayInputStream(ByteArray(0)),
                null, null
            )
        } else {
            // The same key is built here, so both paths create the same placeholder name.
            project.uploadObject(bucket, "$prefix/.file_placeholder").commit()
        }

        mapOf(
            "type" to ResultType.SUCCESS,
            "data" to "true",
            "message" to null,
            "cause" to null
        )
    } catch (e: StorjException) {
        Log.e("KT Debug -> " + "Storj create folder : Error : ", e.toString())
        mapOf(
            "type" to ResultType.STORJ_EXCEPTION,
            "data" to "true",
            "message" to e.message,
            "cause" to e.cause
        )
    } catch (e: Exception) {
        Log.e("KT Debug -> " + "Storj create folder : Error : ", e.toString())
        mapOf(
            "type" to ResultType.STORJ_EXCEPTION,
            "data" to "true",
            "message" to e.message,
            "cause" to e.cause
        )
    }
}
