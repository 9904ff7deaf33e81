// Stand-in for the precise library's PreciseModule: only what this project calls, not the real library.
package io.selvanor.precise.serialization.jackson

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonMappingException
import com.fasterxml.jackson.databind.deser.std.StdDeserializer
import com.fasterxml.jackson.databind.module.SimpleModule

import io.selvanor.precise.api.schema.Schema
import io.selvanor.precise.api.schema.document.Document

import java.time.Instant

/**
 * Reads documents with each field typed as the schema gives it.
 */
class PreciseModule(schema: Schema) : SimpleModule() {

    init {
        addDeserializer(Document::class.java, DocumentDeserializer(schema))
    }
}

private class DocumentDeserializer(private val schema: Schema) : StdDeserializer<Document>(Document::class.java) {

    override fun deserialize(parser: JsonParser, context: DeserializationContext): Document {
        var id: String? = null
        val fields = mutableMapOf<String, Any>()
        while (parser.nextValue() != JsonToken.END_OBJECT) {
            when (parser.currentName()) {
                "id" -> id = parser.text
                "fields" -> while (parser.nextValue() != JsonToken.END_OBJECT) {
                    val name = parser.currentName()
                    fields[name] = when (schema.fields[name]) {
                        Schema.FieldType.TEXT -> parser.text
                        Schema.FieldType.NUMBER -> parser.decimalValue
                        Schema.FieldType.DATE -> Instant.parse(parser.text)
                        null -> throw JsonMappingException.from(parser, "Field $name is not in the schema")
                    }
                }
                else -> parser.skipChildren()
            }
        }
        return Document(id ?: throw JsonMappingException.from(parser, "Document has no id"), fields)
    }
}
