/*
 * Lists the object keys of a bucket, optionally limited to a prefix folder, and returns them as
 * one comma-joined string in the result map. The MinIO client is used only when both isDev and
 * isGateway are set. Otherwise the Storj project lists recursively. Failures are logged and turned
 * into a STORJ_EXCEPTION map.
 */
package com.garvinex

import android.util.Log
import io.storj.ObjectListOption
import io.storj.StorjException
import java.io.Serializable

internal suspend fun StorjHandler.listObjectNames(bucket: String, prefix: String): Map<String, Serializable?> {
    return try {
        val objects: List<String>

        if (isDev && isGateway) {
            // An empty prefix turns into null, which means no filter. Otherwise "$prefix/" limits
            // the listing to that folder, so prefix "a" lists "a/x.txt".
            objects = minioClient.listObjects(bucket, if (prefix == "") null else "$prefix/", true).map {
                // removePrefix makes keys relative, so "a/x.txt" becomes "x.txt". With an empty
                // prefix only a leading "/" is stripped.
                it.get().objectName().removePrefix("$prefix/")
            }
        }
        else {
            val objectsIterator = if (prefix == "") project.listObjects(bucket, ObjectListOption.recursive())
            else project.listObjects(
                                        bucket, ObjectListOption.prefix("$prefix/"),
                                        ObjectListOption.recursive()
                                    )
            // use closes the iterator after map has read it, also when the listing throws.
            objects = objectsIterator.use {
                objectsIterator.map {
                    it.key.removePrefix("$prefix/")
                }
            }
        }

        Log.i("KT Debug -> Storj list objects : ", objects.toString())

        // ["x.txt", "y/z.txt"] becomes "x.txt,y/z.txt", and an empty listing gives an empty
        // string.
        mapOf("type" to ResultType.SUCCESS, "data" to objects.joinToString(","), "message" to null, "cause" to null)
    } catch (storjEx: StorjException) {
        Log.e("KT Debug -> Storj list objects : Error : ", storjEx.toString())

        mapOf("type" to ResultType.STORJ_EXCEPTION, "data" to "true", "message" to storjEx.message, "cause" to storjEx.cause)
    } catch (ex: Exception) {
        Log.e("KT Debug -> Storj list objects : Error : ", ex.toString())

        mapOf("type" to ResultType.STORJ_EXCEPTION, "data" to "true", "message" to ex.message, "cause" to ex.cause)
    }
}
