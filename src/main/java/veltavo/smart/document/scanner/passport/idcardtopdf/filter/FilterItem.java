/*
 * Holds one palette entry: its numeric type, display name, the GPUImage filter it applies, a
 * selection flag and a thumbnail.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.filter;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class FilterItem {

    public String name;
    /**
     * FilterFragment compares type to decide whether a pick changes the filter, and treats types 1
     * and 4 specially.
     */
    public int type;
    public GPUImageFilter filter;
    public boolean selected = false;
    public Bitmap thumbnail;

    public FilterItem(int type, String name, GPUImageFilter filter) {
        this.name = name;
        this.type = type;
        this.filter = filter;
    }

    public FilterItem(int type, String name, GPUImageFilter filter, boolean selected) {
        this.name = name;
        this.type = type;
        this.filter = filter;
        this.selected = selected;
    }
}
