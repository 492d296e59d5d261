/*
 * Declares the preview listener, a callback over preview events, and the empty preview event type.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.preview;

import veltavo.smart.document.scanner.passport.idcardtopdf.fragment.Callback;

public interface PreviewContract {
    interface PreviewCallbacksListener extends Callback<PreviewEvent> {

    }

    interface PreviewEvent {
    }

}
