// Stand-in for the precise library's Schema: only what this project calls, not the real library.
package io.selvanor.precise.api.schema

/**
 * Names each document field and the type of its values.
 */
data class Schema(val fields: Map<String, FieldType>) {

    enum class FieldType { TEXT, NUMBER, DATE }
}
