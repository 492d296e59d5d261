/*
 * Declares only the pairing: EditView receives its EditPresenter through the Callback it extends,
 * and neither interface adds methods.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.contract;

import veltavo.smart.document.scanner.passport.idcardtopdf.fragment.Callback;

/**
 * Contract of the page editor: the view is handed its presenter through the Callback method.
 */
public interface EditContract {

    interface EditView extends Callback<EditPresenter> {
    }

    interface EditPresenter {
    }
}
