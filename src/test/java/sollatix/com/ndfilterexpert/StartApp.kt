/*
 * Drives one start of the app by hand in Robolectric and writes what it sees to standard output.
 * It first creates the content providers, then MainActivity, runs the looper until the work
 * settles, and repeats this for any activity MainActivity started. A failure to draw a picture
 * only prints a line, so the run goes on.
 */
package sollatix.com.ndfilterexpert

import android.app.Activity
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.navigation.findNavController
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import sollatix.com.ndfilterexpert.pro.R
import java.io.File

/**
 * The start command, not a test: it asserts nothing, and its name keeps it out of the normal test
 * run. `mvn -q -o test -Dtest=StartApp` starts the app in Robolectric as Android does (the
 * manifest's application first, then the launcher activity), lets it settle, saves a picture of
 * each shown screen under target/ and prints which screen is shown.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        println("Application: ${app.javaClass.name}")
        // Android creates the manifest's content providers (lifecycle-process's one starts
        // ProcessLifecycleOwner, which counts the opens); Robolectric leaves them until asked for.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            // create(it) passes the manifest's ProviderInfo, so each provider gets its authority
            // as it would on a device.
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        // setup moves the activity through create, start, post-create and resume, and makes it
        // visible.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        // A null destination prints its label as "null".
        val destination = main.findNavController(R.id.nav_host_fragment).currentDestination
        println("Started: MainActivity, tab '${destination?.label}', title '${main.title.trim()}'")
        save(main, "start-main.png")

        // The activity MainActivity opened over itself (the intro on a first start).
        val next = shadowOf(app).nextStartedActivity
        // nextStartedActivity takes the intent off the queue. Null means MainActivity started
        // nothing, so only one picture is saved.
        if (next == null) {
            println("Screen shown: MainActivity")
            return
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(next.component!!.className) as Class<out Activity>
        // Passing the intent hands the activity its extras, as a real start would.
        val top = Robolectric.buildActivity(type, next).setup().get()
        settle()
        println("Screen shown: ${type.simpleName} (opened over MainActivity)")
        save(top, "start-screen.png")
    }

    /** Runs the main looper while background work (the intro check, image loads) posts back. */
    private fun settle() {
        // 40 rounds of 25 ms give background threads about a second of real time to finish and
        // post back, and each idle runs what has been posted.
        repeat(40) {
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun save(activity: Activity, name: String) {
        try {
            val view = activity.window.decorView
            // createBitmap throws for a width or height of 0, which a decor view that has not been
            // laid out has, so each side is at least 1 px.
            val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1),
                    Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // A relative path, resolved against the working directory; without a target folder the
            // stream fails and the catch prints the error.
            val file = File("target", name)
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Picture: ${file.path}")
        } catch (e: Throwable) {
            println("No picture (${e.javaClass.simpleName}: ${e.message})")
        }
    }
}
