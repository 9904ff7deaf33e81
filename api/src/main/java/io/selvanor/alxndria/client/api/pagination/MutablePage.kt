/*
 * Page with reassignable fields that by default starts as an empty set with no next token.
 */
package io.selvanor.alxndria.client.api.pagination

import java.util.Optional

data class MutablePage<Payload: Any>(
    override var payload: MutableSet<Payload> = mutableSetOf(),
    override var nextToken: Optional<String> = Optional.empty(),
): Paginated<Payload>
