/*
 * Orders Size objects by pixel area, smallest first, so sorting or a max or min search picks sizes
 * by area.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.camera.util;

import android.util.Size;

import java.util.Comparator;

public class SizeAreaComparator implements Comparator<Size> {
    @Override
    public int compare(Size o1, Size o2) {
        return compareArea(o1, o2);
    }

    public int compareArea(Size o1, Size o2) {
        // The areas are multiplied as long so large sizes cannot overflow int, and signum keeps
        // the result at -1, 0 or 1.
        return Long.signum((long) o1.getWidth() * o1.getHeight() - (long) o2.getWidth() * o2.getHeight());
    }
}
