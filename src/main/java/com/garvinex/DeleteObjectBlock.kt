/*
 * Deletes either one object or every object under a folder prefix, and reports the outcome as a
 * map with type, data, message and cause keys. The gateway client is used only when the handler is
 * both in dev mode and a gateway; every other combination goes through the Storj project. Any
 * exception ends the deletion at that point and is returned as a STORJ_EXCEPTION result instead of
 * being rethrown, so objects removed before the failure stay removed.
 */
package com.garvinex

import android.util.Log
import io.storj.ObjectIterator
import io.storj.ObjectListOption
import io.storj.StorjException
import java.io.Serializable

suspend fun deleteObjectBlock(handler:StorjHandler, isFolder: Boolean, bucket: String?, objectKey:String): Map<String, Serializable?> {
    try {
        if (handler.isDev && handler.isGateway) {
            if (isFolder) {
                // The trailing slash limits a folder to its own contents: objectKey "docs" lists
                // "docs/a.txt" and "docs/sub/b.txt" (recursive), but not "docsX/c.txt".
                val results = handler.minioClient.listObjects(bucket, objectKey + "/", true)
                for (result in results) {
                    // result.get() can throw for a failed listing entry; that lands in the generic
                    // Exception catch below.
                    handler.minioClient.removeObject(
                        bucket,
                        result.get().objectName()
                    )

                }
            } else {
                handler.minioClient.removeObject(bucket, objectKey)
            }
        } else {
            if (isFolder) {
                val opts = arrayOf(
                    ObjectListOption.prefix(objectKey + "/"),
                    ObjectListOption.recursive()
                )
                val objects: ObjectIterator = handler.project.listObjects(bucket, *opts)
                // use closes the iterator after the whole loop, also when a delete throws.
                objects.use {
                    for (obj in objects) {
                        handler.project.deleteObject(bucket, obj.key)
                    }
                }
            } else {
                handler.project.deleteObject(bucket, objectKey)
            }
        }
        // data is "true" in all three returns of this function, so callers tell success from
        // failure only by type.
        return mapOf(
            "type" to ResultType.SUCCESS,
            "data" to "true",
            "message" to null,
            "cause" to null
        )
    }
    catch(err: StorjException)
    {
        Log.e("KT Debug -> Storj delete object : Error : ", err.toString())
        return mapOf(
            "type" to ResultType.STORJ_EXCEPTION,
            "data" to "true",
            "message" to err.message,
            "cause" to err.cause
        )
    }
    catch (err: Exception) {
        // Errors that are not StorjException are still reported with the STORJ_EXCEPTION type.
        Log.e("KT Debug -> Storj delete object : Error : ", err.toString())
        return mapOf(
            "type" to ResultType.STORJ_EXCEPTION,
            "data" to "true",
            "message" to err.message,
            "cause" to err.cause
        )
    }
}
