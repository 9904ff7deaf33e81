/*
 * Drives the platform client through a full round trip. It creates two datasources, gives "books"
 * a schema of text, number and date fields, and indexes five documents. It then reads one back,
 * lists ids two at a time, and deletes a document and a datasource. The use block closes the
 * client at the end, even when a call throws.
 */
package io.selvanor.alxndria.client.example

import feign.FeignException

import io.selvanor.alxndria.client.api.dto.Datasource
import io.selvanor.alxndria.client.feign.v1.FeignPlatformClient
import io.selvanor.precise.api.schema.Schema
import io.selvanor.precise.api.schema.document.Document

import java.math.BigDecimal
import java.time.Instant

/**
 * Runs each job of the library against the platform at the URL given as the first argument
 * (http://localhost:8080 by default) and prints what comes back.
 */
fun main(args: Array<String>) {
    FeignPlatformClient(args.firstOrNull() ?: "http://localhost:8080").use { platform ->
        platform.datasource.putDatasource(Datasource("books"))
        platform.datasource.putDatasource(Datasource("films"))
        println("Datasources: ${platform.datasource.getAllDatasourceIds()}")

        platform.datasource.putSchema("books", Schema(mapOf(
            "title" to Schema.FieldType.TEXT,
            "price" to Schema.FieldType.NUMBER,
            "published" to Schema.FieldType.DATE,
        )))
        // Each pair becomes a document titled by its id with the first letter upper-cased ("dune"
        // gives "Dune"), published at midnight UTC on the first day of its year.
        listOf("dune" to 1965, "emma" to 1815, "ulysses" to 1922, "walden" to 1854, "beloved" to 1987).forEach { (id, year) ->
            platform.index.putDocument("books", Document(id, mapOf(
                "title" to id.replaceFirstChar(Char::uppercase),
                "price" to BigDecimal("9.50"),
                "published" to Instant.parse("$year-01-01T00:00:00Z"),
            )))
        }
        println("Document dune: ${platform.index.getDocument("books", "dune")}")
        // Only the first page, so only two ids.
        println("First page of ids: ${platform.index.getDocumentIdPage("books", 2).payload}")
        // Walks every page of two, so all five ids are printed, before dune is deleted.
        println("All ids: ${platform.index.getDocumentIds("books", 2).asSequence().toList()}")

        platform.index.deleteDocument("books", "dune")
        platform.datasource.deleteDatasource("films")
        // A deleted datasource answers with FeignException.NotFound, caught here so its message is
        // printed.
        try {
            platform.datasource.getDatasource("films")
        } catch (e: FeignException.NotFound) {
            println("Getting the deleted datasource: ${e.message}")
        }
    }
}
