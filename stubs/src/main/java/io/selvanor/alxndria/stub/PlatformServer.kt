// Stand-in for the platform's REST service: an in-memory server on loopback that serves only the
// routes that the Feign client definitions call. It is not the real service.
package io.selvanor.alxndria.stub

import com.fasterxml.jackson.databind.ObjectMapper
import com.sun.net.httpserver.HttpServer

import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.TreeMap

private class StoredDatasource(val json: String) {
    var schema: String? = null
    val documents = TreeMap<String, String>()
}

private val jackson = ObjectMapper()
private val ok = 200 to null
private val notFound = 404 to null

/**
 * Starts the server on the loopback address and the given port (0 for a free one).
 */
fun startPlatformServer(port: Int): HttpServer {
    val datasources = TreeMap<String, StoredDatasource>()
    val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    server.createContext("/rest/datasources") { exchange ->
        val path = exchange.requestURI.path.removePrefix("/rest/datasources").split("/").filter(String::isNotEmpty)
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").associate { pair ->
            pair.substringBefore("=") to URLDecoder.decode(pair.substringAfter("="), Charsets.UTF_8)
        }
        val body = exchange.requestBody.readAllBytes().toString(Charsets.UTF_8)
        val (status, json) = answer(datasources, exchange.requestMethod, path, query, body)
        val bytes = json?.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes?.size?.toLong() ?: -1)
        bytes?.let(exchange.responseBody::write)
        exchange.close()
    }
    server.start()
    return server
}

private fun answer(
    datasources: TreeMap<String, StoredDatasource>,
    method: String,
    path: List<String>,
    query: Map<String, String>,
    body: String,
): Pair<Int, String?> {
    if (path.isEmpty()) return when (method) {
        "PUT" -> ok.also { datasources[jackson.readTree(body)["id"].asText()] = StoredDatasource(body) }
        "GET" -> 200 to jackson.writeValueAsString(datasources.keys)
        else -> notFound
    }
    val datasource = datasources[path[0]] ?: return notFound
    val documentId = path.getOrNull(2)
    val route = path.drop(1).mapIndexed { index, part -> if (index == 1) "{documentId}" else part }
    return when ("$method " + route.joinToString("/")) {
        "GET " -> 200 to datasource.json
        "DELETE " -> ok.also { datasources.remove(path[0]) }
        "PUT schema" -> ok.also { datasource.schema = body }
        "GET schema" -> datasource.schema?.let { 200 to it } ?: notFound
        "PUT documents" -> ok.also { datasource.documents[jackson.readTree(body)["id"].asText()] = body }
        "GET documents" -> 200 to idPage(datasource.documents, query["pageSize"]!!.toInt(), query["token"])
        "GET documents/{documentId}" -> datasource.documents[documentId]?.let { 200 to it } ?: notFound
        "DELETE documents/{documentId}" -> datasource.documents.remove(documentId)?.let { ok } ?: notFound
        else -> notFound
    }
}

/**
 * The pageSize ids that follow the token in id order; the token is the last id of the page before.
 */
private fun idPage(documents: TreeMap<String, String>, pageSize: Int, token: String?): String {
    val following = if (token == null) documents else documents.tailMap(token, false)
    val ids = following.keys.take(pageSize)
    val nextToken = if (following.size > ids.size) ids.last() else null
    return jackson.writeValueAsString(mapOf("payload" to ids, "nextToken" to nextToken))
}

/**
 * Serves on the port given as the first argument, 8080 by default, until stopped.
 */
fun main(args: Array<String>) {
    val server = startPlatformServer(args.firstOrNull()?.toInt() ?: 8080)
    println("Stand-in platform server on http://localhost:${server.address.port}")
}
