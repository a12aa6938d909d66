/*
 * Cancels the dialog whose button it is set on, here the order dialog; a null dialog is ignored.
 */
package sollatix.com.ndfilterexpert.favorites

import android.content.DialogInterface

internal object OrderCancelListener: DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        di?.cancel()
    }
}
