/*
 * Declares the filter screen's presenter, told when previews are ready and which filter was
 * picked, and its bitmap-showing view.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.filter;

import android.graphics.Bitmap;

import veltavo.smart.document.scanner.passport.idcardtopdf.fragment.Callback;

public interface FilterContract {

    interface FilterPresenter extends Callback<FilterView> {

        void onPreviewReady();

        void selectFilter(FilterItem filter);
    }

    interface FilterView {

        void showBitmap(Bitmap bitmap);
    }
}
