/*
 * Sets up the handler's storage connection in one of two modes, chosen by whether serializedAccess
 * is empty. With no access it switches to gateway mode, building a MinioClient and an Exchange
 * over that client. Otherwise it creates an Uplink, parses the access, opens a project and
 * inspects the access JSON. From that JSON it fills storeMap with a prefix per bucket and one
 * merged set of caveat flags, then calls setSharePreferences and builds an Exchange over the
 * project. Every failure is caught and returned as a STORJ_EXCEPTION result map.
 */
package com.garvinex

import android.util.Log
import com.fasterxml.jackson.databind.ObjectMapper
import com.minio.minio_android.MinioClient
import io.storj.Access
import io.storj.StorjException
import io.storj.Uplink
import io.storj.UplinkOption
import java.io.Serializable

suspend fun initStorjBlock(
    handler: StorjHandler,
    satelliteAddress: String,
    passphrase: String?
): Map<String, Serializable?> {
    try {
        // Only an exactly empty serializedAccess selects gateway mode; any other text, even
        // blanks, goes to Access.parse.
        if (handler.serializedAccess == ""){
            // Gateway hosting initialization
            handler.isGateway  = true
            handler.minioClient = MinioClient(
                satelliteAddress,
                handler.serializedApiKey,
                passphrase
            )

            // The Exchange gets only the MinIO client here, while the other branch gives it only
            // the project.
            handler.exchange = Exchange(
                handler.activity.applicationContext,
                minioClient = handler.minioClient
            )
        }
        else{
            // isGateway is set in both branches, so a re-initialisation with an access leaves
            // gateway mode even if an earlier call entered it.
            handler.isGateway = false
            // Initialize the uplink
            handler.uplink = Uplink(UplinkOption.tempDir(handler.activity.cacheDir.path))
            // Initialisation of access...
            handler.access = Access.parse(handler.serializedAccess)
            // The project needs the parsed access, and deleteObjectBlock uses it whenever gateway
            // mode is off.
            handler.project = handler.uplink.openProject(handler.access);
            // Get access info and put it in the object store map
             val jsonString:String = handler.access.inspect()

            // Only its size is logged: the inspected access holds the API key and encryption data.
            Log.i("KT Debug -> Storj Dev Init result : inspect : ", "${jsonString.length} characters")

            // Clearing first drops entries from an earlier initialisation, and it makes the caveat
            // merge below start with no Access_Caveats entry.
            handler.storeMap.clear()
            val mapper = ObjectMapper()
            val json = mapper.readTree(jsonString)
            // Get the encryption access store entries
            if (json.has("encryption_access")) {
                val encryptionAccess = json.get("encryption_access")
                if (encryptionAccess.has("store_entries")) {
                    val storeEntries = encryptionAccess.get("store_entries")
                    // Each entry with unencrypted_path maps its bucket to {prefix: path}. A later
                    // entry for the same bucket overwrites an earlier one: ("photos","a/") then
                    // ("photos","b/") leaves photos -> {prefix=b/}.
                    for (item in storeEntries){
                        if (item.has("unencrypted_path")){
                            val map = mutableMapOf<String, Any?>()
                            map.put("prefix",item.get("unencrypted_path").asText())
                            Log.i("KT Debug -> Store Entries : ",map.toString())
                            // If an entry has unencrypted_path but no bucket, get returns null and
                            // asText throws, which ends in the generic catch.
                            handler.storeMap.put(item.get("bucket").asText(),map)
                        }
                    }
                }
            }
            // Get caveats
            if(json.has("macaroon")){
                val macaroon = json.get("macaroon")
                if(macaroon.has("caveats")){
                    val caveats = macaroon.get("caveats")

                    // Each caveat yields three flags, and a flag missing from that caveat counts
                    // as false.
                    for (caveat in caveats){
                        val disallowWrites =  if(caveat.has("disallow_writes")){
                            caveat.get("disallow_writes").asBoolean()
                        } else{
                            false
                        }
                        val disallowDeletes =  if(caveat.has("disallow_deletes")){
                            caveat.get("disallow_deletes").asBoolean()
                        } else{
                            false
                        }
                        val disallowList =  if(caveat.has("disallow_list")){
                            caveat.get("disallow_list").asBoolean()
                        } else{
                            false
                        }

                        // Example: caveat 1 {disallow_writes:true} gives {writes=true,
                        // deletes=false, list=false}; caveat 2 {disallow_list:true} then gives
                        // {writes=true, deletes=false, list=true}.
                        val map = mutableMapOf<String, Any?>()

                        // Merge with the caveats already collected: a restriction set by any caveat stays set
                        map.put(
                            "disallow_writes",
                            if(handler.storeMap.containsKey("Access_Caveats")){
                                // The stored value was written by the previous caveat in this
                                // loop, so it is always a Boolean here.
                                if(handler.storeMap["Access_Caveats"]!!["disallow_writes"] as Boolean || disallowWrites){
                                    true
                                }
                                else{
                                    false
                                }
                            }else{
                                if(disallowWrites){
                                    true
                                }
                            else{
                                    false
                                }}
                        )
                        map.put(
                            "disallow_deletes",
                            if(handler.storeMap.containsKey("Access_Caveats")){
                                if(handler.storeMap["Access_Caveats"]!!["disallow_deletes"] as Boolean || disallowDeletes){
                                    true
                                }
                                else{
                                    false
                                }
                            }else{
                                if(disallowDeletes){
                                    true
                                }
                            else{
                                    false
                                }}
                        )
                        map.put(
                            "disallow_list",
                            if(handler.storeMap.containsKey("Access_Caveats")){
                                if(handler.storeMap["Access_Caveats"]!!["disallow_list"] as Boolean || disallowList){
                                    true
                                }
                                else{
                                    false
                                }
                            }else{
                                if(disallowList){
                                    true
                                }
                            else{
                                    false
                                }}
                        )
                        Log.i("KT Debug -> Caveats : ", map.toString())
                        // The whole merged map replaces the previous one, carrying the flags
                        // forward to the next caveat.
                        handler.storeMap.put("Access_Caveats",map)
                    }
                }
            }
            Log.d("KT Debug -> Response Body : ", handler.storeMap.toString())
            // Share rights from the config
            handler.setSharePreferences()
            // Initialise the exchange object
            handler.exchange = Exchange(
                handler.activity.applicationContext,
                project = handler.project
            )
        }

        // data is "true" in every return, so callers must read type to tell success from failure.
        return mapOf("type" to ResultType.SUCCESS, "data" to "true", "message" to null,"cause" to null)
    } catch (err: StorjException) {
        Log.e("KT Debug -> Storj Dev Init result : Error : ", err.toString())
        return mapOf(
            "type" to ResultType.STORJ_EXCEPTION,
            "data" to "true",
            "message" to err.message,
            "cause" to err.cause
        )
    } catch (err: Exception) {
        // JSON parsing errors and other non-Storj failures are also reported with the
        // STORJ_EXCEPTION type.
        Log.e("KT Debug -> Storj Dev Init result : Error : ", err.toString())
        return mapOf(
            "type" to ResultType.STORJ_EXCEPTION,
            "data" to "true",
            "message" to err.message,
            "cause" to err.cause
        )
    }
}
