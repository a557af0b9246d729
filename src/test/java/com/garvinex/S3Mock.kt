package com.garvinex

import java.io.File
import java.io.IOException
import java.net.URL
import java.nio.file.Files

/** Adobe S3Mock, the S3 gateway's stand-in, run as its own process on localhost:[port]. */
class S3Mock(val port: Int) {
    private val process: Process

    init {
        val root = Files.createTempDirectory("s3mock").toFile()
        process = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path, "-jar",
            System.getProperty("s3mock.jar"), "--http.port=$port", "--server.port=${port + 1}")
            .redirectErrorStream(true).redirectOutput(File(root.parentFile, "${root.name}.log"))
            .apply { environment()["COM_ADOBE_TESTING_S3MOCK_STORE_ROOT"] = root.path }
            .start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val end = System.currentTimeMillis() + 60_000
        while (true) {
            try {
                URL("http://localhost:$port/").openStream().close()
                break
            } catch (e: IOException) {
                check(process.isAlive && System.currentTimeMillis() < end) { "S3Mock did not start on port $port" }
                Thread.sleep(200)
            }
        }
    }

    fun stop() {
        process.destroy()
        process.waitFor()
    }
}
