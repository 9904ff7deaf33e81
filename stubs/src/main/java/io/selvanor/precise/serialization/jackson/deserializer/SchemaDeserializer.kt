// Stand-in for the precise library's SchemaDeserializer: only what this project calls, not the real library.
package io.selvanor.precise.serialization.jackson.deserializer

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.deser.std.StdDeserializer

import io.selvanor.precise.api.schema.Schema

/**
 * Reads a Schema back from the JSON that Jackson writes of it.
 */
class SchemaDeserializer : StdDeserializer<Schema>(Schema::class.java) {

    override fun deserialize(parser: JsonParser, context: DeserializationContext): Schema {
        val fields = parser.readValueAsTree<JsonNode>().get("fields")
        return Schema(fields.properties().associate { (name, type) -> name to Schema.FieldType.valueOf(type.asText()) })
    }
}
