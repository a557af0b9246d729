/* Stand-in for the Storj uplink library (io.storj), which no registry here serves: a small in-memory
 * replacement that keeps buckets and objects per satellite address for the life of the process. */
package io.storj;

import java.util.Iterator;
import java.util.List;

/** The entries of one listing, taken when it was made. */
public class ObjectIterator implements Iterable<ObjectInfo>, AutoCloseable {
    private final List<ObjectInfo> objects;

    ObjectIterator(List<ObjectInfo> objects) {
        this.objects = objects;
    }

    @Override
    public Iterator<ObjectInfo> iterator() {
        return objects.iterator();
    }

    @Override
    public void close() {
    }
}
