/* Stand-in for the Storj uplink library (io.storj), which no registry here serves: a small in-memory
 * replacement that keeps buckets and objects per satellite address for the life of the process. */
package io.storj;

import java.util.Iterator;
import java.util.List;

/** The buckets of one listing, taken when it was made. */
public class BucketIterator implements Iterable<BucketInfo>, AutoCloseable {
    private final List<BucketInfo> buckets;

    BucketIterator(List<BucketInfo> buckets) {
        this.buckets = buckets;
    }

    @Override
    public Iterator<BucketInfo> iterator() {
        return buckets.iterator();
    }

    @Override
    public void close() {
    }
}
