/*
 * Tests update checks and the main screen with Robolectric against a local HTTP server that serves
 * one fixed release JSON under a switchable status code, and building the test stores that
 * server's address as the API base.
 */
package ir.dramelix.device

import android.os.Looper
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import ir.dramelix.device.net.Release
import ir.dramelix.device.net.UpdateChecker
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdateCheckerTest {
    private var code = 200
    private val body = """{"versionCode":2,"versionName":"1.1","url":"http://h/a.apk","notes":"fixes","mandatory":true}"""
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/public/app/android/latest") { ex ->
            val b = body.toByteArray()
            // A 500 response still carries the same JSON body.
            ex.sendResponseHeaders(code, b.size.toLong())
            ex.responseBody.use { it.write(b) }
        }
        start()
    }
    private val app = RuntimeEnvironment.getApplication()
    private val base = "http://127.0.0.1:${server.address.port}/".also { Prefs(app).apiBase = it }

    @After fun stop() = server.stop(0)

    @Test fun check() {
        assertEquals(Release(2, "1.1", "http://h/a.apk", "fixes", true), UpdateChecker.check(app))
        // At 500 a plain check is still expected to give versionCode 2, as is a forced check with
        // an empty base, while a forced check against the live base expects null.
        code = 500
        assertEquals(2, UpdateChecker.check(app)?.versionCode)
        Prefs(app).apiBase = ""
        assertEquals(2, UpdateChecker.check(app, force = true)?.versionCode)
        Prefs(app).apiBase = base
        assertNull(UpdateChecker.check(app, force = true))
        code = 200
        // The installed versionCode now equals the served one, so a successful forced check
        // expects null.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 2
        assertNull(UpdateChecker.check(app, force = true))
    }

    @Test fun start() {
        val text = shadowOf(Robolectric.buildActivity(MainActivity::class.java).setup().get()).contentView as TextView
        // Polls up to 100 times, 50 ms apart, draining the main looper so the posted text update
        // runs.
        repeat(100) { if (text.text.isEmpty()) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } }
        assertEquals("1.1\nhttp://h/a.apk\nfixes", text.text.toString())
    }
}
