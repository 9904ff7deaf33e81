// Stand-in for the precise library's Document: only what this project calls, not the real library.
package io.selvanor.precise.api.schema.document

/**
 * A document's id and its field values: String for text, BigDecimal for numbers, Instant for dates.
 */
data class Document(val id: String, val fields: Map<String, Any>)
