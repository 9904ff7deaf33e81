/*
 * Holds one page of results as a set, with an optional token for the following page that defaults
 * to empty.
 */
package io.selvanor.alxndria.client.feign.v1.dto

import io.selvanor.alxndria.client.api.pagination.Paginated

import java.util.Optional

data class ImmutablePage<Payload: Any>(
    override val payload: Set<Payload>,
    override val nextToken: Optional<String> = Optional.empty(),
) : Paginated<Payload>
