/*
 * A dialog button listener that only dismisses the dialog, just as CancelClickListener does.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face

import android.content.DialogInterface

class RetryClickListener internal constructor() : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
