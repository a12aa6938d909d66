package app.license.model

import android.content.Context
import app.license.view.LicenseTextLoader

open class LicenseInfo {
  private var context: Context? = null
  var type: LicenseType?
    private set
  var appName = ""
    private set
  var licenseText: String = ""
    private set
  private var year: String = ""
  private var holder: String = ""
  private var customTextResId = -1

  constructor(context: Context, appName: String, type: LicenseType, holder: String, year: String) {
    this.context = context
    this.appName = appName
    this.type = type
    this.licenseText = LicenseType.titleOf(type)
    this.holder = holder
    this.year = year
  }

  /**
   * The type is always CUSTOM_LICENSE here. Under the other constructor, customTextResId stays -1,
   * and a custom license there has no text.
   */
  constructor(
    context: Context,
    appName: String,
    customTextResId: Int,
    holder: String,
    year: String
  ) : this(context, appName, LicenseType.CUSTOM_LICENSE, holder, year) {
    this.customTextResId = customTextResId
  }

  /**
   * Returns an empty string when no context is held.
   */
  fun formatLicense(): String {
    val ctx = context ?: return ""

    return if (type == LicenseType.CUSTOM_LICENSE) {
      val customText = if (customTextResId == -1) "" else LicenseTextLoader(ctx).readRawResource(customTextResId)
      // Custom text takes three format arguments in the order holder, year, appName. Built-in
      // texts take only holder and year.
      String.format(customText, holder, year, appName)
    } else {
      // Both constructors set type, so the non-null assertion holds.
      val licenseText = LicenseTextLoader(ctx).loadLicenseText(type!!)
      String.format(licenseText, holder, year)
    }
  }
}
