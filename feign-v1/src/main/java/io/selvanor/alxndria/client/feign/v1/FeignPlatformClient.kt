/*
 * Offers one datasource client and one lazily built index client for the same url. The index
 * client fetches each datasource's schema through this datasource client.
 */
package io.selvanor.alxndria.client.feign.v1

import io.selvanor.alxndria.client.api.DatasourceClient
import io.selvanor.alxndria.client.api.IndexClient
import io.selvanor.alxndria.client.api.PlatformClient

class FeignPlatformClient(url: String) : PlatformClient {

    override val datasource: DatasourceClient = FeignDatasourceClient.create(url)

    override val index: IndexClient = LazyFeignIndexClient.create(url) { datasourceId ->
        datasource.getSchema(datasourceId)
    }

    override fun close() {

    }
}
