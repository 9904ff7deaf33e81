/*
 * Declares the document endpoints nested under /rest/datasources/{datasourceId}. Path and query
 * values come from @Param placeholders, and the document itself is the body. Id listing is paged
 * through two overloads of getDocumentIdPage: the first has no token, and each following page
 * sends the token from the page before.
 */
package io.selvanor.alxndria.client.feign.v1

import feign.Headers
import feign.Param
import feign.RequestLine

import io.selvanor.alxndria.client.feign.v1.dto.ImmutablePage
import io.selvanor.precise.api.schema.document.Document

internal interface FeignIndexClientDefinition {

    /**
     * The document is the body here and is written by the schema-bound mapper.
     */
    @RequestLine("PUT /rest/datasources/{datasourceId}/documents")
    @Headers("Content-Type: application/json")
    fun putDocument(@Param("datasourceId") datasourceId: String, document: Document)

    @RequestLine("DELETE /rest/datasources/{datasourceId}/documents/{documentId}")
    @Headers("Content-Type: application/json")
    fun deleteDocument(@Param("datasourceId") datasourceId: String, @Param("documentId") documentId: String)

    @RequestLine("GET /rest/datasources/{datasourceId}/documents/{documentId}")
    @Headers("Content-Type: application/json")
    fun getDocument(@Param("datasourceId") datasourceId: String, @Param("documentId") documentId: String): Document

    @RequestLine("GET /rest/datasources/{datasourceId}/documents?pageSize={pageSize}")
    @Headers("Content-Type: application/json")
    fun getDocumentIdPage(@Param("datasourceId") datasourceId: String, @Param("pageSize") pageSize: Int): ImmutablePage<String>

    /**
     * Same path as the first-page overload, with the token added as a second query parameter.
     */
    @RequestLine("GET /rest/datasources/{datasourceId}/documents?pageSize={pageSize}&token={token}")
    @Headers("Content-Type: application/json")
    fun getDocumentIdPage(@Param("datasourceId") datasourceId: String, @Param("pageSize") pageSize: Int, @Param("token") token: String): ImmutablePage<String>

}
