package sollatix.com.ratinglibraryexample.g

import sollatix.com.ndfilterexpert.calc.AppPreferences

/** The rating library's reads and writes go to the app's default shared preferences. */
typealias PrefsHelper = AppPreferences.PreferenceStore
