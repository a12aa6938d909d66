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

  constructor(context: Context, appName: String, type: LicenseType, year: String, holder: String) {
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
    year: String,
    holder: String
  ) : this(context, appName, LicenseType.CUSTOM_LICENSE, year, holder) {
    this.customTextResId = customTextResId
  }

  /**
   * Returns an empty string when no context is held.
   */
  fun formatLicense(): String {
    val ctx = context ?: return ""

    return if (type == LicenseType.CUSTOM_LICENSE) {
      val customText = if (customTextResId == -1) "" else LicenseTextLoader(ctx).readRawResource(customTextResId)
      // Custom text takes three format arguments in the order year, holder, appName. Built-in
      // texts take only year and holder.
      String.format(customText, year, holder, appName)
    } else {
      // Both constructors set type, so the non-null assertion holds.
      val licenseText = LicenseTextLoader(ctx).loadLicenseText(type!!)
      String.format(licenseText, year, holder)
    }
  }
}
