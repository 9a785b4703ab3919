// Stand-in for the vendor's back-end servers (REST API, JWT service, push gateway, event channel), which
// can't be had here: a JDK HTTP server on 127.0.0.1 with in-memory state. Each area registers the
// endpoints that the app's code calls (see Areas.kt); requests and replies are derived from the callers.
package standin.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class BackendServer private constructor(private val http: HttpServer) {

    class Request(
        val method: String,
        val path: String,
        val query: Map<String, String>,
        val headers: Map<String, String>,
        val body: String,
        /** Values of the {name} parts of the route's pattern. */
        val params: Map<String, String>,
        /** The body as sent (binary bodies, e.g. a photo). */
        val bodyBytes: ByteArray = body.toByteArray(),
    ) {
        fun header(name: String): String? = headers[name.lowercase()]
    }

    class Response(val status: Int, val body: String = "", val contentType: String = "application/json",
                   val bytes: ByteArray = body.toByteArray())

    fun interface Handler {
        fun handle(request: Request): Response
    }

    private class Route(val method: String, val parts: List<String>, val handler: Handler)

    private val routes = CopyOnWriteArrayList<Route>()

    /** Every request received, oldest first, as "METHOD path". */
    val log = CopyOnWriteArrayList<String>()

    /** A slow server: path prefix -> milliseconds that a request under it waits before it is answered. */
    val delays = ConcurrentHashMap<String, Long>()

    /** In-memory state shared by the areas, by name (users, devices, tickets, ...). */
    val state = ConcurrentHashMap<String, Any>()

    val url: String get() = "http://127.0.0.1:${http.address.port}"

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> stateOf(name: String, create: () -> T): T = state.getOrPut(name, create) as T

    /** [pattern]: a path whose {name} segments match one segment and whose final "**" matches the rest. */
    fun route(method: String, pattern: String, handler: Handler) {
        routes.add(Route(method, pattern.trim('/').split('/'), handler))
    }

    private fun match(route: Route, segments: List<String>): Map<String, String>? {
        val params = HashMap<String, String>()
        for ((i, part) in route.parts.withIndex()) {
            if (part == "**") {
                params["**"] = segments.drop(i).joinToString("/")
                return params
            }
            val segment = segments.getOrNull(i) ?: return null
            if (part.startsWith("{") && part.endsWith("}")) params[part.substring(1, part.length - 1)] = segment
            else if (part != segment) return null
        }
        return if (segments.size == route.parts.size) params else null
    }

    private fun serve(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath
        val segments = path.trim('/').split('/').map { URLDecoder.decode(it, "UTF-8") }
        val query = exchange.requestURI.rawQuery?.split('&')?.filter { it.isNotEmpty() }?.associate {
            val key = it.substringBefore('=')
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        } ?: emptyMap()
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
        val raw = exchange.requestBody.readBytes()
        val body = raw.toString(Charsets.UTF_8)
        log.add("${exchange.requestMethod} $path")
        delays.entries.firstOrNull { path.startsWith(it.key) }?.let { Thread.sleep(it.value) }
        val response = try {
            routes.firstNotNullOfOrNull { route ->
                if (route.method == exchange.requestMethod) match(route, segments)?.let { route to it } else null
            }?.let { (route, params) ->
                route.handler.handle(Request(exchange.requestMethod, path, query, headers, body, params, raw))
            } ?: Response(404, "{\"error\":\"no such endpoint\"}")
        } catch (e: Exception) {
            Response(500, "{\"error\":\"${e.javaClass.simpleName}\"}")
        }
        val bytes = response.bytes
        exchange.responseHeaders.add("Content-Type", response.contentType)
        exchange.sendResponseHeaders(response.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }

    fun stop() = http.stop(0)

    companion object {
        /** Starts a server with every area's endpoints on a free port of 127.0.0.1. */
        fun start(): BackendServer {
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            val server = BackendServer(http)
            http.createContext("/") { server.serve(it) }
            http.executor = java.util.concurrent.Executors.newCachedThreadPool()
            Areas.registerAll(server)
            http.start()
            return server
        }
    }
}
