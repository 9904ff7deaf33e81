/*
 * Builds Jackson ObjectMappers and Feign builders for the client. Both mapper factories start from
 * the same base setup and then add one extra module: PreciseModule built from a given Schema, or a
 * deserializer that reads Schema values. feignBuilder then plugs a mapper into Feign's decoder and
 * encoder.
 */
package io.selvanor.alxndria.client.feign.v1.util

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.databind.module.SimpleModule
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper

import feign.Feign
import feign.form.FormEncoder
import feign.jackson.JacksonDecoder
import feign.jackson.JacksonEncoder
import feign.slf4j.Slf4jLogger

import io.selvanor.precise.api.schema.Schema
import io.selvanor.precise.serialization.jackson.PreciseModule
import io.selvanor.precise.serialization.jackson.deserializer.SchemaDeserializer

/**
 * Type is reified so Type::class.java is known at runtime; it only names the SLF4J logger.
 * FormEncoder handles form bodies and hands other bodies to the Jackson encoder.
 */
inline fun <reified Type> ObjectMapper.feignBuilder(): Feign.Builder =
    Feign.Builder()
        .decoder(JacksonDecoder(this))
        .encoder(FormEncoder(JacksonEncoder(this)))
        .logger(Slf4jLogger(Type::class.java))

fun documentSupportingJackson(schema: Schema): ObjectMapper {
    val jackson = preconfiguredJackson()
    jackson.registerModule(PreciseModule(schema))
    return jackson
}

fun schemaSupportingJackson(): ObjectMapper {
    val jackson = preconfiguredJackson()
    val schemaModule = SimpleModule().addDeserializer(Schema::class.java, SchemaDeserializer())
    jackson.registerModule(schemaModule)
    return jackson
}

private fun preconfiguredJackson(): ObjectMapper {
    val jackson = jacksonObjectMapper()
    jackson.registerModule(Jdk8Module().configureAbsentsAsNulls(true))
    jackson.registerModule(JavaTimeModule())
    // JSON properties with no matching field are ignored instead of failing deserialization.
    jackson.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    // Dates and times are written as text instead of numeric timestamps.
    jackson.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false)
    return jackson
}
