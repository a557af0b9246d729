/* Stand-in for the Storj uplink library (io.storj), which no registry here serves: a small in-memory
 * replacement that keeps buckets and objects per satellite address for the life of the process. */
package io.storj;

import java.util.Date;

public class SystemMetadata {
    private final long contentLength;
    private final Date created;
    private final Date expires;

    SystemMetadata(long contentLength, Date created, Date expires) {
        this.contentLength = contentLength;
        this.created = created;
        this.expires = expires;
    }

    public long getContentLength() {
        return contentLength;
    }

    public Date getCreated() {
        return created;
    }

    /** The epoch for an object that never expires. */
    public Date getExpires() {
        return expires;
    }
}
