/*
 * Declares document operations scoped by datasource id, and two ways to list document ids: a lazy
 * iterator or explicit pages.
 */
package io.selvanor.alxndria.client.api

import io.selvanor.alxndria.client.api.pagination.Paginated
import io.selvanor.precise.api.schema.document.Document

interface IndexClient : AutoCloseable {
    fun putDocument(datasourceId: String, document: Document)

    fun deleteDocument(datasourceId: String, documentId: String)

    fun getDocument(datasourceId: String, documentId: String): Document

    companion object {
        /**
         * Page size used by all three id-listing methods when the caller passes none.
         */
        const val DEFAULT_PAGE_SIZE = 50
    }

    fun getDocumentIds(
        datasourceId: String,
        pageSize: Int = DEFAULT_PAGE_SIZE
    ): Iterator<String>

    fun getDocumentIdPage(
        datasourceId: String,
        pageSize: Int = DEFAULT_PAGE_SIZE
    ): Paginated<String>

    /**
     * Overload that takes the token as a plain String, whereas Paginated exposes nextToken as an
     * Optional.
     */
    fun getDocumentIdPage(
        datasourceId: String,
        token: String,
        pageSize: Int = DEFAULT_PAGE_SIZE
    ): Paginated<String>
}
