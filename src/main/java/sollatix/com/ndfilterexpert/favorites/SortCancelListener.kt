/*
 * Cancels the dialog whose button it is set on, here the sort dialog; a null dialog is ignored.
 */
package sollatix.com.ndfilterexpert.favorites

import android.content.DialogInterface

internal object SortCancelListener : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) {
        p0?.cancel()
    }
}
