package kr.co.callalin.npaccount.eve

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ExternalStoragePathHandlerTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun servesFilesInsideItsDirectoryOnly() {
        val eve = folder.newFolder("eve")
        File(eve, "index.html").writeText("<html>eve</html>")
        folder.newFile("secret.txt").writeText("secret")
        val handler = ExternalStoragePathHandler(eve)

        val page = handler.handle("index.html")
        assertEquals("text/html", page.mimeType)
        assertEquals("<html>eve</html>", page.data.readBytes().decodeToString())

        // A path that climbs out of the directory, a missing file and a handler without a directory get no data.
        assertNull(handler.handle("../secret.txt").data)
        assertNull(handler.handle("missing.js").data)
        assertNull(ExternalStoragePathHandler(null).handle("index.html").data)
    }
}
