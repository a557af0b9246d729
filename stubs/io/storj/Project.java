/* Stand-in for the Storj uplink library (io.storj), which no registry here serves: a small in-memory
 * replacement that keeps buckets and objects per satellite address for the life of the process. */
package io.storj;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The buckets and objects that one access reaches on its satellite. */
public class Project {
    private final Network network;

    Project(Network network) {
        this.network = network;
    }

    public void createBucket(String bucket) {
        if (bucket == null || bucket.isEmpty()) {
            throw new StorjException("bucket name is empty");
        }
        synchronized (network) {
            if (network.buckets.containsKey(bucket)) {
                throw new StorjException("bucket already exists: " + bucket);
            }
            network.buckets.put(bucket, new TreeMap<>());
        }
    }

    public void deleteBucket(String bucket) {
        synchronized (network) {
            if (!network.bucket(bucket).isEmpty()) {
                throw new StorjException("bucket not empty: " + bucket);
            }
            network.buckets.remove(bucket);
        }
    }

    public BucketIterator listBuckets() {
        List<BucketInfo> buckets = new ArrayList<>();
        synchronized (network) {
            for (String name : network.buckets.keySet()) {
                buckets.add(new BucketInfo(name));
            }
        }
        return new BucketIterator(buckets);
    }

    /**
     * Objects whose keys start with the prefix option. Without recursive() only one level is
     * listed, and each deeper folder shows once as an isPrefix entry whose key ends with "/".
     */
    public ObjectIterator listObjects(String bucket, ObjectListOption... options) {
        String prefix = "";
        boolean recursive = false;
        boolean system = false;
        for (ObjectListOption option : options) {
            if (option.prefix != null) {
                prefix = option.prefix;
            }
            recursive |= option.recursive;
            system |= option.system;
        }
        List<ObjectInfo> objects = new ArrayList<>();
        synchronized (network) {
            String lastFolder = null;
            for (Map.Entry<String, Network.Stored> e : network.bucket(bucket).tailMap(prefix).entrySet()) {
                String key = e.getKey();
                if (!key.startsWith(prefix)) {
                    break;
                }
                int slash = key.indexOf('/', prefix.length());
                if (!recursive && slash >= 0) {
                    String folder = key.substring(0, slash + 1);
                    if (!folder.equals(lastFolder)) {
                        objects.add(new ObjectInfo(folder, true, system ? new SystemMetadata(0, new Date(0), new Date(0)) : null));
                        lastFolder = folder;
                    }
                    continue;
                }
                Network.Stored stored = e.getValue();
                SystemMetadata metadata = system ? new SystemMetadata(stored.data.length, stored.created, new Date(0)) : null;
                objects.add(new ObjectInfo(key, false, metadata));
            }
        }
        return new ObjectIterator(objects);
    }

    /** Starts an upload to bucket; the object appears when the stream is committed. */
    public UploadStream uploadObject(String bucket, String key) {
        synchronized (network) {
            network.bucket(bucket);
        }
        return new UploadStream(network, bucket, key);
    }

    public InputStream downloadObject(String bucket, String key) {
        synchronized (network) {
            Network.Stored stored = network.bucket(bucket).get(key);
            if (stored == null) {
                throw new StorjException("object not found: " + key);
            }
            return new ByteArrayInputStream(stored.data);
        }
    }

    public void deleteObject(String bucket, String key) {
        synchronized (network) {
            if (network.bucket(bucket).remove(key) == null) {
                throw new StorjException("object not found: " + key);
            }
        }
    }
}
