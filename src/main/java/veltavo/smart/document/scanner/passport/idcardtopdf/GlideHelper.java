/*
 * Returns Glide's request manager for a context or a view, cast to ImageRequestManager, so the
 * cast holds only if Glide returns that type.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf;

import android.content.Context;
import android.view.View;

public final class GlideHelper {

    public static ImageRequestManager with(Context context) {
        return (ImageRequestManager) com.bumptech.glide.Glide.with(context);
    }

    public static ImageRequestManager with(View view) {
        return (ImageRequestManager) com.bumptech.glide.Glide.with(view);
    }
}
