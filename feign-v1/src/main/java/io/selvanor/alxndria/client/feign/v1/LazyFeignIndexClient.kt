/*
 * Routes each index call to a FeignIndexClient for its datasource, because each such client
 * encodes and decodes with one datasource's schema. Every call looks up the datasource id in a
 * Guava cache. On a miss, the schema is fetched through getSchema and a new client is built.
 * Because entries expire, schemas are fetched again after idle time or eviction. Until then, a
 * cached client keeps the schema it was built with.
 */
@file:JvmName("LazyFeignIndexClientKt")

package io.selvanor.alxndria.client.feign.v1

import com.google.common.cache.Cache
import com.google.common.cache.CacheBuilder

import io.selvanor.alxndria.client.api.IndexClient
import io.selvanor.alxndria.client.api.pagination.Paginated
import io.selvanor.alxndria.client.feign.v1.iterator.PaginationIterator
import io.selvanor.precise.api.schema.Schema
import io.selvanor.precise.api.schema.document.Document

import java.util.concurrent.TimeUnit

/**
 * Index client that builds one schema-aware client per datasource on first use and caches it.
 */
internal class LazyFeignIndexClient private constructor(
        private val url: String,
        private val getSchema: (datasourceId: String) -> Schema
) : IndexClient {

    companion object {

        fun create(url: String, getSchema: (datasourceId: String) -> Schema): IndexClient {
            return LazyFeignIndexClient(url, getSchema)
        }

    }

    /**
     * Keyed by datasource id, with one client per key.
     */
    private val innerClients : Cache<String, IndexClient> = createCache()


    override fun putDocument(datasourceId: String, document: Document) {
        // The loader runs only on a cache miss. If getSchema or client creation throws, the caller
        // receives the exception wrapped by Guava and nothing is cached.
        innerClients.get(datasourceId) {
            FeignIndexClient.create(
                    url = url,
                    schema = getSchema.invoke(datasourceId)
            )
        }.putDocument(datasourceId, document)
    }

    override fun deleteDocument(datasourceId: String, documentId: String) {
        innerClients.get(datasourceId) {
            FeignIndexClient.create(
                    url = url,
                    schema = getSchema.invoke(datasourceId)
            )
        }.deleteDocument(datasourceId, documentId)
    }

    override fun getDocument(datasourceId: String, documentId: String): Document {
        return innerClients.get(datasourceId) {
            FeignIndexClient.create(
                    url = url,
                    schema = getSchema.invoke(datasourceId)
            )
        }.getDocument(datasourceId, documentId)
    }

    /**
     * Each page goes back through this class's getDocumentIdPage. If more than 10 seconds pass
     * between pages, the next page is fetched by a newly built client.
     */
    override fun getDocumentIds(datasourceId: String, pageSize: Int): Iterator<String> {
        return PaginationIterator(
                page = getDocumentIdPage(datasourceId, pageSize),
                fetchNextPage = { token -> getDocumentIdPage(datasourceId, token, pageSize) }
        )
    }

    override fun getDocumentIdPage(datasourceId: String, pageSize: Int): Paginated<String> {
        return innerClients.get(datasourceId) {
            FeignIndexClient.create(
                    url = url,
                    schema = getSchema.invoke(datasourceId)
            )
        }.getDocumentIdPage(datasourceId, pageSize)
    }

    /**
     * token and pageSize are passed on in this order; FeignIndexClient swaps them for the HTTP
     * definition.
     */
    override fun getDocumentIdPage(datasourceId: String, token: String, pageSize: Int): Paginated<String> {
        return innerClients.get(datasourceId) {
            FeignIndexClient.create(
                url = url,
                schema = getSchema.invoke(datasourceId)
            )
        }.getDocumentIdPage(datasourceId, token, pageSize)
    }

    /**
     * Cached clients are not removed here; they leave the cache only by size or idle expiry.
     */
    override fun close() {

    }

}

// Bounded cache of per-datasource clients, dropped after a short idle time
internal fun createCache(): Cache<String, IndexClient> {
    // With 100 datasources cached, loading a 101st evicts another entry. An entry left untouched
    // for 10 seconds is dropped, and its schema is fetched again on the next use.
    return CacheBuilder
            .newBuilder()
            .maximumSize(100)
            .expireAfterAccess(10, TimeUnit.SECONDS)
            .build()
}
