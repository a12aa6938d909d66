/*
 * Formats a saved favorite for display: it joins its filter names, computes the resulting
 * exposure, and turns a shutter time in seconds into countdown text.
 */
package sollatix.com.ndfilterexpert.favorites.format

import android.content.Context
import sollatix.com.ndfilterexpert.calc.ExposureEstimator
import sollatix.com.ndfilterexpert.calc.TimeFormatter
import sollatix.com.ndfilterexpert.favorites.decoration.FavoriteCombinedItem
import sollatix.com.ndfilterexpert.pro.R

/**
 * Keeps only the first space-separated word of each key and puts ", " between entries, so "ND8 x"
 * and "ND64 y" give "ND8, ND64". An empty item list gives "".
 */
fun joinFilterKeys(item: FavoriteCombinedItem): String{
    var filterText = ""
    item.itemList.forEachIndexed { index, filterItem ->
        filterText += filterItem.filterItemValueKey.split(" ")[0]
        if(index < item.itemList.size - 1)
            filterText += ", "
    }
    return filterText
}

/**
 * The first entry supplies the base exposure and filter, and every later entry is passed as an
 * extra filter. itemList must not be empty, because `first()` throws on an empty list.
 */
fun estimateExposure(item: FavoriteCombinedItem): Double{
    val remaining = item.itemList.toMutableList()
    val firstItem = remaining.first()
    remaining.removeAt(0)
    return ExposureEstimator.applyStopsWithFilters(firstItem.exposureItemValue, firstItem.filterItemValue, remaining)
}

/**
 * Times below 0.3 s show the reciprocal, so 0.004 gives 250. Times from 0.3 to 0.99 show tenths,
 * so 0.5 gives 5. Values between 0.99 and 1 fall to the reciprocal branch and give 1.
 */
fun formatCountdown(context: Context, shutterSpeed: Double): String {
    return if(shutterSpeed >= 3600){
        TimeFormatter.formatDuration((shutterSpeed * 1000).toLong())
    }else{
        if(shutterSpeed < 1){
            if(shutterSpeed >= 0.3 && shutterSpeed <= 0.99){
                context.getString(R.string.labelCountdownPlaceholderSeconds, (shutterSpeed * 10).toInt())
            }else{
               context.getString(R.string.labelCountdownPlaceholderSecond, (1 / shutterSpeed).toInt())
            }
        }else{
            TimeFormatter.formatDuration((shutterSpeed * 1000).toLong(), true)
        }
    }
}
