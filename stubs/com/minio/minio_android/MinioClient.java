/* Stand-in for the MinIO Android client, which no registry here serves under this name: every call
 * the project makes matches io.minio:minio 6.0.13, so this is that client under the Android name. */
package com.minio.minio_android;

import io.minio.errors.InvalidEndpointException;
import io.minio.errors.InvalidPortException;

public class MinioClient extends io.minio.MinioClient {
    public MinioClient(String endpoint, String accessKey, String secretKey)
            throws InvalidEndpointException, InvalidPortException {
        super(endpoint, accessKey, secretKey);
    }
}
