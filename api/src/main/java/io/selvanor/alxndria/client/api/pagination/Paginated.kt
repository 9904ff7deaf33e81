/*
 * Page contract: a duplicate-free set of items and an optional token for a following page.
 */
package io.selvanor.alxndria.client.api.pagination

import java.util.Optional

interface Paginated<T: Any> {
    val payload: Set<T>
    val nextToken: Optional<String>
}
