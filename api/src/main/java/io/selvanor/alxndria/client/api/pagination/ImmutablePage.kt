/*
 * Page holding fixed references to a set of items and an optional next-page token.
 */
package io.selvanor.alxndria.client.api.pagination

import java.util.Optional

data class ImmutablePage<Payload: Any>(
    override val payload: Set<Payload>,
    override val nextToken: Optional<String>,
): Paginated<Payload>
