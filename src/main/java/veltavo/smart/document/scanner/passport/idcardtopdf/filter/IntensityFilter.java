/*
 * Passes the factor straight to GPUImage's contrast filter, where 1.0 leaves the picture unchanged
 * and larger values push tones further from mid-grey.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.filter;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;

/**
 * Strengthens intensity differences before the edge stage of BlackWhiteFilter and DetectFilter:
 * a contrast stretch around mid-grey by the given factor.
 */
public class IntensityFilter extends GPUImageContrastFilter {

    public IntensityFilter(float intensity) {
        super(intensity);
    }
}
