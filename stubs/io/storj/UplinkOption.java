/* Stand-in for the Storj uplink library (io.storj), which no registry here serves: a small in-memory
 * replacement that keeps buckets and objects per satellite address for the life of the process. */
package io.storj;

public class UplinkOption {
    final String tempDir;

    private UplinkOption(String tempDir) {
        this.tempDir = tempDir;
    }

    /** Folder for temporary files of large transfers; the in-memory store needs none. */
    public static UplinkOption tempDir(String tempDir) {
        return new UplinkOption(tempDir);
    }
}
