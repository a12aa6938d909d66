package app.license.model

/**
 * licenseTitle is the text LicenseInfo copies into its licenseText field.
 */
enum class LicenseType constructor(val licenseTitle: String) {
  /** Apache Software License 2.0  */
  APACHE_LICENSE_20("Apache-2.0"),

  /** The New BSD License (3-clause)  */
  BSD_3_CLAUSE("BSD-3-Clause"),

  /** The Simplified BSD License (2-clause)  */
  BSD_2_CLAUSE("BSD-2-Clause"),

  /** GNU General Public License (GPL) 3.0  */
  GPL_30("GPL-3.0"),

  /** MIT License  */
  MIT_LICENSE("MIT License"),

  /** Eclipse Public License (EPL) 1.0  */
  EPL_10("EPL-1.0"),

  CUSTOM_LICENSE("Custom License");

  companion object {
    /**
     * This when has no else branch, so a new constant without a matching arm here will not
     * compile.
     */
    fun titleOf(type: LicenseType): String = when (type) {
      APACHE_LICENSE_20 -> APACHE_LICENSE_20.licenseTitle
      BSD_2_CLAUSE -> BSD_2_CLAUSE.licenseTitle
      BSD_3_CLAUSE -> BSD_3_CLAUSE.licenseTitle
      GPL_30 -> GPL_30.licenseTitle
      MIT_LICENSE -> MIT_LICENSE.licenseTitle
      EPL_10 -> EPL_10.licenseTitle
      CUSTOM_LICENSE -> CUSTOM_LICENSE.licenseTitle
    }
  }
}
