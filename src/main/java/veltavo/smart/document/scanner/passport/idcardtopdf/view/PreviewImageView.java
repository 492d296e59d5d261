/*
 * A PhotoView subclass with only the context constructor, so it is built in code and cannot be
 * inflated from XML.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.view;

import android.content.Context;

import uk.co.senab.photoview.PhotoView;

/**
 * A page of the preview pager: an ImageView the user can pinch-zoom and pan (PhotoView).
 */
public class PreviewImageView extends PhotoView {
    public PreviewImageView(Context context) {
        super(context);
    }
}
