package com.huawei.cloudsop.odaehelper.api.conn.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Replacement of the ODAE file event: a local file to upload and the dataset policy.
 */
public class FileEvent {
    private final Path localFile;

    private final String policyName;

    public FileEvent(String localFilePath, String policyName) throws IOException {
        this.localFile = Paths.get(localFilePath);
        if (!Files.isRegularFile(localFile)) {
            throw new IOException("no such file: " + localFilePath);
        }
        this.policyName = policyName;
    }

    public Path getLocalFile() {
        return localFile;
    }

    public String getPolicyName() {
        return policyName;
    }
}
