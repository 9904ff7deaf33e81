/*
 * Tests FeignPlatformClient against the in-memory platform server, covering datasources, schemas,
 * documents and id paging by token. Each test runs on a fresh instance, so each gets its own empty
 * server, and stopServer shuts that server down afterwards. putBooks fills "books" with the schema
 * and five documents that have only a title, for the paging tests.
 */
package io.selvanor.alxndria.client.feign.v1

import com.google.common.util.concurrent.UncheckedExecutionException

import feign.FeignException

import io.selvanor.alxndria.client.api.PlatformClient
import io.selvanor.alxndria.client.api.dto.Datasource
import io.selvanor.alxndria.stub.startPlatformServer
import io.selvanor.precise.api.schema.Schema
import io.selvanor.precise.api.schema.Schema.FieldType.DATE
import io.selvanor.precise.api.schema.Schema.FieldType.NUMBER
import io.selvanor.precise.api.schema.Schema.FieldType.TEXT
import io.selvanor.precise.api.schema.document.Document

import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

import java.math.BigDecimal
import java.time.Instant

class FeignPlatformClientTest {

    /**
     * Port 0 lets the system pick a free port, and the client URL is built from the port actually
     * bound.
     */
    private val server = startPlatformServer(0)
    private val platform: PlatformClient = FeignPlatformClient("http://localhost:${server.address.port}")
    private val schema = Schema(mapOf("title" to TEXT, "price" to NUMBER, "published" to DATE))
    private val bookIds = setOf("a", "b", "c", "d", "e")

    /**
     * stop(0) does not wait for exchanges still in progress.
     */
    @AfterEach
    fun stopServer() = server.stop(0)

    private fun putBooks() {
        platform.datasource.putDatasource(Datasource("books"))
        platform.datasource.putSchema("books", schema)
        bookIds.forEach { platform.index.putDocument("books", Document(it, mapOf("title" to it))) }
    }

    @Test
    fun `datasources are put, got, listed and deleted`() {
        platform.datasource.putDatasource(Datasource("books"))
        platform.datasource.putDatasource(Datasource("films"))
        assertEquals(Datasource("books"), platform.datasource.getDatasource("books"))
        // Compared as sets, so the order of listed ids is not relied on.
        assertEquals(setOf("books", "films"), platform.datasource.getAllDatasourceIds().toSet())

        platform.datasource.deleteDatasource("films")
        assertEquals(listOf("books"), platform.datasource.getAllDatasourceIds().toList())
        assertThrows<FeignException.NotFound> { platform.datasource.getDatasource("films") }
    }

    @Test
    fun `a schema is put and got back`() {
        platform.datasource.putDatasource(Datasource("books"))
        platform.datasource.putSchema("books", schema)
        assertEquals(schema, platform.datasource.getSchema("books"))
    }

    @Test
    fun `documents are put, got typed by the schema and deleted, and need a schema`() {
        platform.datasource.putDatasource(Datasource("books"))
        platform.datasource.putSchema("books", schema)
        val dune = Document("dune", mapOf(
            "title" to "Dune", "price" to BigDecimal("9.50"), "published" to Instant.parse("1965-08-01T00:00:00Z")))
        platform.index.putDocument("books", dune)
        // Emma has no "published" value, so a document may leave schema fields out.
        platform.index.putDocument("books", Document("emma", mapOf("title" to "Emma", "price" to BigDecimal("7"))))
        // BigDecimal equality counts scale, so this holds only if "9.50" comes back as a number of
        // scale 2, not as 9.5 or as text.
        assertEquals(dune, platform.index.getDocument("books", "dune"))

        platform.index.deleteDocument("books", "dune")
        // A missing document throws NotFound directly.
        assertThrows<FeignException.NotFound> { platform.index.getDocument("books", "dune") }
        assertEquals("Emma", platform.index.getDocument("books", "emma").fields["title"])

        platform.datasource.putDatasource(Datasource("films"))
        // Here the datasource has no schema, and the NotFound comes wrapped in an
        // UncheckedExecutionException instead.
        val error = assertThrows<UncheckedExecutionException> { platform.index.getDocument("films", "alien") }
        assertInstanceOf(FeignException.NotFound::class.java, error.cause)
    }

    @Test
    fun `id pages follow each other by token`() {
        putBooks()
        val first = platform.index.getDocumentIdPage("books", 2)
        // With ids a to e and pages of 2, the pages hold a and b, then c and d, then e with no
        // further token.
        val second = platform.index.getDocumentIdPage("books", first.nextToken.get(), 2)
        val last = platform.index.getDocumentIdPage("books", second.nextToken.get(), 2)
        assertEquals(listOf(2, 2, 1), listOf(first, second, last).map { it.payload.size })
        // The sizes sum to 5 and the union holds all 5 ids, so no id is repeated or skipped.
        assertEquals(bookIds, first.payload + second.payload + last.payload)
        assertTrue(last.nextToken.isEmpty)
    }

    @Test
    fun `document ids are walked over every page`() {
        putBooks()
        // getDocumentIds has to fetch all three pages to yield the five ids.
        assertEquals(bookIds, platform.index.getDocumentIds("books", 2).asSequence().toSet())
    }
}
