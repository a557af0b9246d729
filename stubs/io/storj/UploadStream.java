/* Stand-in for the Storj uplink library (io.storj), which no registry here serves: a small in-memory
 * replacement that keeps buckets and objects per satellite address for the life of the process. */
package io.storj;

import java.io.ByteArrayOutputStream;

/** An upload in progress: the object is stored by commit(); closed without it, nothing is. */
public class UploadStream extends ByteArrayOutputStream {
    private final Network network;
    private final String bucket;
    private final String key;

    UploadStream(Network network, String bucket, String key) {
        this.network = network;
        this.bucket = bucket;
        this.key = key;
    }

    public void commit() {
        synchronized (network) {
            network.bucket(bucket).put(key, new Network.Stored(toByteArray()));
        }
    }
}
