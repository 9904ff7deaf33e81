/*
 * Declares the datasource endpoints under /rest/datasources that Feign turns into a proxy. Each
 * @Param fills the matching {placeholder} in its request line. The single parameter without an
 * annotation becomes the request body, written by the builder's encoder.
 */
package io.selvanor.alxndria.client.feign.v1

import feign.Headers
import feign.Param
import feign.RequestLine

import io.selvanor.alxndria.client.api.dto.Datasource
import io.selvanor.precise.api.schema.Schema

internal interface FeignDatasourceClientDefinition {

    /**
     * The Content-Type header marks the encoded datasource body as JSON.
     */
    @RequestLine("PUT /rest/datasources")
    @Headers("Content-Type: application/json")
    fun putDatasource(datasource: Datasource)

    @RequestLine("DELETE /rest/datasources/{datasourceId}")
    fun deleteDatasource(@Param("datasourceId") datasourceId: String)

    @RequestLine("GET /rest/datasources/{datasourceId}")
    fun getDatasource(@Param("datasourceId") datasourceId: String): Datasource

    @RequestLine("PUT /rest/datasources/{datasourceId}/schema")
    @Headers("Content-Type: application/json")
    fun putSchema(@Param("datasourceId") datasourceId: String, schema: Schema)

    @RequestLine("GET /rest/datasources/{datasourceId}/schema")
    fun getSchema(@Param("datasourceId") datasourceId: String): Schema

    /**
     * The response is decoded as a plain collection of datasource ids, not full datasources.
     */
    @RequestLine("GET /rest/datasources")
    fun getAllDatasourceIds(): Collection<String>

}
