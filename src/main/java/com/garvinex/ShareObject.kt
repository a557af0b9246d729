/*
 * Produces a shareable value for one object and returns it in a map with type, data, message and
 * cause keys. When isDev and isGateway are both set, minioClient makes a presigned GET URL valid
 * for secondsToExpire. Otherwise serializedAccess is posted as JSON with public set to true, and
 * access_key_id is read from the reply. Every exception is logged and turned into a
 * STORJ_EXCEPTION map, so callers check the type key instead of catching.
 */
package com.garvinex

import android.util.Log
import com.fasterxml.jackson.databind.ObjectMapper
import io.storj.StorjException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.Serializable

/**
 * Shares an object: gets the access key id for it.
 */
internal suspend fun StorjHandler.shareObject(bucketName: String, objectKey: String, secondsToExpire: Int): Map<String, Serializable?> {
    try {
        val linkAccessKey: String
        if (isDev && isGateway) {
            linkAccessKey = minioClient.presignedGetObject(bucketName, objectKey, secondsToExpire)
        }
        else {
            var mapper = ObjectMapper()
            var on = mapper.createObjectNode()
            on.put("access_grant",serializedAccess)
            on.put("public",true)
            val JSON = "application/json; charset=utf-8".toMediaType()
            // The URL is the authService config value, or the fixed endpoint when that lookup
            // returns null; execute() blocks the calling thread until the reply arrives.
            val request = Request.Builder().url(Helper.getConfigValue(activity.applicationContext, "authService") ?: "https://auth.us1.storjshare.io/v1/access").post(on.toString().toRequestBody(JSON)).build()
            var res = client.newCall(request).execute().body
            // A null body fails the !! check. A reply without access_key_id makes get return null,
            // so textValue throws. Both end in the generic catch below.
            linkAccessKey = mapper.readTree(res!!.string()).get("access_key_id").textValue()
        }
        return mapOf(
            "type" to ResultType.SUCCESS,
            "data" to linkAccessKey,
            "message" to null,
            "cause" to null,
        )
        } catch (e: StorjException) {
            Log.e("KT Debug -> Storj Object share : Error : ", e.toString())
            return mapOf(
                    "type" to ResultType.STORJ_EXCEPTION, "data" to "true",
                    "message" to e.message, "cause" to e.cause
            )
        } catch (e: Exception) {
            Log.e("KT Debug -> Storj Object share : Error : ", e.toString())
            return mapOf(
                    "type" to ResultType.STORJ_EXCEPTION, "data" to "true",
                    "message" to e.message, "cause" to e.cause
            )
        }
}
