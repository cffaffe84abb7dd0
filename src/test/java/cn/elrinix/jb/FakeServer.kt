package cn.elrinix.jb

import android.os.Looper
import com.qualevio.appbase.http.RequestEngine
import com.qualevio.appbase.http.UploadImgEngine
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Answers the app's requests (server, news and upload hosts) with the JSON a test gives per path.
 * A path with no answer gets 404, which the app's callbacks see as a failure.
 */
class FakeServer : Dispatcher() {
    private val routes = LinkedHashMap<String, MockResponse>()
    val requests = ArrayList<RecordedRequest>()
    val server = MockWebServer()

    fun start(): FakeServer {
        server.dispatcher = this
        server.start()
        val url = server.url("/").toString()
        RequestEngine.serverUrl = url
        RequestEngine.newsUrl = url
        UploadImgEngine.uploadUrl = url
        return this
    }

    /** The JSON answer for every request whose path (without the query) is [path]. */
    fun on(path: String, json: String) = apply { routes[path] = MockResponse().setBody(json) }

    fun fail(path: String) = apply { routes.remove(path) }

    /** Requests made to [path], oldest first. */
    fun calls(path: String) = synchronized(requests) { requests.filter { it.path.substringBefore('?') == "/$path" } }

    override fun dispatch(request: RecordedRequest): MockResponse {
        synchronized(requests) { requests.add(request) }
        return routes[request.path.substringBefore('?').removePrefix("/")] ?: MockResponse().setResponseCode(404)
    }

    private var stopping = false

    /** Stops the server; MockWebServer calls this again from its own thread while stopping. */
    override fun shutdown() {
        if (!stopping) {
            stopping = true
            server.shutdown()
        }
    }

    companion object {
        /** Runs the main looper until no request is under way and nothing is left to run, then 100 ms more. */
        fun settle() {
            val dispatcher = RequestEngine.client.dispatcher()
            for (i in 0 until 500) {
                shadowOf(Looper.getMainLooper()).idle()
                if (dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0) {
                    shadowOf(Looper.getMainLooper()).idle()
                    if (dispatcher.runningCallsCount() == 0) break
                }
                Thread.sleep(10)
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }
}
