/*
 * Holds one filter entry of a multi-filter group named by groupId, with its exposure and filter
 * keys and values, and makes it Parcelable for passing between Android components.
 */
package sollatix.com.ndfilterexpert.favorites.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class MultiFilterItem(
        var id: Long = 0,
        var groupId: String?,
        var exposureItemKey: String,
        var exposureItemValue: Double,
        var filterItemValueKey: String,
        var filterItemValue: Double
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields go out in constructor order, and createFromParcel reads them back in that same order.
     * groupId may be null.
     */
    override fun writeToParcel(output: Parcel, type: Int) {
        output.writeLong(id)
        output.writeString(groupId)
        output.writeString(exposureItemKey)
        output.writeDouble(exposureItemValue)
        output.writeString(filterItemValueKey)
        output.writeDouble(filterItemValue)
    }

    companion object CREATOR : Parcelable.Creator<MultiFilterItem> {
        override fun createFromParcel(input: Parcel): MultiFilterItem {
            return MultiFilterItem(
                    input.readLong(),
                    input.readString(),
                    input.readString()!!,
                    input.readDouble(),
                    input.readString()!!,
                    input.readDouble())
        }

        /**
         * Creates the empty array that Android fills when unparceling arrays of items.
         */
        override fun newArray(size: Int): Array<MultiFilterItem?> {
            return arrayOfNulls(size)
        }
    }
}
