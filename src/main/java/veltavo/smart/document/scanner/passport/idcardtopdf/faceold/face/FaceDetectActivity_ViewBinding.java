/*
 * Binds the activity's single ViewStub field from the root view and clears it in unbind(). A
 * second unbind() throws because target has already been nulled.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face;

import android.view.View;
import android.view.ViewStub;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public final class FaceDetectActivity_ViewBinding implements Unbinder {
    private FaceDetectActivity target;

    public FaceDetectActivity_ViewBinding(FaceDetectActivity faceDetectActivity, View view) {
        this.target = faceDetectActivity;
        faceDetectActivity.mViewStub = Utils.findRequiredViewAsType(view, R.id.viewstub, "field 'mViewStub'", ViewStub.class);
    }

    @Override
    public void unbind() {
        FaceDetectActivity faceDetectActivity = this.target;
        if (faceDetectActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        faceDetectActivity.mViewStub = null;
    }
}
