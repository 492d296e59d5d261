// Stand-in for GPUImage 1.x (see GPUImageFilter): runs its filters one after another on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {

    protected List<GPUImageFilter> mFilters;
    protected List<GPUImageFilter> mMergedFilters;

    public GPUImageFilterGroup() {
        this(null);
    }

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        mFilters = filters;
        if (mFilters == null) {
            mFilters = new ArrayList<GPUImageFilter>();
        } else {
            updateMergedFilters();
        }
    }

    public void addFilter(GPUImageFilter aFilter) {
        if (aFilter == null) {
            return;
        }
        mFilters.add(aFilter);
        updateMergedFilters();
    }

    public List<GPUImageFilter> getMergedFilters() {
        return mMergedFilters;
    }

    /** Flattens nested groups into mMergedFilters, the list that is rendered. */
    public void updateMergedFilters() {
        if (mFilters == null) {
            return;
        }
        if (mMergedFilters == null) {
            mMergedFilters = new ArrayList<GPUImageFilter>();
        } else {
            mMergedFilters.clear();
        }
        for (GPUImageFilter filter : mFilters) {
            if (filter instanceof GPUImageFilterGroup) {
                ((GPUImageFilterGroup) filter).updateMergedFilters();
                List<GPUImageFilter> filters = ((GPUImageFilterGroup) filter).getMergedFilters();
                if (filters != null) {
                    mMergedFilters.addAll(filters);
                }
                continue;
            }
            mMergedFilters.add(filter);
        }
    }

    /**
     * This stub runs each merged filter on the CPU, feeding each the previous result and recycling
     * each intermediate bitmap, whereas the real group chains its filters through GL framebuffers.
     */
    @Override
    public Bitmap render(Bitmap input) {
        Bitmap current = super.render(input);
        if (mMergedFilters == null) {
            return current;
        }
        for (GPUImageFilter filter : mMergedFilters) {
            Bitmap next = filter.render(current);
            current.recycle();
            current = next;
        }
        return current;
    }
}
