/* Stand-in for the Storj uplink library (io.storj), which no registry here serves: a small in-memory
 * replacement that keeps buckets and objects per satellite address for the life of the process. */
package io.storj;

public class BucketInfo {
    private final String name;

    BucketInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
