/*
 * A FileFilter for File.listFiles that accepts pictures by extension alone.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.album;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Accepts the picture files of a folder: regular files named .jpg, .jpeg, .png or .bmp, the types
 * the album's MediaStore query asks for.
 */
public class ImageFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        if (!file.isFile()) {
            return false;
        }
        // Locale.US keeps case folding the same in every device locale, so IMG.JPG and scan.Jpeg
        // both match while photo.gif does not.
        String name = file.getName().toLowerCase(Locale.US);
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".bmp");
    }
}
