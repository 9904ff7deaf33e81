/*
 * Serves document calls for one schema: create builds a Feign proxy from
 * FeignIndexClientDefinition whose Jackson mapper comes from documentSupportingJackson(schema).
 * That means an instance is bound to the schema it was made with, so other code keeps one instance
 * per datasource. Single-document calls forward directly to the proxy. Paged id listing is either
 * returned page by page or wrapped in a PaginationIterator.
 */
package io.selvanor.alxndria.client.feign.v1

import feign.Feign
import feign.form.FormEncoder
import feign.jackson.JacksonDecoder
import feign.jackson.JacksonEncoder
import feign.slf4j.Slf4jLogger

import io.selvanor.alxndria.client.api.IndexClient
import io.selvanor.alxndria.client.api.pagination.Paginated
import io.selvanor.alxndria.client.feign.v1.iterator.PaginationIterator
import io.selvanor.alxndria.client.feign.v1.util.documentSupportingJackson
import io.selvanor.precise.api.schema.Schema
import io.selvanor.precise.api.schema.document.Document

internal class FeignIndexClient private constructor(
        private val feign: FeignIndexClientDefinition
) : IndexClient {

    companion object {
        fun create(url: String, schema: Schema): IndexClient {
            val jackson = documentSupportingJackson(schema)
            val feignBuilder = Feign.Builder()
            feignBuilder.decoder(JacksonDecoder(jackson))
            feignBuilder.encoder(FormEncoder(JacksonEncoder(jackson)))
            feignBuilder.logger(Slf4jLogger(FeignDatasourceClientDefinition::class.java))
            val definition = feignBuilder.target(FeignIndexClientDefinition::class.java, url)
            return FeignIndexClient(definition)
        }
    }

    override fun putDocument(datasourceId: String, document: Document) {
        feign.putDocument(datasourceId, document)
    }

    override fun deleteDocument(datasourceId: String, documentId: String) {
        feign.deleteDocument(datasourceId, documentId)
    }

    override fun getDocument(datasourceId: String, documentId: String): Document {
        return feign.getDocument(datasourceId, documentId)
    }

    /**
     * The first page is requested right away, before the iterator is returned. The lambda reuses
     * the same datasourceId and pageSize for every later page and takes only the token from
     * PaginationIterator.
     */
    override fun getDocumentIds(datasourceId: String, pageSize: Int): Iterator<String> {
        return PaginationIterator(
                page = getDocumentIdPage(datasourceId, pageSize),
                fetchNextPage = { token -> getDocumentIdPage(datasourceId, token, pageSize) }
        )
    }

    /**
     * The definition returns ImmutablePage<String>, which is handed back as the Paginated<String>
     * the interface requires.
     */
    override fun getDocumentIdPage(datasourceId: String, pageSize: Int): Paginated<String> {
        return feign.getDocumentIdPage(datasourceId, pageSize)
    }

    /**
     * This overload takes token before pageSize, but the definition takes pageSize before token.
     * The forwarding call swaps them, so keep that order if either signature changes.
     */
    override fun getDocumentIdPage(datasourceId: String, token: String, pageSize: Int): Paginated<String> {
        return feign.getDocumentIdPage(datasourceId, pageSize, token)
    }

    override fun close() {

    }
}
