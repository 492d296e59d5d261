/*
 * Extends the base face-result binding with one extra field, the first avatar ImageView. The base
 * constructor runs first and binds the shared content layout and the two buttons.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face;

import android.view.View;
import android.widget.ImageView;

import veltavo.smart.document.scanner.passport.idcardtopdf.R;

import butterknife.internal.Utils;

public final class FaceOlderResultActivity_ViewBinding extends BaseFaceResultActivity_ViewBinding {
    /**
     * Kept apart from the superclass's own target field, so each level checks and clears its own
     * binding state.
     */
    private FaceOlderResultActivity target;

    public FaceOlderResultActivity_ViewBinding(FaceOlderResultActivity faceOlderResultActivity, View view) {
        super(faceOlderResultActivity, view);
        this.target = faceOlderResultActivity;
        faceOlderResultActivity.mAvatar1 = Utils.findRequiredViewAsType(view, R.id.iv_avatar_1, "field 'mAvatar1'", ImageView.class);
    }

    @Override
    public void unbind() {
        FaceOlderResultActivity faceOlderResultActivity = this.target;
        if (faceOlderResultActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        faceOlderResultActivity.mAvatar1 = null;
        // Runs after the subclass field is cleared; the base class then does its own cleared-check
        // and releases the shared views and listeners.
        super.unbind();
    }
}
