// Server stand-in (not part of the app): the HTTP side of the in-process backend, requests, replies and routes.
package standin

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import io.netty.buffer.Unpooled
import io.netty.channel.ChannelFutureListener
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpHeaderValues
import io.netty.handler.codec.http.HttpMethod
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpUtil
import io.netty.handler.codec.http.HttpVersion
import io.netty.handler.codec.http.QueryStringDecoder
import io.netty.handler.codec.http.multipart.Attribute
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory
import io.netty.handler.codec.http.multipart.FileUpload
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder

/** A file part of a multipart request. */
class Upload(val filename: String, val contentType: String, val bytes: ByteArray)

/** One HTTP request: path without its leading "/", query, form fields, file parts and body. */
class Request(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val form: Map<String, String>,
    val files: Map<String, Upload>,
    val body: String,
    val authorization: String?,
    val host: String
) {
    /** The token of "Authorization: Bearer <token>", or null. */
    val token: String? get() = authorization?.removePrefix("Bearer ")?.trim()?.takeIf { it.isNotEmpty() }

    fun json(): JsonElement = JsonParser.parseString(body)

    /** The address files are served back under: http://<host the client used>/files/. */
    val filesUrl: String get() = "http://$host/files/"

    companion object {
        private const val MIXED_PART = "Content-Type: multipart/mixed\r\n"

        fun of(request: FullHttpRequest): Request {
            val decoded = QueryStringDecoder(request.uri())
            val form = LinkedHashMap<String, String>()
            val files = LinkedHashMap<String, Upload>()
            val type = request.headers().get(HttpHeaderNames.CONTENT_TYPE).orEmpty()
            val isForm = type.startsWith("multipart/") || type.startsWith("application/x-www-form-urlencoded")
            if (request.method() == HttpMethod.POST && isForm) {
                // A file part typed multipart/mixed with no boundary (the app's file uploads) is read as plain bytes.
                val raw = request.content().toString(Charsets.ISO_8859_1)
                val plain = if (MIXED_PART !in raw) request
                    else request.replace(Unpooled.wrappedBuffer(raw.replace(MIXED_PART, "Content-Type: application/octet-stream\r\n").toByteArray(Charsets.ISO_8859_1)))
                val decoder = HttpPostRequestDecoder(DefaultHttpDataFactory(false), plain)
                try {
                    for (data in decoder.bodyHttpDatas) {
                        when (data) {
                            is FileUpload -> files[data.name] = Upload(data.filename, data.contentType, data.get())
                            is Attribute -> form[data.name] = data.value
                        }
                    }
                } finally {
                    decoder.destroy()
                }
            }
            return Request(
                request.method().name(),
                decoded.path().removePrefix("/"),
                decoded.parameters().mapValues { it.value.first() },
                form,
                files,
                if (isForm) "" else request.content().toString(Charsets.UTF_8),
                request.headers().get(HttpHeaderNames.AUTHORIZATION),
                request.headers().get(HttpHeaderNames.HOST) ?: "${StandInServer.HOST}:${StandInServer.PORT}"
            )
        }
    }
}

/** An HTTP reply. */
class Response(val status: Int, val body: ByteArray, val contentType: String) {
    companion object {
        private val gson = Gson()

        fun json(value: Any?, status: Int = 200) =
            Response(status, gson.toJson(value).toByteArray(), "application/json; charset=utf-8")

        fun empty(status: Int = 200) = Response(status, ByteArray(0), "text/plain")

        fun error(status: Int, message: String) = json(mapOf("success" to 0, "message" to message), status)
    }
}

/**
 * A route: method and a path pattern whose "{name}" segments are captured, e.g.
 * "api/rooms/{room_id}/messages".
 */
class Route(val method: String, pattern: String, val handle: (Request, Map<String, String>) -> Response) {
    private val names = Regex("\\{(\\w+)}").findAll(pattern).map { it.groupValues[1] }.toList()
    private val regex = Regex(pattern.replace(Regex("\\{\\w+}"), "([^/]+)"))

    fun match(request: Request): Map<String, String>? {
        if (request.method != method) return null
        val found = regex.matchEntire(request.path) ?: return null
        return names.zip(found.groupValues.drop(1)).toMap()
    }
}

/** Answers the requests that are not socket.io's with the first route that matches, 404 otherwise. */
class HttpRoutes(private val routes: List<Route>) : SimpleChannelInboundHandler<FullHttpRequest>() {

    override fun channelRead0(ctx: ChannelHandlerContext, msg: FullHttpRequest) {
        val response = try {
            val request = Request.of(msg)
            routes.firstNotNullOfOrNull { route -> route.match(request)?.let { route.handle(request, it) } }
                ?: Response.error(404, "no route for ${request.method} /${request.path}")
        } catch (e: Exception) {
            System.err.println("StandInServer: ${msg.method()} ${msg.uri()} failed: $e")
            Response.error(500, e.toString())
        }
        val reply = DefaultFullHttpResponse(
            HttpVersion.HTTP_1_1, HttpResponseStatus.valueOf(response.status), Unpooled.wrappedBuffer(response.body)
        )
        reply.headers().set(HttpHeaderNames.CONTENT_TYPE, response.contentType)
        reply.headers().setInt(HttpHeaderNames.CONTENT_LENGTH, response.body.size)
        val keepAlive = HttpUtil.isKeepAlive(msg)
        if (keepAlive) reply.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.KEEP_ALIVE)
        val written = ctx.writeAndFlush(reply)
        if (!keepAlive) written.addListener(ChannelFutureListener.CLOSE)
    }
}
