/*
 * A dialog button listener that only dismisses the dialog it was clicked in.
 */
package veltavo.smart.document.scanner.passport.idcardtopdf.faceold.face

import android.content.DialogInterface

class CancelClickListener internal constructor() : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
