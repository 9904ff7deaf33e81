/*
 * Datasource identified only by its id, so data-class equality compares just that id.
 */
package io.selvanor.alxndria.client.api.dto

data class Datasource(
    val id: String,
) {

}
