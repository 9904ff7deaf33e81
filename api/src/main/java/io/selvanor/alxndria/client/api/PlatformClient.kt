/*
 * Groups a datasource client and an index client behind one closeable handle.
 */
package io.selvanor.alxndria.client.api

interface PlatformClient: AutoCloseable {
    val datasource: DatasourceClient
    val index: IndexClient
}
