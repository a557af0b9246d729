/* Stand-in for the Storj uplink library (io.storj), which no registry here serves: a small in-memory
 * replacement that keeps buckets and objects per satellite address for the life of the process. */
package io.storj;

/** What the uplink throws when the network refuses a request or an access is unusable. */
public class StorjException extends RuntimeException {
    public StorjException(String message) {
        super(message);
    }

    public StorjException(String message, Throwable cause) {
        super(message, cause);
    }
}
