/* Stand-in for the Storj uplink library (io.storj), which no registry here serves: a small in-memory
 * replacement that keeps buckets and objects per satellite address for the life of the process. */
package io.storj;

/** Narrows a listing: by key prefix, to all depths, or with system metadata filled in. */
public class ObjectListOption {
    final String prefix;
    final boolean recursive;
    final boolean system;

    private ObjectListOption(String prefix, boolean recursive, boolean system) {
        this.prefix = prefix;
        this.recursive = recursive;
        this.system = system;
    }

    public static ObjectListOption prefix(String prefix) {
        return new ObjectListOption(prefix, false, false);
    }

    public static ObjectListOption recursive() {
        return new ObjectListOption(null, true, false);
    }

    public static ObjectListOption system() {
        return new ObjectListOption(null, false, true);
    }
}
