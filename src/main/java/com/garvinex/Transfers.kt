package com.garvinex

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/** Storj and gateway work runs off the main thread; replies switch back to Dispatchers.Main. */
val coroutineScope = CoroutineScope(Dispatchers.IO)

// Progress of the latest upload and download, read by the Dart side: 0 to 99 while bytes move,
// 100 when done, -100 on error. The results hold the bytes moved so far.
@Volatile var uploadProgress = 0
@Volatile var uploadResult = 0
@Volatile var downloadProgress = 0
@Volatile var downloadResult = 0

// Paths, relative to the folder, of the files that the latest folder transfer has moved.
var uploadedList: MutableList<String> = mutableListOf()
var downloadedList: MutableList<String> = mutableListOf()
