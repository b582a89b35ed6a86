/*
 * Serves files from a given directory as WebView responses through WebViewAssetLoader. The
 * requested path is resolved against the directory, and anything that resolves outside it is
 * refused. A matching file is opened as a stream and labelled with a MIME type guessed from its
 * name. A null directory, a refused path or any IOException all yield a response with no type,
 * encoding or data.
 */
package kr.co.callalin.npaccount.eve

import android.webkit.WebResourceResponse
import androidx.webkit.WebViewAssetLoader
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.URLConnection

@ExcludeFromDocs
class ExternalStoragePathHandler(private val directory: File?) : WebViewAssetLoader.PathHandler {
    override fun handle(path: String): WebResourceResponse {
        try {
            if (directory != null) {
                val directoryPath = directory.canonicalPath
                // canonicalPath folds "..", "." and symlinks, so with directory "/d/www" the path
                // "../x" becomes "/d/x"; adding the separator in the check stops a sibling such as
                // "/d/wwwold" from passing the prefix test.
                val canonicalPath = File(directoryPath, path).canonicalPath
                // Refuse paths that resolve outside the served directory
                if (!canonicalPath.startsWith(directoryPath + File.separator)) {
                    return WebResourceResponse(null, null, null)
                }
                // The open stream goes into the response unclosed, for the WebView to read; a
                // missing file throws FileNotFoundException, an IOException.
                val stream = FileInputStream(canonicalPath)
                // The type is guessed from the requested path's name, so "a/b.html" gives
                // "text/html" and an unknown extension falls back to "text/plain".
                var contentType:String? = URLConnection.guessContentTypeFromName(path)
                if(contentType == null){
                    contentType = "text/plain"
                }
                return WebResourceResponse(contentType, null, stream)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return WebResourceResponse(null, null, null)
    }
}
