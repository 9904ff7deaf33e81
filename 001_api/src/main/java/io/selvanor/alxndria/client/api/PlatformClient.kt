package io.selvanor.alxndria.client.api

/**
 * Entry point to the platform; hands out the datasource and index clients.
 */
interface PlatformClient: AutoCloseable {
    fun getDatasource(): DatasourceClient
    fun getIndex(): IndexClient
}
