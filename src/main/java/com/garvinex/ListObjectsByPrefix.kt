/*
 * Lists the objects in a bucket, optionally within a prefix folder. Each object is described as a
 * JSON object with key, isPrefix and a system block holding contentLength, created and expires.
 * The JSON texts are collected into a list, and the list's toString becomes the data string. MinIO
 * is used only when isDev and isGateway are both set, and the Storj project is used otherwise.
 * Exceptions are logged and become STORJ_EXCEPTION maps with "true" as data.
 */
package com.garvinex

import android.util.Log
import io.storj.ObjectListOption
import io.storj.StorjException
import java.io.Serializable
import java.util.Date
import org.json.JSONObject

internal suspend fun StorjHandler.listObjectsByPrefix(bucket: String, prefix: String): Map<String, Serializable?> {
    return try {
        val jsonObjectList = mutableListOf<String>()

        if (isDev && isGateway) {
            for (obj in minioClient.listObjects(bucket, if (prefix == "") null else "$prefix/", true)) {
                val objInfo = JSONObject()
                val systemInfo = JSONObject()
                // The key is made relative to the prefix folder, so "a/x.txt" under prefix "a"
                // becomes "x.txt".
                objInfo.put("key", obj.get().objectName().removePrefix("$prefix/"))
                objInfo.put("isPrefix", obj.get().isDir())
                systemInfo.put("contentLength", obj.get().objectSize())
                systemInfo.put("created", obj.get().lastModified())
                // The MinIO branch fills expires with a fixed Date(0L), so both branches produce
                // the same JSON shape.
                systemInfo.put("expires", Date(0L))
                objInfo.put("system", systemInfo)
                jsonObjectList.add(objInfo.toString())
            }
        }
        else {
            // system() is passed together with recursive() because the loop below reads
            // systemMetadata for every object.
            val objects = if (prefix == "") project.listObjects(
                    bucket, ObjectListOption.recursive(),
                    ObjectListOption.system()
            )
            else project.listObjects(
                    bucket, ObjectListOption.prefix("$prefix/"),
                    ObjectListOption.recursive(), ObjectListOption.system()
            )
            // use closes the iterator after the loop has read every object, also when it throws.
            objects.use {
                for (obj in objects) {
                    val objInfo = JSONObject()
                    val systemInfo = JSONObject()
                    objInfo.put("key", obj.key.removePrefix("$prefix/"))
                    objInfo.put("isPrefix", obj.isPrefix)
                    systemInfo.put("contentLength", obj.systemMetadata.contentLength)
                    systemInfo.put("created", obj.systemMetadata.created)
                    systemInfo.put("expires", obj.systemMetadata.expires)
                    objInfo.put("system", systemInfo)
                    jsonObjectList.add(objInfo.toString())
                }
            }
        }

        // List.toString puts brackets around the JSON texts and joins them with ", ", so the data
        // reads like a JSON array, for example [{...}, {...}]. An empty listing gives "[]".
        mapOf("type" to ResultType.SUCCESS, "data" to jsonObjectList.toString(), "message" to null, "cause" to null)
    } catch (storjEx: StorjException) {
        Log.e("KT Debug -> Storj objects by prefix : Error : ", storjEx.toString())

        mapOf("type" to ResultType.STORJ_EXCEPTION, "data" to "true", "message" to storjEx.message, "cause" to storjEx.cause)
    } catch (ex: Exception) {
        Log.e("KT Debug -> Storj objects by prefix : Error : ", ex.toString())

        mapOf("type" to ResultType.STORJ_EXCEPTION, "data" to "true", "message" to ex.message, "cause" to ex.cause)
    }
}
