package com.garvinex

/** The transfer that Exchange runs, and whose progress it publishes. */
enum class ProcessType {
    UPLOAD_FILE,
    UPLOAD_FOLDER,
    DOWNLOAD_FILE,
    DOWNLOAD_FOLDER
}
