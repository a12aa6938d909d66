/*
 * Holds one saved favorite, pairing an exposure entry and a filter entry with a computed result
 * and a timestamp, and makes it Parcelable for passing between Android components. Parcel reads
 * are positional, so writeToParcel and createFromParcel must keep the same field order.
 */
package sollatix.com.ndfilterexpert.favorites.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class FavoriteItem(
        var id: Long = 0,
        var exposureItemKey: String,
        var exposureItemValue: Double,
        var filterItemValueKey: String,
        var filterItemValue: Double,
        var currentResult: Double,
        var timestamp: Long
) : Parcelable {

    override fun describeContents(): Int {
        // Zero means no file descriptors are among the written values.
        return 0
    }

    override fun writeToParcel(output: Parcel, type: Int) {
        output.writeLong(id)
        output.writeString(exposureItemKey)
        output.writeDouble(exposureItemValue)
        output.writeString(filterItemValueKey)
        output.writeDouble(filterItemValue)
        output.writeDouble(currentResult)
        output.writeLong(timestamp)
    }

    companion object CREATOR : Parcelable.Creator<FavoriteItem> {
        override fun createFromParcel(input: Parcel): FavoriteItem {
            // The arguments go in writeToParcel order: id, exposure key and value, filter key and
            // value, result, timestamp.
            return FavoriteItem(
                    input.readLong(),
                    input.readString()!!,
                    input.readDouble(),
                    input.readString()!!,
                    input.readDouble(),
                    input.readDouble(),
                    input.readLong())
        }

        override fun newArray(size: Int): Array<FavoriteItem?> {
            return arrayOfNulls(size)
        }
    }
}
