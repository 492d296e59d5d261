/*
 * Connects CropActivity's annotated fields and click handler to its layout. The constructor finds
 * each view by id in the source view, assigns it to the activity's field, and routes taps on both
 * the crop button and the choose-age button to crop(). unbind() clears those fields and listeners
 * and may run only once.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.camera;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;
import veltavo.smart.document.scanner.passport.idcardtopdf.faceold.view.CoverView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.senab.photoview.PhotoView;

public class CropActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind(). Its null value is what marks the bindings as already cleared.
     */
    private CropActivity target;

    /**
     * Kept so unbind() can still detach the click listeners after the activity's own fields have
     * been cleared.
     */
    private View viewIvCrop;

    private View viewTvChooseAge;

    public CropActivity_ViewBinding(final CropActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing or the view has the wrong type. The description string names
        // the field in that error.
        target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.photo_view, "field 'mPhotoView'", PhotoView.class);
        target.mCoverView = Utils.findRequiredViewAsType(source, R.id.cover_view, "field 'mCoverView'", CoverView.class);
        view = Utils.findRequiredView(source, R.id.iv_crop, "field 'mCropView' and method 'crop'");
        target.mCropView = view;
        viewIvCrop = view;
        // The debouncing listener filters out rapid repeat clicks before crop() is called.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.crop();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_choose_age, "field 'mTvChooseAge' and method 'crop'");
        target.mTvChooseAge = view;
        viewTvChooseAge = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.crop();
            }
        });
        target.mOlderLayout = Utils.findRequiredView(source, R.id.ll_older, "field 'mOlderLayout'");
        target.mRvAge = Utils.findRequiredViewAsType(source, R.id.rv_age, "field 'mRvAge'", RecyclerView.class);
        target.mGrayLayout = Utils.findRequiredViewAsType(source, R.id.ll_gray, "field 'mGrayLayout'", LinearLayout.class);
        target.mGrayBase = Utils.findRequiredViewAsType(source, R.id.et_gray_base, "field 'mGrayBase'", EditText.class);
        target.mGrayLevel = Utils.findRequiredViewAsType(source, R.id.et_gray_level, "field 'mGrayLevel'", EditText.class);
    }

    @Override
    public void unbind() {
        CropActivity target = this.target;
        // A second call fails here instead of clearing things twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPhotoView = null;
        target.mCoverView = null;
        target.mCropView = null;
        target.mTvChooseAge = null;
        target.mOlderLayout = null;
        target.mRvAge = null;
        target.mGrayLayout = null;
        target.mGrayBase = null;
        target.mGrayLevel = null;

        // Removing the listeners stops the views from holding a reference to the activity through
        // crop().
        viewIvCrop.setOnClickListener(null);
        viewIvCrop = null;
        viewTvChooseAge.setOnClickListener(null);
        viewTvChooseAge = null;
    }
}
