/* Stand-in for the Storj uplink library (io.storj), which no registry here serves: a small in-memory
 * replacement that keeps buckets and objects per satellite address for the life of the process. */
package io.storj;

/** Rights of a shared access. */
public class Permission {
    public static class Builder {
        boolean list, download, upload, delete;

        public Builder allowList() {
            list = true;
            return this;
        }

        public Builder allowDownload() {
            download = true;
            return this;
        }

        public Builder allowUpload() {
            upload = true;
            return this;
        }

        public Builder allowDelete() {
            delete = true;
            return this;
        }
    }
}
