/*
 * Presents the items of successive pages as one flat iterator, fetching a page only after the
 * previous page is used up. Only hasNext moves to the next page, so at each page boundary next
 * works only after hasNext has been called.
 */
package io.selvanor.alxndria.client.feign.v1.iterator

import io.selvanor.alxndria.client.api.pagination.Paginated

class PaginationIterator<Type: Any>(
    page: Paginated<Type>,
    private val fetchNextPage: (String) -> Paginated<Type>,
) : Iterator<Type> {

    private var currentPage: Paginated<Type> = page
    private var iterator: Iterator<Type> = page.payload.iterator()

    override fun hasNext(): Boolean {
        if (iterator.hasNext()) return true
        val nextToken = currentPage.nextToken
        return when {
            nextToken.isPresent -> {
                // Current page is exhausted, load the next one lazily
                currentPage = fetchNextPage(nextToken.get())
                iterator = currentPage.payload.iterator()
                // The recursion skips a fetched page that is empty but still carries a token.
                hasNext()
            }
            else -> false
        }
    }

    override fun next(): Type = iterator.next()

}
