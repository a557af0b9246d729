/* Stand-in for the Storj uplink library (io.storj), which no registry here serves: a small in-memory
 * replacement that keeps buckets and objects per satellite address for the life of the process. */
package io.storj;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** The buckets of each satellite, kept in memory; all access goes through the satellite's lock. */
class Network {
    private static final Map<String, Network> SATELLITES = new HashMap<>();

    /** Buckets by name; each holds its objects sorted by key. */
    final Map<String, TreeMap<String, Stored>> buckets = new TreeMap<>();

    static synchronized Network satellite(String address) {
        return SATELLITES.computeIfAbsent(address, a -> new Network());
    }

    TreeMap<String, Stored> bucket(String name) {
        TreeMap<String, Stored> bucket = buckets.get(name);
        if (bucket == null) {
            throw new StorjException("bucket not found: " + name);
        }
        return bucket;
    }

    static class Stored {
        final byte[] data;
        final Date created = new Date();

        Stored(byte[] data) {
            this.data = data;
        }
    }
}
