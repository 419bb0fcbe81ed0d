// Stand-in for the maker's common library (com.melvetor.common): checks the installed components against the version checksum file.
package com.melvetor.common.util.versioning;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class VersioningVerifier {

    private final String file;

    public VersioningVerifier(String file) {
        this.file = file;
    }

    /** @throws VersioningVerificationException if the list cannot be read or a file differs */
    public void verify() throws VersioningVerificationException {
        ComponentVersion[] components;
        try {
            components = new VersioningFilter(file).getAll();
        } catch (VersioningFilterException e) {
            throw new VersioningVerificationException(e.getMessage(), e);
        }
        File dir = new File(file).getAbsoluteFile().getParentFile();
        for (ComponentVersion c : components) {
            File f = new File(dir, c.getPath());
            String actual;
            try {
                actual = sha256(f);
            } catch (IOException e) {
                throw new VersioningVerificationException("Cannot read component " + c.getName() + ": " + f, e);
            }
            if (!actual.equalsIgnoreCase(c.getChecksum())) {
                throw new VersioningVerificationException("Component " + c.getName() + " " + c.getVersion()
                        + " does not match its checksum: " + f);
            }
        }
    }

    private static String sha256(File f) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(f.toPath()));
            StringBuilder b = new StringBuilder();
            for (byte x : digest) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
