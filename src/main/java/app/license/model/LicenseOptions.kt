/*
 * Holds styling and selection settings as a mutable builder. Each setter changes one field, and
 * select changes two; each returns the same instance so calls can be chained. Nothing here checks
 * ranges, so years, sizes and the index are stored as given.
 */
package app.license.model

/**
 * Styling options
 */
class LicenseOptions {
  var startYear = 0
    private set
  var endYear = 0
    private set
  private var titleSize = 0
  private var subtitleSize = 0
  var isBold = false
    private set
  var isItalic = false
    private set

  /**
   * Stays -1 until select is called. Because select sets index and offset together, selectedOffset
   * is null only before the first select.
   */
  var selectedIndex = -1
    private set

  var selectedOffset: Int? = null
    private set

  fun select(index: Int, offset: Int): LicenseOptions {
    selectedIndex = index
    selectedOffset = offset
    return this
  }

  fun getTitleSize() = titleSize

  fun getSubtitleSize() = subtitleSize

  fun setTitleSize(size: Int): LicenseOptions {
    titleSize = size
    return this
  }

  fun setSubtitleSize(size: Int): LicenseOptions {
    subtitleSize = size
    return this
  }

  fun setBold(bold: Boolean): LicenseOptions {
    isBold = bold
    return this
  }

  fun setItalic(italic: Boolean): LicenseOptions {
    isItalic = italic
    return this
  }

  fun setStartYear(year: Int): LicenseOptions {
    this.startYear = year
    return this
  }

  fun setEndYear(year: Int): LicenseOptions {
    this.endYear = year
    return this
  }

}
