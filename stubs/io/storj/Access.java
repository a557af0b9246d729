/* Stand-in for the Storj uplink library (io.storj), which no registry here serves: a small in-memory
 * replacement that keeps buckets and objects per satellite address for the life of the process. */
package io.storj;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * An access grant. Its serialized form is the base64url text of the JSON that inspect() prints:
 * satellite_addr, api_key, encryption_access.store_entries[] and macaroon.caveats[].
 */
public class Access {
    final String satelliteAddress;
    final String apiKey;
    private final String json;

    private Access(String json, String satelliteAddress, String apiKey) {
        this.json = json;
        this.satelliteAddress = satelliteAddress;
        this.apiKey = apiKey;
    }

    public static Access parse(String serialized) {
        if (serialized == null || serialized.isEmpty()) {
            throw new StorjException("access grant is empty");
        }
        try {
            String json = new String(Base64.getUrlDecoder().decode(serialized), StandardCharsets.UTF_8);
            JsonNode node = new ObjectMapper().readTree(json);
            if (!node.hasNonNull("satellite_addr") || !node.hasNonNull("api_key")) {
                throw new StorjException("access grant lacks satellite_addr or api_key");
            }
            return new Access(json, node.get("satellite_addr").asText(), node.get("api_key").asText());
        } catch (StorjException e) {
            throw e;
        } catch (Exception e) {
            throw new StorjException("invalid access grant format", e);
        }
    }

    /**
     * Paths of bucket under prefix are to be encrypted with key instead of the grant's own. The
     * stand-in keeps objects unencrypted, so only the arguments are checked.
     */
    public void overrideEncryptionKey(String bucket, String prefix, EncryptionKey key) {
        if (bucket == null || bucket.isEmpty() || prefix == null) {
            throw new StorjException("encryption key override needs a bucket and a prefix");
        }
    }

    /** The grant's contents as JSON text. */
    public String inspect() {
        return json;
    }
}
