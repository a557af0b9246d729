/* Stand-in for the Storj uplink library (io.storj), which no registry here serves: a small in-memory
 * replacement that keeps buckets and objects per satellite address for the life of the process. */
package io.storj;

public class Uplink {
    private final UplinkOption[] options;

    public Uplink(UplinkOption... options) {
        this.options = options;
    }

    /** Opens the project of the access's satellite; its buckets are shared by every open project. */
    public Project openProject(Access access) {
        if (access.satelliteAddress.isEmpty() || access.apiKey.isEmpty()) {
            throw new StorjException("access has no satellite address or api key");
        }
        return new Project(Network.satellite(access.satelliteAddress));
    }
}
