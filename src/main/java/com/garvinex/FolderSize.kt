/*
 * Adds up the byte sizes of the objects under a prefix, or of the whole bucket when the prefix is
 * empty. It returns the total as a decimal string in the data entry of the result map. The listing
 * is recursive on both client paths, so nested objects count. A failure anywhere discards the
 * partial sum and returns a STORJ_EXCEPTION map instead.
 */
package com.garvinex

import android.util.Log
import io.storj.ObjectIterator
import io.storj.ObjectListOption
import io.storj.StorjException
import java.io.Serializable

suspend fun StorjHandler.folderSize(bucket: String, prefix: String): Map<String, Serializable?> {

    return try {

        if (isDev && isGateway) {

            var size = 0L

            // An empty prefix becomes null and lists the whole bucket. Otherwise a trailing slash
            // is added, so "docs" matches "docs/a.txt" but not "docs2/a.txt".
            minioClient.listObjects(
                bucket, (if (prefix == "") null else "$prefix/"), true
            ).forEach {
                val objectSize = it.get().objectSize()
                size += objectSize
            }

            mapOf(
                "type" to ResultType.SUCCESS,
                "data" to size.toString(),
                "message" to null,
                "cause" to null
            )
        } else {
            val iterator: ObjectIterator

            // The project path makes the same choice: it adds no prefix option for an empty
            // prefix, and otherwise uses the prefix plus a slash.
            if (prefix == "") {
                iterator = project.listObjects(
                    bucket,
                    ObjectListOption.recursive(),
                    ObjectListOption.system()
                )
            } else {

                iterator = project.listObjects(
                    bucket,
                    ObjectListOption.prefix("$prefix/"),
                    ObjectListOption.recursive(),
                    ObjectListOption.system()
                )
            }

            // The total is a Long so large folders do not overflow an Int. For example, two
            // objects of 3 and 5 bytes give data "8".
            var size = 0L
            // The listing asks for system metadata, which is where contentLength comes from. use
            // closes it, also when the listing throws.
            iterator.use {
                for (objectInfo in iterator) {
                    val objectSize = objectInfo.systemMetadata.contentLength
                    size += objectSize
                }
            }

            mapOf(
                "type" to ResultType.SUCCESS,
                "data" to size.toString(),
                "message" to null,
                "cause" to null
            )
        }
    } catch (e: StorjException) {
        Log.e("KT Debug -> " + "Storj folder size : Error : ", e.toString())
        mapOf(
            "type" to ResultType.STORJ_EXCEPTION,
            "data" to "true",
            "message" to e.message,
            "cause" to e.cause
        )
    } catch (e: Exception) {
        Log.e("KT Debug -> " + "Storj folder size : Error : ", e.toString())
        mapOf(
            "type" to ResultType.STORJ_EXCEPTION,
            "data" to "true",
            "message" to e.message,
            "cause" to e.cause
        )
    }
}
