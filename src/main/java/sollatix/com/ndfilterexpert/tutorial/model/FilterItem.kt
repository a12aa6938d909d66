/*
 * Holds four string values of one filter entry, empty by default or set together through the
 * four-argument constructor.
 */
package sollatix.com.ndfilterexpert.tutorial.model

import androidx.annotation.Keep

@Keep
class FilterItem {
    var factor: String = ""
    var neutral_density: String = ""
    var porosity: String = ""
    var aperture_stop: String = ""

    constructor()

    constructor(factor: String, nd: String, porosity: String, aperture: String) {
        this.factor = factor
        this.neutral_density = nd
        this.porosity = porosity
        this.aperture_stop = aperture
    }
}
