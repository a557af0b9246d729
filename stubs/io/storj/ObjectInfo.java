/* Stand-in for the Storj uplink library (io.storj), which no registry here serves: a small in-memory
 * replacement that keeps buckets and objects per satellite address for the life of the process. */
package io.storj;

public class ObjectInfo {
    private final String key;
    private final boolean isPrefix;
    private final SystemMetadata systemMetadata;

    ObjectInfo(String key, boolean isPrefix, SystemMetadata systemMetadata) {
        this.key = key;
        this.isPrefix = isPrefix;
        this.systemMetadata = systemMetadata;
    }

    public String getKey() {
        return key;
    }

    /** True for a sub-folder entry of a non-recursive listing; its key ends with "/". */
    public boolean isPrefix() {
        return isPrefix;
    }

    /** Filled in only when the listing asked for ObjectListOption.system(). */
    public SystemMetadata getSystemMetadata() {
        return systemMetadata;
    }
}
