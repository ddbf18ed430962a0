// Stand-in for the game server, which can't be had here: a small HTTP server on this machine
// (the JDK's com.sun.net.httpserver) serving the banners, the game types, one type's games page
// by page, and the pictures they name (/img/RRGGBB.png, a solid picture of that colour), from
// game-server.json beside this file. The tests and the start command run it.
package net.selrovia.mswb.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import javax.imageio.ImageIO

class GameServer(port: Int = 18321) {
    private val data = JSONObject(File("stubs/server/game-server.json").readText().replace("{server}", "http://localhost:$port"))
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    init {
        server.createContext("/") { exchange ->
            try {
                answer(exchange)
            } finally {
                exchange.close()
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = (exchange.requestURI.query ?: "").split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
        when {
            path == "/banners" -> send(exchange, "application/json", JSONObject().put("list", data.getJSONArray("banners")).toString().toByteArray())
            path == "/types" -> send(exchange, "application/json", JSONObject().put("list", data.getJSONArray("types")).toString().toByteArray())
            path == "/games" -> send(exchange, "application/json", games(query["typeId"]?.toIntOrNull(), query["page"]?.toIntOrNull() ?: 1).toString().toByteArray())
            path.matches(Regex("/img/[0-9a-fA-F]{6}\\.png")) -> send(exchange, "image/png", picture(path.substring(5, 11).toInt(16)))
            else -> exchange.sendResponseHeaders(404, -1)
        }
    }

    /** One page of the games of [typeId], PAGE_SIZE to a page. */
    private fun games(typeId: Int?, page: Int): JSONObject {
        val all = data.getJSONArray("games")
        val games = (0 until all.length()).map { all.getJSONObject(it) }.filter { it.getInt("typeId") == typeId }
        val totalPage = maxOf(1, (games.size + PAGE_SIZE - 1) / PAGE_SIZE)
        val list = games.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE)
        return JSONObject().put("list", JSONArray(list)).put("page", page).put("totalPage", totalPage)
    }

    private fun picture(rgb: Int): ByteArray {
        val image = BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until image.width) for (y in 0 until image.height) image.setRGB(x, y, rgb)
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun send(exchange: HttpExchange, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.write(body)
    }

    companion object {
        const val PAGE_SIZE = 5
    }
}
