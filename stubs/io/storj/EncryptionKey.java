/* Stand-in for the Storj uplink library (io.storj), which no registry here serves: a small in-memory
 * replacement that keeps buckets and objects per satellite address for the life of the process. */
package io.storj;

import java.security.GeneralSecurityException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/** A key derived from a passphrase and a salt: the same pair always gives the same key. */
public class EncryptionKey {
    final byte[] key;

    public EncryptionKey(String passphrase, byte[] salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(passphrase.toCharArray(), salt, 10000, 256);
            key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new StorjException("cannot derive encryption key", e);
        }
    }
}
