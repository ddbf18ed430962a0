/*
 * Runs each GET on a new thread, parses the body as JSON and posts the outcome to the main looper.
 * Callers therefore see results only on the main thread, and see any failure only as null.
 */
package net.selrovia.mswb.app

import android.os.Handler
import android.os.Looper
import net.selrovia.mswb.utils.log
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/** The game server's client: GETs JSON off the main thread and hands the result back on it. */
object GameApi {
    /** The game server's address, the one setting that points the app at it. */
    var baseUrl = "http://localhost:18321"

    /**
     * Built on the main looper once, when the object is first used; every result is posted through
     * it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** [result] gets what [parse] made of the answer, or null when the request or parse failed. */
    fun <T> get(path: String, parse: (JSONObject) -> T, result: (T?) -> Unit) {
        thread {
            val value = try {
                // baseUrl and path are joined as they stand, so path must start with its own
                // slash, e.g. "/banners".
                val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
                try {
                    parse(JSONObject(connection.inputStream.bufferedReader().readText()))
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                log("GET $path failed: $e")
                null
            }
            // Posted on failure too, so result is called exactly once per get.
            mainHandler.post { result(value) }
        }
    }
}
