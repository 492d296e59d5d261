/*
 * Reads a whole local file into memory. A failed read and an empty file both give a zero-length
 * array, so callers cannot tell them apart.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.faceconvert;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class UrlMethodUtil {

    /** The bytes of a local file; an empty array when it cannot be read. */
    public static byte[] local2byte(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
