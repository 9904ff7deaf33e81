/*
 * Declares datasource operations keyed by a string id, with a schema stored and read per
 * datasource.
 */
package io.selvanor.alxndria.client.api

import io.selvanor.alxndria.client.api.dto.Datasource
import io.selvanor.precise.api.schema.Schema

/**
 * Being AutoCloseable, an instance can be released through use or try-with-resources.
 */
interface DatasourceClient: AutoCloseable {
    fun putDatasource(datasource: Datasource)

    fun deleteDatasource(datasourceId: String)

    fun getDatasource(datasourceId: String): Datasource

    fun putSchema(datasourceId: String, schema: Schema)

    fun getSchema(datasourceId: String): Schema

    fun getAllDatasourceIds(): Collection<String>

}
