/*
 * Reads license text from the app's raw resources. loadLicenseText maps a built-in LicenseType to
 * its raw resource id and hands it to readRawResource, which reads the whole resource and trims
 * it.
 */
package app.license.view

import android.content.Context
import app.license.model.LicenseType
import java.io.ByteArrayOutputStream
import java.io.IOException

class LicenseTextLoader(private val context: Context) {

  /**
   * CUSTOM_LICENSE has no resource here and falls into the else branch, which throws
   * IllegalArgumentException, so custom text must be read through readRawResource with its own id.
   */
  private fun resourceIdFor(type: LicenseType): Int = when (type) {
    LicenseType.APACHE_LICENSE_20 -> app.license.R.raw.apache_license_v20
    LicenseType.BSD_3_CLAUSE -> app.license.R.raw.bsd_3_clause
    LicenseType.BSD_2_CLAUSE -> app.license.R.raw.bsd_2_clause
    LicenseType.GPL_30 -> app.license.R.raw.gpl_30
    LicenseType.MIT_LICENSE -> app.license.R.raw.mit_license
    LicenseType.EPL_10 -> app.license.R.raw.epl_v10
    else -> throw IllegalArgumentException()
  }

  fun loadLicenseText(type: LicenseType): String = readRawResource(resourceIdFor(type))

  fun readRawResource(resId: Int): String {
    val inputStream = context.resources.openRawResource(resId)
    val byteArrayOutputStream = ByteArrayOutputStream()
    try {
      // Copies one byte at a time until read returns -1; an IOException makes the method return an
      // empty string instead of partial text.
      var read = inputStream.read()
      while (read != -1) {
        byteArrayOutputStream.write(read)
        read = inputStream.read()
      }
      inputStream.close()
    } catch (e: IOException) {
      e.printStackTrace()
      return ""
    }
    // toString decodes the bytes with the platform default charset, and the trim predicate drops
    // leading and trailing characters at or below a space, control characters included.
    return byteArrayOutputStream.toString().trim { it <= ' ' }
  }
}
