package com.garvinex

import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.documentfile.provider.DocumentFile
import com.minio.minio_android.MinioClient
import io.storj.ObjectListOption
import io.storj.Project
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs uploads and downloads in coroutines through either project or, when project is null,
 * minioClient. Each start replaces the stored Job, so cancel reaches only the latest one of each
 * kind. A job starts only once it is stored, since its body checks that stored Job for cancel.
 */
class Exchange(private val context: Context, private val project: Project? = null, private val minioClient: MinioClient? = null) {
    private lateinit var jobUploadFile : Job
    private lateinit var jobUploadFolder : Job
    private lateinit var jobDownloadFile : Job
    private lateinit var jobDownloadFolder : Job
    var progressUpload : Long = 0


    /** Selects the upload type from [process] and calls the matching method. */
    fun upload(process: ProcessType,
               objPath: String,
               bucketName: String,
               localFile: File) {
        // Other process types are only logged; no job is started and the stored jobs are left as
        // they were.
        when(process) {
            ProcessType.UPLOAD_FILE -> uploadFile(objPath, bucketName, localFile)
            ProcessType.UPLOAD_FOLDER -> uploadFolder(objPath, bucketName, localFile)
            else -> {
                Log.e(
                    "KT Debug -> Upload Process : Error ", "Process does not exist!"
                )
            }
        }

    }

    /** Selects the download type from [process] and calls the matching method. */
    fun download(process: ProcessType,
                 objectRoot: String,
                 objPath: String,
                 bucketName: String,
                 localFile: Uri?) {
            // Other process types are only logged; no job is started.
            when(process) {
                ProcessType.DOWNLOAD_FILE ->  downloadFile(objectRoot, objPath, bucketName, localFile)
                ProcessType.DOWNLOAD_FOLDER -> downloadFolder(objectRoot, objPath, bucketName, localFile)
                else -> {
                    Log.e(
                        "KT Debug -> Download Process : Error ", "Process does not exist!"
                    )
                }
        }

    }

    fun cancelUpload() {
        // The lateinit jobs are unset until their first start; isInitialized avoids
        // UninitializedPropertyAccessException. Only one job is cancelled per call, and the file
        // job is checked first.
        if (::jobUploadFile.isInitialized && jobUploadFile.isActive){
            jobUploadFile.cancel()
        } else if (::jobUploadFolder.isInitialized && jobUploadFolder.isActive) {
            jobUploadFolder.cancel()
        }
    }

    fun cancelDownload() {
        // Same rule as cancelUpload: only one job per call, file before folder.
        if (::jobDownloadFile.isInitialized && jobDownloadFile.isActive){
            jobDownloadFile.cancel()
        } else if (::jobDownloadFolder.isInitialized && jobDownloadFolder.isActive) {
            jobDownloadFolder.cancel()
        }
    }

    /** This method uploads a file from [localFile] to [objPath] in [bucketName], using the [project] or, without it,
     * the [minioClient]. */
    private fun uploadFile(objPath: String, bucketName: String, localFile: File) {
            jobUploadFile = coroutineScope.launch(start = CoroutineStart.LAZY) {
                try {
                    Log.i("KT Debug -> Upload Task : Object : ", objPath)
                    var progress = 0L
                    val objSize = localFile.length()
                    Log.i("KT Debug -> Upload Task : Object Size : ", objSize.toString())
                    // Reset before a new transfer so a previous result or error marker is not
                    // shown.
                    uploadProgress = 0

                    if(project == null){
                        if(minioClient != null){
                            //Final path in Storj
                            val pathTo = if (objPath == "") {
                                localFile.name
                            } else {
                                "$objPath/${localFile.name}"
                            }
                            // Creates the instance of StreamUpload
                            val stream = BufferedInputStream(StreamUploadFile(FileInputStream(localFile.path), objSize, this@Exchange))
                            //Gets MimeType of chosen file.
                            val type = MimeTypeMap.getSingleton()
                                .getMimeTypeFromExtension(localFile.name.split(".").last())
                            //and uploads it to pathTo.
                            minioClient.putObject(bucketName, pathTo, stream, objSize, type)
                            // putObject returns only after the whole stream is sent, so 100 is set
                            // here directly.
                            uploadProgress = 100

                        }
                    }
                    else{
                        //opens the InputStream of the selected file
                        FileInputStream(localFile.path).use { input ->
                            //Final path in Tardigrade Network
                            //Opens the OutputStream of the fileObject in Tardigrade Network.
                            project.uploadObject(
                                bucketName, if (objPath == "") {
                                    localFile.name
                                } else {
                                    "$objPath/${localFile.name}"
                                }
                            )
                                .use { output ->
                                    //configures 256 Kb of buffer (memory) to be read in each recursive cycle
                                    val buffer = ByteArray(262144)
                                    var bytesRead: Int
                                    while (input.read(buffer).also { bytesRead = it } != -1) {
                                        // Cancellation is checked before and after each write so a
                                        // cancel stops the transfer within one 256 KiB chunk and
                                        // skips the progress update for a chunk that may not
                                        // matter.
                                        if (jobUploadFile.isCancelled) {
                                            break
                                        } else {
                                            // Writes the bufferData to Bucket in Tardigrade Network.
                                            output.write(buffer, 0, bytesRead)
                                            if (jobUploadFile.isCancelled) {
                                                break
                                            } else {
                                                //Update progress
                                                progress =
                                                    progressUpdate(
                                                        ProcessType.UPLOAD_FILE,
                                                        bytesRead.toLong(),
                                                        progress,
                                                        objSize
                                                    )
                                            }
                                        }
                                    }
                                    // bytesRead is -1 only when the loop ended at end of input;
                                    // after a cancel break it still holds the last chunk size, so
                                    // a cancelled upload is never committed.
                                    if (bytesRead == -1) {
                                        //commits the stream (OutputStream) to treat the content and finish sucessfully the upload.
                                        output.commit()
                                        uploadProgress = 100

                                    }
                                }
                        }
                    }
                }// Catches the Tardigrade Exception which may occur during execution.
                catch (e: Exception) {
                    //Updates de [uploadProgress] to indicate an error.
                    postExecute(ProcessType.UPLOAD_FILE, e)
                }
            }
            jobUploadFile.start()

    }

    /** This method uploads a folder from [localFile] to [objPath] in [bucketName], using the [project] or, without it,
     * the [minioClient]. */

    private fun uploadFolder(objPath: String, bucketName: String, localFile: File) {
            jobUploadFolder = coroutineScope.launch(start = CoroutineStart.LAZY) {
                //guarantee start progress
                try {
                    Log.i("KT Debug -> Upload Task : Object : ", objPath)
                    // progressUpload is a field rather than a local because traverse adds to it
                    // across every file and every recursion level.
                    progressUpload = 0
                    // calculate total folder size and start progress
                    val objSize =
                        localFile.walkTopDown().filter { it.isFile }.map { it.length() }.sum()

                    Log.i("KT Debug -> Upload Folder Task : Object Size : ", objSize.toString())
                    uploadProgress = 0
                    uploadedList = mutableListOf()
                    //function that traverse the [localFile] folder.
                    traverse(localFile, localFile.name, objPath, bucketName, objSize)
                    // A cancel leaves the folder part uploaded, so it is not reported as done.
                    if (!jobUploadFolder.isCancelled) uploadProgress = 100
                }
                // Catches the Tardigrade Exception which may occur during execution.
                catch (e: Exception) {
                    //Update progress
                    postExecute(ProcessType.UPLOAD_FOLDER, e)
                }
            }
            jobUploadFolder.start()
    }

    /** Uploads the content of [dir] recursively, marking each folder with a placeholder object. */
    fun traverse(
        dir: File, dirPath: String, objPath: String, bucketName: String, totalBytes: Long
    ) {
        try {
            if (!dir.exists()) {
                return
            }

            // Each folder gets an empty ".file_placeholder" object, written before its children,
            // so folders with no files still exist in the bucket. Example: objPath "docs", dirPath
            // "pics/raw" gives "docs/pics/raw/.file_placeholder".
            val key = if (objPath == "") {
                "$dirPath/.file_placeholder"
            } else {
                "$objPath/$dirPath/.file_placeholder"
            }

            if (project != null) {
                project.uploadObject(bucketName, key).commit()
            } else if (minioClient != null) {
                // Zero-length body for the placeholder; size and content type are passed as null.
                val inputStream: InputStream = ByteArrayInputStream(ByteArray(0))
                minioClient.putObject(bucketName,key,inputStream,null,null)
            }
            dir.listFiles()?.forEach {
                if (it.isDirectory) {
                    // The child's dirPath extends the parent's, so keys mirror the local tree
                    // under the uploaded folder's own name.
                    traverse(
                        it, "$dirPath/${it.name}", objPath, bucketName, totalBytes
                    )
                } else {
                    val fileName = it.name
                    if (project == null) {
                        if (minioClient != null) {
                            uploadedList.add("$dirPath/$fileName")
                            //Final path in Storj
                            val pathTo = if (objPath == "") {
                                "$dirPath/$fileName"
                            } else {
                                "$objPath/$dirPath/$fileName"
                            }
                            // Creates the instance of StreamUpload
                            val stream = BufferedInputStream(StreamUploadFolder(FileInputStream(it), totalBytes, this))
                            //Gets MimeType of chosen file.
                            val type = MimeTypeMap.getSingleton()
                                .getMimeTypeFromExtension(fileName.split(".").last())
                            //and uploads it to pathTo.
                            minioClient.putObject(bucketName, pathTo,
                                stream, it.length(), type)
                        }
                        } else {
                    //Opens the InputStream of the fileObject.
                    FileInputStream(it.path).use { input ->
                        //Final path in Tardigrade Network
                        val pathTo = if (objPath == "") {
                            "$dirPath/$fileName"
                        } else {
                            "$objPath/$dirPath/$fileName"
                        }
                        //Opens the OutputStream of the fileObject in Tardigrade Network.
                        project.uploadObject(bucketName, pathTo).use { output ->
                            uploadedList.add("$dirPath/$fileName")
                            //configures 256 Kb of buffer (memory) to be read in each recursive cycle
                            val buffer = ByteArray(262144)
                            var bytesRead: Int
                            while (input.read(buffer).also { bytesRead = it } != -1) {
                                if (jobUploadFolder.isCancelled) {
                                    // coroutine was canceled, stop this file
                                    break
                                } else {
                                    // Writes the bufferData to Bucket in Tardigrade Network.
                                    output.write(buffer, 0, bytesRead)
                                    if (jobUploadFolder.isCancelled) {
                                        break
                                    } else {
                                        //Update progress
                                        progressUpload =
                                            progressUpdate(
                                                ProcessType.UPLOAD_FOLDER,
                                                bytesRead.toLong(),
                                                progressUpload,
                                                totalBytes
                                            )
                                    }
                                }
                            }
                            if (bytesRead == -1) {
                                //commits the stream (OutputStream) to treat the content and finish sucessfully the upload.
                                output.commit()
                            }
                        }
                    }
                        }
                }
                }
        }
        // Catches the Tardigrade Exception which may occur during execution.
        catch (e: Exception) {
            postExecute(ProcessType.UPLOAD_FOLDER, e)
            // Passed on, so that the folder upload stops here and is not reported as done.
            throw e
        }
    }

    private fun downloadFile(objectRoot: String, objPath : String, bucketName: String, localFile : Uri?) {
        jobDownloadFile = coroutineScope.launch(start = CoroutineStart.LAZY) {
            try {
                Log.i("KT Debug -> Download Task : Object : ", objPath)
                var objSize: Long = 0
                var progress: Long = 0

                //configures 256 Kb of buffer (memory) to be wrote in each recursive cycle of download
                val buffer = ByteArray(262144)
                var bytesRead: Int

                if(project != null){
                    //lists the bucket recursively to find the size of the selected file.
                    val objectList = if (objectRoot == "") {
                        project.listObjects(
                            bucketName,
                            ObjectListOption.recursive(),
                            ObjectListOption.system()
                        )
                    } else {
                        project.listObjects(
                            bucketName,
                            ObjectListOption.prefix("$objectRoot/"),
                            ObjectListOption.recursive(),
                            ObjectListOption.system()
                        )
                    }

                    //full key of the file in the bucket
                    val path = if(objectRoot == ""){
                        objPath
                    } else {
                        "$objectRoot/$objPath"
                    }

                    //finds the current file in the bucket objects (objectList) and takes its size
                    for (obj in objectList) {
                        // The first key equal to the full path gives the size; if none matches,
                        // objSize stays 0.
                        if(obj.key == path) {
                            objSize = obj.systemMetadata.contentLength
                            break
                        }
                    }
                    objectList.close()
                }
                else {
                    if (minioClient != null) {
                        val path = if (objectRoot == "") {
                            objPath
                        } else {
                            "$objectRoot/$objPath"
                        }
                        val minioObject = minioClient.listObjects(
                            bucketName,
                            if (objectRoot == "") {
                                // A null prefix lists the whole bucket.
                                null
                            } else {
                                "$objectRoot/"
                            },
                            true
                        )
                        for (obj in minioObject){
                            // get() unwraps each listing result and throws if that entry failed,
                            // which ends in the catch.
                            if (obj.get().objectName() == path) {
                                objSize = obj.get().objectSize()
                                break
                            }
                        }

                    }

                }
                Log.i(
                    "KT Debug -> Download Task file size : Object : ",
                    objSize.toString()
                )
                downloadProgress = 0
                // With no target folder nothing is written and downloadProgress stays at 0.
                if(localFile != null){
                    val tree = DocumentFile.fromTreeUri(context, localFile)
                    // The chosen tree must contain a folder named "Storj"; otherwise the !! throws
                    // and the catch reports -100.
                    val baseFolder = tree!!.findFile("Storj")
                    System.out.println("base folder : $baseFolder" )
                    val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(objPath.split(".").last())
                    Log.i("KT Debug -> Download Task : New File MimeType ", mimeType.toString())
                    // The display name is the text before the last dot and the MIME type comes
                    // from the text after it. Example: "report.final.pdf" gives name
                    // "report.final" and the type for "pdf"; an unknown extension falls back to the
                    // type for "txt".
                    val file =
                        baseFolder!!.createFile((if(mimeType == null){ MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt").toString() }else{ mimeType }), objPath.substringBeforeLast("."))!!
                    Log.i("KT Debug -> Download Task : New File URI ", file.uri.toString())
                    // start download
                    if(project != null){
                        val inStream = project.downloadObject(bucketName, if (objectRoot == "") { objPath }else{ "$objectRoot/$objPath" })

                        val out = context.contentResolver.openOutputStream(file.uri)
                        // finally closes both streams, also when a read or write throws.
                        try {
                            while (inStream.read(buffer).also { bytesRead = it } != -1) {
                                if (jobDownloadFile.isCancelled) {                                        // coroutine was canceled, stop the process
                                    break
                                } else {
                                    // Writes the bufferData to the local file.
                                    out!!.write(buffer, 0, bytesRead)

                                    if (jobDownloadFile.isCancelled) {
                                        break
                                    } else {
                                        //update progress
                                        progress = progressUpdate(ProcessType.DOWNLOAD_FILE, bytesRead.toLong(), progress, objSize)
                                    }
                                }

                            }
                        } finally {
                            inStream.close()
                            out!!.close()
                        }
                    } else {
                        minioClient?.getObject(
                            bucketName,
                            if (objectRoot == "") {
                                objPath
                            } else {
                                "$objectRoot/$objPath"
                            }
                        ).use { input ->
                            val out = context.contentResolver.openOutputStream(file.uri)
                            while (input!!.read(buffer).also { bytesRead = it } != -1) {
                                if (jobDownloadFile.isCancelled) {                                        // coroutine was canceled, stop the process
                                    break
                                } else {
                                    // Writes the bufferData to the local file.
                                    out!!.write(buffer, 0, bytesRead)

                                    if (jobDownloadFile.isCancelled) {
                                        break
                                    } else {
                                        //update progress
                                        progress = progressUpdate(ProcessType.DOWNLOAD_FILE, bytesRead.toLong(), progress, objSize)
                                    }
                                }
                            }
                            input.close()
                            out!!.close()
                        }

                    }
                    // finished progress, unless a cancel cut the file short
                    if (!jobDownloadFile.isCancelled) downloadProgress = 100
                }
            } catch (e: Exception) {
                postExecute(ProcessType.DOWNLOAD_FILE, e)
            }
        }
        jobDownloadFile.start()
    }

    private fun downloadFolder(objectRoot: String, objPath : String, bucketName: String,localFile : Uri?) {
        jobDownloadFolder = coroutineScope.launch(start = CoroutineStart.LAZY) {
            try {
                Log.i("KT Debug -> Download Task folder : Object : ", objPath)

                // The trailing slash keeps sibling keys that only share the start of the name out
                // of the listing. Example: objectRoot "a", objPath "b" gives "a/b/", which
                // excludes "a/bc/x".
                val path = if (objectRoot == "") {
                    "$objPath/"
                } else {
                    "$objectRoot/$objPath/"
                }
                //configures 256 Kb of buffer (memory) to be wrote in each recursive cycle of download
                val buffer = ByteArray(262144 )
                var bytesRead: Int
                var progress: Long = 0

                // verify objSize
                var objSize : Long = 0

                if(project != null){
                    val objectList =
                        project.listObjects(
                            bucketName,
                            ObjectListOption.prefix(path),
                            ObjectListOption.recursive(),
                            ObjectListOption.system()
                        )
                    // Sum of every object under the prefix; placeholders add zero bytes.
                    objSize = objectList.map { it.systemMetadata.contentLength }.sum()
                    objectList.close()
                } else {
                    if (minioClient != null) {
                        val minioObject = minioClient.listObjects(bucketName,path,true)
                        objSize = minioObject.map { it.get().objectSize() }.sum()
                    }

                }
                downloadProgress = 0
                downloadedList = mutableListOf()
                Log.i(
                    "KT Debug -> Download Task folder size : ", objSize.toString()
                )
                val tree = if(localFile == null){
                    null
                } else {
                    DocumentFile.fromTreeUri(context, localFile)
                }
                // The chosen tree must contain a folder named "Storj"; a null localFile makes
                // tree null, the !! throws, and the catch reports -100.
                val baseFolder = tree!!.findFile("Storj")
                // Reuses an existing local folder of the same name, otherwise creates one.
                val folder: DocumentFile? = baseFolder?.findFile(objPath)
                    ?: baseFolder?.createDirectory(objPath)

                // A second listing without system() is used for the keys only; the iterator is
                // drained into a list before it is closed.
                val objectList =
                    if(project != null){
                        val objectIterator = project.listObjects(
                            bucketName,
                            ObjectListOption.prefix(path),
                            ObjectListOption.recursive()
                        )
                        // map consumes the iterator, so close is called only after all keys are
                        // read.
                        val keys = objectIterator.map { it.key }
                        objectIterator.close()
                        keys
                    }else {
                        minioClient!!.listObjects(bucketName, path, true).map { it.get().objectName() }
                    }

                objectList.forEach { file ->
                    // After a cancel, the files that follow are not created.
                    if (jobDownloadFolder.isCancelled) return@forEach
                    val relativePath = file.removePrefix(path)
                    val folderPath = relativePath.split("/")
                    // separate current file
                    val entry = folderPath.last()
                    // Walks the relative path one segment at a time, finding or creating each
                    // folder under the previous one; the last segment is the file itself. Example:
                    // key "a/b/c/d.txt" with path "a/b/" gives ["c", "d.txt"], so "c" is found or
                    // created, then "d.txt" is written inside it.
                    folderPath.foldIndexed(folder) { index, current, currentFolder ->
                        if (index != folderPath.lastIndex) {
                            current?.findFile(currentFolder) ?: current?.createDirectory(currentFolder)
                        } else {
                            // A placeholder key only marks a folder: the folders above it are
                            // already created by the fold, so empty folders are reproduced locally
                            // but no placeholder file is written.
                            if (entry == ".file_placeholder") {
                                return@foldIndexed current
                            }
                            // passed all folders , set new file
                            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(entry.split(".").last())
                            Log.i(
                                "KT Debug -> Download Folder Task : New File MimeType ",
                                mimeType.toString()
                            )
                            val newDocumentFile =
                                current!!.createFile((if(mimeType == null){ MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt").toString() }else{ mimeType }), entry.substringBeforeLast("."))!!
                            Log.i(
                                "KT Debug -> Download Folder Task : New File URI ",
                                newDocumentFile.uri.toString()
                            )
                            //[file] refers to the actual file in the bucket to be downloaded.

                            if(project != null){
                                val inStream = project.downloadObject(bucketName, file)
                                val out =
                                    context.contentResolver.openOutputStream(newDocumentFile.uri)
                                downloadedList.add(relativePath)
                                // finally closes both streams, also when a read or write throws.
                                try {
                                    while (inStream.read(buffer).also { bytesRead = it } != -1) {
                                        if (jobDownloadFolder.isCancelled) {
                                            break
                                        } else {
                                            // Writes the bufferData to the local file.
                                            out!!.write(buffer, 0, bytesRead)

                                            if (jobDownloadFolder.isCancelled) {
                                                break
                                            } else {
                                                //update progress
                                                progress = progressUpdate(ProcessType.DOWNLOAD_FOLDER, bytesRead.toLong(), progress, objSize)
                                            }
                                        }


                                    }
                                } finally {
                                    inStream.close()
                                    out!!.close()
                                }
                            } else {
                                minioClient?.getObject(
                                    bucketName,
                                    file
                                ).use { input ->
                                    val out =
                                        context.contentResolver.openOutputStream(newDocumentFile.uri)
                                    downloadedList.add(relativePath)
                                    while (input!!.read(buffer).also { bytesRead = it } != -1) {
                                        if (jobDownloadFolder.isCancelled) {
                                            break
                                        } else {
                                            // Writes the bufferData to the local file.
                                            out!!.write(buffer, 0, bytesRead)

                                            if (jobDownloadFolder.isCancelled) {
                                                break
                                            } else {
                                                //update progress
                                                progress = progressUpdate(ProcessType.DOWNLOAD_FOLDER, bytesRead.toLong(), progress, objSize)
                                            }
                                        }
                                    }
                                    input.close()
                                    out!!.close()
                                }

                            }
                            current
                        }
                    }
                }
                // finished progress, unless a cancel stopped the folder part way
                if (!jobDownloadFolder.isCancelled) downloadProgress = 100
            }
            // Catches the Tardigrade Exception which may occur during execution.
            catch (e: Exception) {
                postExecute(ProcessType.DOWNLOAD_FOLDER,e)
            }
        }
        jobDownloadFolder.start()
    }

    /**
     * Adds one chunk to the running byte count, publishes the percentage for the matching
     * direction and returns the new count, which the caller passes back in on the next chunk.
     */
    fun progressUpdate(
        process: ProcessType,
        increment: Long,
        processedByte: Long,
        totalBytes: Long
    ): Long {
        // adds the read bytes to the total; 100 percent is left for the end of the process
        val newSum = processedByte + increment
        // Worked example: 1,000 bytes of 4,000 gives newSum 1000 and (1000 * 100) / 4000 = 25.
        // totalBytes must be above zero.
        var progress = ((newSum * 100) / totalBytes).toInt()
        when (process) {
            ProcessType.UPLOAD_FILE,
            ProcessType.UPLOAD_FOLDER -> {
                // Progress is capped at 99 while bytes are still moving; 100 is only set by the
                // caller after commit or close, so observers never see 100 for an unfinished
                // transfer.
                if (progress == 100) {
                    progress = 99
                }
                // # progress not finished, set progress result
                uploadProgress = progress
                uploadResult = newSum.toInt()
            }
            ProcessType.DOWNLOAD_FILE,
            ProcessType.DOWNLOAD_FOLDER -> {
                if (progress == 100) {
                    progress = 99
                }
                // # progress not finished, set progress result
                downloadProgress = progress
                downloadResult = newSum.toInt()
            }
        }

        return newSum
    }

    /**
     * -100 is the error marker, kept apart from the 0 to 100 progress range. A null e changes
     * nothing.
     */
    fun postExecute(process: ProcessType, e: Throwable?) {
        if (e != null) {
            when(process){
                ProcessType.UPLOAD_FILE, ProcessType.UPLOAD_FOLDER -> {
                    // error during upload
                    uploadProgress = -100
                    Log.e("KT Debug -> Upload Process : Error ", e.message.toString())
                }
                ProcessType.DOWNLOAD_FILE, ProcessType.DOWNLOAD_FOLDER -> {
                    // error during download
                    downloadProgress = -100
                    Log.e("KT Debug -> Download Process : Error ", e.message.toString())
                }
            }
        }
    }


}
