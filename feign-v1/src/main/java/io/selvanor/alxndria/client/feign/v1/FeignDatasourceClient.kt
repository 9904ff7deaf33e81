/*
 * Exposes datasource and schema calls as a DatasourceClient by forwarding each one, with its
 * arguments unchanged, to a Feign HTTP proxy built from FeignDatasourceClientDefinition. create
 * configures that proxy once: one Jackson mapper from schemaSupportingJackson both reads responses
 * and writes bodies, and logging goes through SLF4J.
 */
package io.selvanor.alxndria.client.feign.v1

import feign.Feign
import feign.form.FormEncoder
import feign.jackson.JacksonDecoder
import feign.jackson.JacksonEncoder
import feign.slf4j.Slf4jLogger

import io.selvanor.alxndria.client.api.DatasourceClient
import io.selvanor.alxndria.client.api.dto.Datasource
import io.selvanor.alxndria.client.feign.v1.util.schemaSupportingJackson
import io.selvanor.precise.api.schema.Schema

internal class FeignDatasourceClient private constructor(
        private val feign: FeignDatasourceClientDefinition
) : DatasourceClient {

    companion object {

        /**
         * Each request line in the definition is resolved against url as its base, so url should
         * be the server root without the /rest part.
         */
        fun create(url: String): DatasourceClient {
            val jackson = schemaSupportingJackson()
            val feignBuilder = Feign.Builder()
            feignBuilder.decoder(JacksonDecoder(jackson))
            // FormEncoder encodes form content types itself and passes every other body to the
            // wrapped JacksonEncoder.
            feignBuilder.encoder(FormEncoder(JacksonEncoder(jackson)))
            feignBuilder.logger(Slf4jLogger(FeignDatasourceClientDefinition::class.java))
            val definition = feignBuilder.target(FeignDatasourceClientDefinition::class.java, url)
            return FeignDatasourceClient(definition)
        }
    }

    override fun putDatasource(datasource: Datasource) {
        feign.putDatasource(datasource)
    }

    override fun deleteDatasource(datasourceId: String) {
        feign.deleteDatasource(datasourceId)
    }

    override fun getDatasource(datasourceId: String): Datasource {
        return feign.getDatasource(datasourceId)
    }

    override fun putSchema(datasourceId: String, schema: Schema) {
        feign.putSchema(datasourceId, schema)
    }

    override fun getSchema(datasourceId: String): Schema {
        return feign.getSchema(datasourceId)
    }

    override fun getAllDatasourceIds(): Collection<String> {
        return feign.getAllDatasourceIds()
    }

    /**
     * The body is empty, so the proxy stays usable after close.
     */
    override fun close() {

    }
}
