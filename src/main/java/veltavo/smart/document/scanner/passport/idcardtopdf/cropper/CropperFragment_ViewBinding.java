/*
 * Connects the crop fragment's three views by id when ButterKnife binds it, and fails if a
 * required view is missing from the layout. unbind clears the same fields and can run once per
 * binding.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.cropper;

import android.view.View;
import android.widget.ImageView;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.pqpo.smartcropperlib.view.CropImageView;

public class CropperFragment_ViewBinding implements Unbinder {
    private CropperFragment target;

    public CropperFragment_ViewBinding(CropperFragment target, View source) {
        this.target = target;

        target.mCropView = Utils.findRequiredViewAsType(source, R.id.crop_iv, "field 'mCropView'", CropImageView.class);
        target.mCropTrim = Utils.findRequiredViewAsType(source, R.id.enlarge_size, "field 'mCropTrim'", ImageView.class);
        target.mCropRotate = Utils.findRequiredView(source, R.id.rotate_img, "field 'mCropRotate'");
    }

    @Override
    public void unbind() {
        CropperFragment target = this.target;
        if (target == null) {
            // target is set to null just below, so a second unbind always reaches this throw.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mCropView = null;
        target.mCropTrim = null;
        target.mCropRotate = null;
    }
}
