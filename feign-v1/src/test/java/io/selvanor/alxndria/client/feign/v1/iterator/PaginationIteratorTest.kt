/*
 * Checks that PaginationIterator keeps fetching past empty pages that still carry a token. It
 * starts at an empty page pointing to "second", which is empty too, and must fetch "third" to
 * yield a and b.
 */
package io.selvanor.alxndria.client.feign.v1.iterator

import io.selvanor.alxndria.client.api.pagination.ImmutablePage

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

import java.util.Optional

class PaginationIteratorTest {

    @Test
    fun `empty pages that have a token are walked past`() {
        val pages = mapOf(
            "second" to ImmutablePage(emptySet<String>(), Optional.of("third")),
            "third" to ImmutablePage(setOf("a", "b"), Optional.empty()),
        )
        val iterator = PaginationIterator(ImmutablePage(emptySet(), Optional.of("second")), pages::getValue)
        assertEquals(listOf("a", "b"), iterator.asSequence().toList())
    }
}
