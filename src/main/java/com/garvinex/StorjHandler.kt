/*
 * Connects a Flutter method channel to the Storj uplink library. onMethodCall switches on the
 * method name and reads the call's arguments. It then either answers at once or launches a
 * coroutine whose map result goes back through handleReturn on the main thread. storj_init_user or
 * storj_init_dev has to run first, because the other branches read lateinit state such as project,
 * exchange, bucketName and fixedPrefix. In user mode the object-path branches root their prefix
 * under fixedPrefix, while in dev mode a bucket's storeMap entry may supply that root instead.
 */
package com.garvinex

import android.app.Activity
import android.util.Log
import com.minio.minio_android.MinioClient
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.storj.Access
import io.storj.EncryptionKey
import io.storj.ObjectListOption
import io.storj.Permission
import io.storj.Project
import io.storj.StorjException
import io.storj.Uplink
import io.storj.UplinkOption
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/**
 * The activity supplies the cache directory for uplink's temp files and the application context
 * for config reads and for Exchange.
 */
class StorjHandler(val activity: Activity): MethodCallHandler {
    /**
     * Holds the Result of the latest deferred call. The calls hand handleReturn their own Result,
     * since a later call may replace this one before an earlier one is answered.
     */
    private var _result: Result? = null
    /**
     * Default bucket for branches that get no _bucket argument; storj_init_user sets it, falling
     * back to storj-mobile-02.
     */
    private lateinit var bucketName: String
    /**
     * Root folder for user-mode paths, and also the text hashed into the encryption salt; reading
     * it before it is set throws UninitializedPropertyAccessException.
     */
    private lateinit var fixedPrefix: String
    /**
     * Opened by storj_init_user from access after the key override; storj_storage_size lists
     * objects through it directly.
     */
    lateinit var project: Project
    lateinit var uplink: Uplink
    lateinit var access: Access
    lateinit var exchange: Exchange
    lateinit var serializedAccess: String
    lateinit var serializedApiKey: String
    lateinit var minioClient: MinioClient
    /**
     * Rebuilt from scratch on each setSharePreferences call, so grants from an earlier call never
     * carry over.
     */
    private lateinit var builder: Permission.Builder
    /**
     * Keyed either by a bucket name, whose map's prefix entry roots dev-mode paths, or by
     * Access_Caveats, whose disallow_list, disallow_writes and disallow_deletes entries must be
     * Booleans for the casts in the disallow branches.
     */
    val storeMap: MutableMap<String, Map<String,Any?>> = mutableMapOf()
    /**
     * While true, all three disallow queries answer "false" whatever the caveats hold.
     */
    var isGateway = false
    /**
     * Chooses how prefixes are rooted: false prepends fixedPrefix, true looks the bucket up in
     * storeMap.
     */
    var isDev = false
    val client = OkHttpClient()

    /**
     * Reads four config flags; a flag that is absent, or whose text is not true in any letter
     * case, counts as false. Example: allowList=true, allowUpload=TRUE and the other two absent
     * give a builder that allows list and upload only.
     */
    fun setSharePreferences() {
        val isList = Helper.getConfigValue(activity.applicationContext, "allowList")?.toBoolean() ?: false
        val isDownload = Helper.getConfigValue(activity.applicationContext, "allowDownload")?.toBoolean() ?: false
        val isUpload = Helper.getConfigValue(activity.applicationContext, "allowUpload")?.toBoolean() ?: false
        val isDelete = Helper.getConfigValue(activity.applicationContext, "allowDelete")?.toBoolean() ?: false

        builder = Permission.Builder()
        if (isList) {
            builder.allowList()
            Log.i("KT Debug -> Storj create share access for allowList : ", isList.toString())
        }
        if (isDownload) {
            builder.allowDownload()
            Log.i("KT Debug -> Storj create share access for allowDownload : ", isDownload.toString())
        }
        if (isUpload) {
            builder.allowUpload()
            Log.i("KT Debug -> Storj create share access for allowUpload : ", isUpload.toString())
        }
        if (isDelete) {
            builder.allowDelete()
            Log.i("KT Debug -> Storj create share access for allowDelete : ", isDelete.toString())
        }
    }

    /**
     * Method names that match no branch get no reply. Replies such as "true" and "false" are sent
     * as strings, not booleans.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "storj_init_user" -> {
                // Reset first, so paths are rooted under fixedPrefix from here on even if dev init
                // ran earlier.
                isDev = false
                // A missing _fixedPrefix becomes the text "null", which then both salts the key
                // and roots every user-mode path.
                fixedPrefix = call.argument("_fixedPrefix") ?: "null"
                bucketName = call.argument("_bucketName") ?: "storj-mobile-02"

                val passphrase = call.argument<String>("_passphrase") ?: ""
                serializedAccess = call.argument("_serializedAccess") ?: ""

                try {
                    uplink = Uplink(UplinkOption.tempDir(this.activity.cacheDir.path))
                    // Hashes fixedPrefix's UTF-8 bytes into a 32-byte salt, so the same passphrase
                    // with a different fixedPrefix gives a different key.
                    val hashedPrefix = MessageDigest.getInstance("SHA-256").digest(fixedPrefix.toByteArray())
                    val encryptionKey = EncryptionKey(passphrase, hashedPrefix)
                    this.access = Access.parse(serializedAccess)
                    // The override is applied to access before the project is opened from it. It
                    // covers objects under fixedPrefix/ in bucketName, and the trailing slash
                    // keeps it to that folder.
                    this.access.overrideEncryptionKey(bucketName, "$fixedPrefix/", encryptionKey)
                    project = uplink.openProject(this.access)
                    Log.i("KT Debug -> Storj Init result : ", "Success")
                    // Runs only after openProject succeeds; if any earlier step throws, neither
                    // the builder nor exchange is created and the reply is an error.
                    setSharePreferences()
                    exchange = Exchange(activity.applicationContext, project)
                    result.success("true")
                } catch (e: StorjException) {
                    Log.e("KT Debug -> Storj Init result : Error : ", e.toString())
                    result.error("StorjException", e.message, e.cause)
                } catch (e: Exception) {
                    Log.e("KT Debug -> Storj Init result : Error : ", e.toString())
                    result.error("Exception", e.message, e.cause)
                }
            }
            "storj_init_dev" -> {
                _result = result
                // Set before the coroutine starts, so calls made while dev init is still running
                // already take the dev path rules.
                isDev = true

                serializedApiKey = call.argument("_apiKey") ?: ""
                val satelliteUrl = call.argument<String>("_satellite") ?: ""
                val passphrase = call.argument<String>("_passphrase") ?: ""
                serializedAccess = call.argument("_access") ?: ""

                // Every deferred branch works this way: the work runs in coroutineScope's context
                // and only the reply moves to Dispatchers.Main, where Flutter expects a Result to
                // be answered. The async and await pair yields the same value a direct call would.
                coroutineScope.launch {
                    val resultFuture = async {
                        initStorjBlock(this@StorjHandler, satelliteUrl, passphrase)
                    }
                    val internalResult = resultFuture.await()
                    withContext(Dispatchers.Main) {
                        handleReturn(internalResult, result)
                    }
                }
            }
            "storj_disallow_list" -> {
                // Needs an Access_Caveats entry holding a Boolean disallow_list; if the entry is
                // absent, the !! throws out of onMethodCall, and a non-Boolean value fails the
                // cast.
                val caveats = storeMap["Access_Caveats"]
                val isDisallowed = caveats!!["disallow_list"] as Boolean
                if (isDisallowed && !isGateway) {
                    result.success("true")
                } else {
                    result.success("false")
                }
            }
            "storj_disallow_writes" -> {
                val caveats = storeMap["Access_Caveats"]
                // Same rule as the disallow_list branch, applied to the disallow_writes flag.
                val isDisallowed = caveats!!["disallow_writes"] as Boolean
                if (isDisallowed && !isGateway) {
                    result.success("true")
                } else {
                    result.success("false")
                }
            }
            "storj_disallow_deletes" -> {
                val caveats = storeMap["Access_Caveats"]
                // Same rule as the disallow_list branch, applied to the disallow_deletes flag.
                val isDisallowed = caveats!!["disallow_deletes"] as Boolean
                if (isDisallowed && !isGateway) {
                    result.success("true")
                } else {
                    result.success("false")
                }
            }
            "storj_share" -> {
                _result = result
                // Falls back to the init bucket when _bucket is absent.
                val bucketName = call.argument<String>("_bucket") ?: this.bucketName
                var prefix = call.argument<String>("_prefix")
                // The default expiry is 60*60*24*7 = 604800.
                val duration = call.argument<Int>("_expiry") ?: 60 * 60 * 24 * 7

                // _prefix is not checked here: with fixedPrefix "u", a missing _prefix gives
                // "u/null" and an empty one gives "u/". In dev mode the prefix is passed on as
                // sent, without the storeMap lookup that other branches do.
                if (!isDev) {
                    prefix = "$fixedPrefix/$prefix"
                }

                coroutineScope.launch {
                    val resultFuture = async {
                        shareObject(bucketName, prefix, duration)
                    }
                    val internalResult = resultFuture.await()
                    withContext(Dispatchers.Main) {
                        handleReturn(internalResult, result)
                    }
                }
            }
            "storj_list_bucket" -> {
                _result = result

                coroutineScope.launch {
                    val resultFuture = async {
                        listBucketsResult()
                    }
                    val internalResult = resultFuture.await()
                    withContext(Dispatchers.Main) {
                        handleReturn(internalResult, result)
                    }
                }
            }
            "storj_create_bucket" -> {
                _result = result
                // A missing _bucket becomes the empty string here, not the init bucket.
                val bucketName = call.argument<String>("_bucket") ?: ""

                coroutineScope.launch {
                    val resultFuture = async {
                        createBucket(bucketName)
                    }
                    val internalResult = resultFuture.await()
                    withContext(Dispatchers.Main) {
                        handleReturn(internalResult, result)
                    }
                }
            }
            "storj_delete_bucket" -> {
                _result = result
                val bucketName = call.argument<String>("_bucket") ?: ""

                coroutineScope.launch {
                    val resultFuture = async {
                        deleteBucket(bucketName)
                    }
                    val internalResult = resultFuture.await()
                    withContext(Dispatchers.Main) {
                        handleReturn(internalResult, result)
                    }
                }
            }
            "storj_folder_size" -> {
                _result = result
                val bucketName = call.argument<String>("_bucket") ?: this.bucketName
                var prefix = call.argument<String>("_prefix").orEmpty()

                // User mode: with fixedPrefix "u", an empty prefix gives "u" and "docs" gives
                // "u/docs". Dev mode does the same with the bucket's storeMap prefix, so "p" with
                // "docs" gives "p/docs", and a bucket with no entry keeps the prefix as sent.
                if (!isDev) {
                    prefix = if (prefix == "") {
                        fixedPrefix
                    } else {
                        "$fixedPrefix/$prefix"
                    }
                } else {
                    if (storeMap.containsKey(bucketName)) {
                        val values = storeMap[bucketName]
                        prefix = if (prefix == "") {
                            "${values!!["prefix"]}"
                        } else {
                            "${values!!["prefix"]}/$prefix"
                        }
                    }
                }

                Log.i("KT Debug -> Storj folder size : Bucket: ", bucketName)
                Log.i("KT Debug -> Storj folder size : Prefix: ", prefix)

                coroutineScope.launch {
                    val resultFuture = async {
                        folderSize(bucketName, prefix)
                    }
                    val internalResult = resultFuture.await()
                    withContext(Dispatchers.Main) {
                        handleReturn(internalResult, result)
                    }
                }
            }
            "storj_storage_size" -> {
                // Runs synchronously on the calling thread and always lists under fixedPrefix/ in
                // the init bucket, in dev mode too, so both must already be set.
                try {
                    // recursive takes in objects in nested folders, and system asks for the system
                    // metadata whose contentLength is summed below.
                    val opts = arrayOf(ObjectListOption.prefix("$fixedPrefix/"), ObjectListOption.recursive(), ObjectListOption.system())
                    val objectsIterator = project.listObjects(bucketName, *opts)

                    // use closes the listing after map has read it, also when the listing throws.
                    // An empty listing sums to 0.
                    val mapped = objectsIterator.use { objectsIterator.map { it.systemMetadata.contentLength } }
                    // Sums Long lengths and sends the total as decimal text; for example, objects
                    // of 100 and 250 bytes give "350".
                    val summed = mapped.sum()

                    Log.i("KT Debug -> Storj storage size : ", summed.toString())
                    result.success(summed.toString())
                } catch (e: StorjException) {
                    Log.e("KT Debug -> Storj storage size : Error : ", e.toString())
                    result.error("StorjException", e.message, e.cause)
                } catch (e: Exception) {
                    Log.e("KT Debug -> Storj storage size : Error : ", e.toString())
                    result.error("Exception", e.message, e.cause)
                }
            }
            "storj_list_object" -> {
                _result = result
                val bucketName = call.argument<String>("_bucket") ?: this.bucketName
                var prefix = call.argument<String>("_prefix").orEmpty()

                // Same prefix rooting as in storj_folder_size.
                if (!isDev) {
                    prefix = if (prefix == "") {
                        fixedPrefix
                    } else {
                        "$fixedPrefix/$prefix"
                    }
                } else {
                    if (storeMap.containsKey(bucketName)) {
                        val values = storeMap[bucketName]
                        prefix = if (prefix == "") {
                            "${values!!["prefix"]}"
                        } else {
                            "${values!!["prefix"]}/$prefix"
                        }
                    }
                }

                Log.i("KT Debug -> Storj list objects : Bucket: ", bucketName)
                Log.i("KT Debug -> Storj list objects : Prefix: ", prefix)

                coroutineScope.launch {
                    val resultFuture = async {
                        listObjectNames(bucketName, prefix)
                    }
                    val internalResult = resultFuture.await()
                    withContext(Dispatchers.Main) {
                        handleReturn(internalResult, result)
                    }
                }
            }
            "storj_list_object_by_prefix" -> {
                _result = result
                val bucketName = call.argument<String>("_bucket") ?: this.bucketName
                var prefix = call.argument<String>("_prefix").orEmpty()

                // Same prefix rooting as in storj_folder_size.
                if (!isDev) {
                    prefix = if (prefix == "") {
                        fixedPrefix
                    } else {
                        "$fixedPrefix/$prefix"
                    }
                } else {
                    if (storeMap.containsKey(bucketName)) {
                        val values = storeMap[bucketName]
                        prefix = if (prefix == "") {
                            "${values!!["prefix"]}"
                        } else {
                            "${values!!["prefix"]}/$prefix"
                        }
                    }
                }

                Log.i("KT Debug -> Storj objects by prefix : Bucket: ", bucketName)
                Log.i("KT Debug -> Storj objects by prefix : Prefix: ", prefix)

                coroutineScope.launch {
                    val resultFuture = async {
                        listObjectsByPrefix(bucketName, prefix)
                    }
                    val internalResult = resultFuture.await()
                    withContext(Dispatchers.Main) {
                        handleReturn(internalResult, result)
                    }
                }
            }
            "storj_download_object" -> {
                // _isFolder arrives as text; only "true", in any letter case, selects a folder
                // download.
                val isFolder = call.argument<String>("_isFolder")?.toBoolean() ?: false
                val bucketName = call.argument<String>("_bucket") ?: this.bucketName
                val fileName = call.argument<String>("_fileName") ?: "unnamed"
                var prefix = call.argument<String>("_prefix").orEmpty()

                // Same prefix rooting as in storj_folder_size, and fileName falls back to
                // "unnamed".
                if (!isDev) {
                    prefix = if (prefix == "") {
                        fixedPrefix
                    } else {
                        "$fixedPrefix/$prefix"
                    }
                } else {
                    if (storeMap.containsKey(bucketName)) {
                        val values = storeMap[bucketName]
                        prefix = if (prefix == "") {
                            "${values!!["prefix"]}"
                        } else {
                            "${values!!["prefix"]}/$prefix"
                        }
                    }
                }

                Log.i("KT Debug -> Storj download object : Bucket : ", bucketName)
                Log.i("KT Debug -> Storj download object : Prefix : ", prefix)
                Log.i("KT Debug -> Storj download object : File Name : ", fileName)
                Log.i("KT Debug -> Storj download object : Is Folder : ", isFolder.toString())

                // exchange.download is called on the calling thread, and the reply "true" is sent
                // as soon as it returns without throwing.
                try {
                    if (isFolder) {
                        exchange.download(ProcessType.DOWNLOAD_FOLDER, prefix, fileName, bucketName, parsedUri)
                    } else {
                        exchange.download(ProcessType.DOWNLOAD_FILE, prefix, fileName, bucketName, parsedUri)
                    }
                    Log.i("KT Debug -> Storj download object : ", "Success")
                    result.success("true")
                } catch (e: StorjException) {
                    Log.e("KT Debug -> Storj download object : Error : ", e.toString())
                    result.error("StorjException", e.message, e.cause)
                } catch (e: Exception) {
                    Log.e("KT Debug -> Storj download object : Error : ", e.toString())
                    result.error("Exception", e.message, e.cause)
                }
            }
            "storj_download_cancel" -> {
                try {
                    // Goes straight to exchange; if exchange was never built, the
                    // uninitialized-property error is caught below and sent as an Exception error.
                    exchange.cancelDownload()
                    Log.i("KT Debug -> Storj download cancel : ", "Success")
                    result.success("true")
                } catch (e: StorjException) {
                    Log.e("KT Debug -> Storj download cancel : Error : ", e.toString())
                    result.error("StorjException", e.message, e.cause)
                } catch (e: Exception) {
                    Log.e("KT Debug -> Storj download cancel : Error : ", e.toString())
                    result.error("Exception", e.message, e.cause)
                }
            }
            "storj_create_folder" -> {
                _result = result
                val bucketName = call.argument<String>("_bucket") ?: this.bucketName
                // Stays nullable and is not special-cased when empty: with fixedPrefix "u", ""
                // gives "u/" and a missing _prefix gives "u/null"; dev mode with storeMap prefix
                // "p" and "a" gives "p/a".
                var prefix = call.argument<String>("_prefix")

                if (!isDev) {
                    prefix = "$fixedPrefix/$prefix"
                } else {
                    if (storeMap.containsKey(bucketName)) {
                        val values = storeMap[bucketName]
                        prefix = "${values!!["prefix"]}/$prefix"
                    }
                }

                // The logged path has /.file_placeholder appended, but createFolder receives
                // prefix without it.
                Log.i("KT Debug -> Storj create folder object : ", "$prefix/.file_placeholder")
                coroutineScope.launch {
                    val resultFuture = async {
                        createFolder(bucketName, prefix)
                    }
                    val internalResult = resultFuture.await()
                    withContext(Dispatchers.Main) {
                        handleReturn(internalResult, result)
                    }
                }
            }
            "storj_delete_object" -> {
                _result = result
                val isFolder = call.argument<String>("_isFolder")?.toBoolean() ?: false
                val bucketName = call.argument<String>("_bucket") ?: this.bucketName
                var prefix = call.argument<String>("_prefix").orEmpty()

                // Same prefix rooting as in storj_folder_size; an empty _prefix with isFolder true
                // targets the whole root folder.
                if (!isDev) {
                    prefix = if (prefix == "") {
                        fixedPrefix
                    } else {
                        "$fixedPrefix/$prefix"
                    }
                } else {
                    if (storeMap.containsKey(bucketName)) {
                        val values = storeMap[bucketName]
                        prefix = if (prefix == "") {
                            "${values!!["prefix"]}"
                        } else {
                            "${values!!["prefix"]}/$prefix"
                        }
                    }
                }

                Log.i("KT Debug -> Storj delete object : isFolder? : ", isFolder.toString())
                Log.i("KT Debug -> Storj delete object : Prefix : ", prefix)

                coroutineScope.launch {
                    val resultFuture = async {
                        // The handler itself is passed in, so deleteObjectBlock works on this
                        // instance's fields.
                        deleteObjectBlock(this@StorjHandler, isFolder, bucketName, prefix)
                    }
                    val internalResult = resultFuture.await()
                    withContext(Dispatchers.Main) {
                        handleReturn(internalResult, result)
                    }
                }
            }
            "storj_upload_object" -> {
                val isFolder = call.argument<String>("_isFolder")?.toBoolean() ?: false
                val bucketName = call.argument<String>("_bucket") ?: this.bucketName
                // A missing _localPath gives File(""), a file with an empty path.
                val fileLocalPath = call.argument<String>("_localPath") ?: ""
                val fileName = call.argument<String>("_fileName") ?: "unnamed"
                var prefix = call.argument<String>("_prefix").orEmpty()

                // Same prefix rooting as in storj_folder_size.
                if (!isDev) {
                    prefix = if (prefix == "") {
                        fixedPrefix
                    } else {
                        "$fixedPrefix/$prefix"
                    }
                } else {
                    if (storeMap.containsKey(bucketName)) {
                        val values = storeMap[bucketName]
                        prefix = if (prefix == "") {
                            "${values!!["prefix"]}"
                        } else {
                            "${values!!["prefix"]}/$prefix"
                        }
                    }
                }

                Log.i("KT Debug -> Storj upload object : Bucket : ", bucketName)
                Log.i("KT Debug -> Storj upload object : Prefix : ", prefix)
                Log.i("KT Debug -> Storj upload object : File Name : ", fileName)

                // Like download, the reply follows exchange.upload returning on the calling
                // thread, not any later transfer state.
                try {
                    if (isFolder) {
                        exchange.upload(ProcessType.UPLOAD_FOLDER, prefix, bucketName, File(fileLocalPath))
                    } else {
                        exchange.upload(ProcessType.UPLOAD_FILE, prefix, bucketName, File(fileLocalPath))
                    }
                    Log.i("KT Debug -> Storj upload object : ", "Success")
                    result.success("true")
                } catch (e: StorjException) {
                    Log.e("KT Debug -> Storj upload object : Error : ", e.toString())
                    result.error("StorjException", e.message, e.cause)
                } catch (e: Exception) {
                    Log.e("KT Debug -> Storj upload object : Error : ", e.toString())
                    result.error("Exception", e.message, e.cause)
                }
            }
            "storj_upload_cancel" -> {
                try {
                    // Goes straight to exchange, with the same error handling as the download
                    // cancel.
                    exchange.cancelUpload()
                    Log.i("KT Debug -> Storj upload cancel : ", "Success")
                    result.success("true")
                } catch (e: StorjException) {
                    Log.e("KT Debug -> Storj upload cancel : Error : ", e.toString())
                    result.error("StorjException", e.message, e.cause)
                } catch (e: Exception) {
                    Log.e("KT Debug -> Storj upload cancel : Error : ", e.toString())
                    result.error("Exception", e.message, e.cause)
                }
            }
        }
    }

    /**
     * Answers [reply], by default the latest stored _result. Only the three ResultType values send
     * a reply. Any other "type" leaves the Dart call unanswered, and nothing is sent while reply is
     * null.
     */
    fun handleReturn(result: Map<String, Any?>, reply: Result? = _result) {
        // when compares by equality, so the map's type must hold the ResultType values themselves;
        // a map without a type entry matches no branch.
        when (result["type"]) {
            ResultType.SUCCESS -> {
                reply?.success(result["data"])
            }
            ResultType.STORJ_EXCEPTION -> {
                // message is cast to String?, so a non-string message throws here on the main
                // thread; cause is passed as the error details.
                reply?.error("StorjException", result["message"] as String?, result["cause"])
            }
            ResultType.EXCEPTION -> {
                reply?.error("Exception", result["message"] as String?, result["cause"])
            }
        }
    }

}
