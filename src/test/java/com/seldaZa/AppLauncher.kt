/*
 * Runs the app under Robolectric with native graphics so a person can inspect a screen without a
 * device. It starts the StandIn servers, optionally signs in a seeded member, and sets up one
 * activity with string extras taken from system properties. It follows one immediate hand-off to a
 * next activity, then performs the requested taps by resource id name. Finally it prints the view
 * tree with ids, texts, sizes and positions, and renders the activity plus any showing dialog into
 * a PNG. Each step is followed by StandIn.idleFor(1500).
 */
package com.seldaZa

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.seldaZa.testutil.StandIn
import java.io.File
import javax.xml.parsers.DocumentBuilderFactory
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.w3c.dom.Element

/**
 * Starts the app for a person (not part of `mvn test`; surefire excludes AppLauncher*):
 *   mvn -B -q test -Dtest=AppLauncher
 * Starts the stand-in servers, launches the manifest's LAUNCHER activity (or -Dlaunch.activity=<class>,
 * with string extras -Dlaunch.extras=key=value,..., signed in as seeded member N with -Dlaunch.member=N),
 * taps the views named by -Dlaunch.click=<id>,..., prints the view tree (and that of a dialog left
 * showing) and writes target/screenshot-native.png.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun launch() {
        val server = StandIn.start()
        println("=== stand-in: chapter api ${server.apiUrl}  owner api ${server.ownerUrl}  socket ${server.socketUrl}")
        // A missing or non-numeric launch.member skips sign-in entirely.
        System.getProperty("launch.member")?.toIntOrNull()?.let {
            val user = StandIn.signIn(RuntimeEnvironment.getApplication(), it)
            println("=== signed in as member $it (${user.name})")
        }
        // A blank property counts as unset, and the manifest's launcher is used instead.
        val name = System.getProperty("launch.activity")?.takeIf { it.isNotBlank() } ?: launcherActivity()
        // Entries without "=" are dropped, so "id=7,x" yields one extra, id="7". Only the first
        // "=" splits an entry, so "q=a=b" gives key q and value "a=b".
        val extras = System.getProperty("launch.extras").orEmpty().split(",").filter { "=" in it }
        val start = Intent(RuntimeEnvironment.getApplication(), Class.forName(name))
        extras.forEach { start.putExtra(it.substringBefore("="), it.substringAfter("=")) }
        @Suppress("UNCHECKED_CAST")
        var controller = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, start).setup()
        StandIn.idleFor(1500)
        // A launcher that hands over at once (e.g. a stored session -> HomeActivity) is followed one step.
        val next: Intent? = shadowOf(controller.get()).nextStartedActivity
        // Only one hop is followed. If the second activity also hands over at once, the run stays
        // on the second one.
        if (controller.get().isFinishing && next?.component != null) {
            println("=== ${name} finished and started ${next.component!!.className}")
            @Suppress("UNCHECKED_CAST")
            controller = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup()
            StandIn.idleFor(1500)
        }
        val activity = controller.get()
        for (id in System.getProperty("launch.click").orEmpty().split(",").filter { it.isNotBlank() }) {
            println("=== tapping $id")
            // An unknown name makes getIdentifier return 0, no view is found, and performClick
            // fails with an exception that ends the run.
            activity.findViewById<View>(activity.resources.getIdentifier(id, "id", activity.packageName)).performClick()
            StandIn.idleFor(1500)
        }
        val root = activity.window.decorView
        println("=== ${activity.javaClass.name} is running; view tree:")
        dump(root, 0)
        // maxOf(..., 1) keeps createBitmap from failing on a decor view that was never laid out
        // and is 0x0.
        val bmp = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        root.draw(canvas)
        // Only the latest dialog is considered, and it is drawn centred over the activity. For
        // example, a 1080x1920 root and a 900x600 dialog translate the canvas by 90,660.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { d ->
            println("=== a dialog is showing; its view tree:")
            dump(d, 0)
            canvas.translate((root.width - d.width) / 2f, (root.height - d.height) / 2f)
            d.draw(canvas)
        }
        val out = File("target/screenshot-native.png")
        // mkdirs creates target/ when it does not exist yet.
        out.parentFile.mkdirs()
        // The quality value 100 has no effect on PNG, which is lossless.
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("=== screenshot ${out.absolutePath} (${bmp.width}x${bmp.height}, ${out.length()} bytes)")
    }

    /** The activity whose intent-filter has category LAUNCHER in src/main/AndroidManifest.xml. */
    private fun launcherActivity(): String {
        // The path is resolved against the working directory, so the run must start from the
        // module root.
        val doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(File("src/main/AndroidManifest.xml"))
        val pkg = doc.documentElement.getAttribute("package")
        val activities = doc.getElementsByTagName("activity")
        for (i in 0 until activities.length) {
            val a = activities.item(i) as Element
            val cats = a.getElementsByTagName("category")
            for (j in 0 until cats.length) {
                // The attribute is read by its literal name "android:name". This matches because
                // the factory is not namespace-aware by default.
                if ((cats.item(j) as Element).getAttribute("android:name") == "android.intent.category.LAUNCHER") {
                    val n = a.getAttribute("android:name")
                    // A relative name is prefixed with the manifest's package, so ".Splash" under
                    // package p becomes "p.Splash".
                    return if (n.startsWith(".")) pkg + n else n
                }
            }
        }
        // Throws IllegalStateException, which fails the test, when no activity carries the
        // LAUNCHER category.
        error("no LAUNCHER activity in the manifest")
    }

    private fun dump(v: View, depth: Int) {
        val text = if (v is TextView) " text=\"${v.text}\"" else ""
        // Framework ids or ids generated at run time may have no entry name; such views print
        // without an id instead of stopping the dump.
        val id = if (v.id != View.NO_ID) try { " id=" + v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" } else ""
        // The position is relative to the window, not the screen.
        val loc = IntArray(2).also { v.getLocationInWindow(it) }
        val shown = if (v.visibility == View.VISIBLE) "" else if (v.visibility == View.GONE) " (gone)" else " (invisible)"
        println("  ".repeat(depth) + v.javaClass.name + id + text + " ${v.width}x${v.height} at ${loc[0]},${loc[1]}" + shown)
        // The dump is depth-first: each child prints under its parent, two spaces deeper per
        // level.
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
}
