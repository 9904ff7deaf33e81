@file:JvmName("LazyFeignIndexClientKt")

package io.selvanor.alxndria.client.feign.v1

import com.google.common.cache.Cache
import com.google.common.cache.CacheBuilder

import io.selvanor.alxndria.client.api.IndexClient

import java.util.concurrent.TimeUnit

// Bounded cache of per-datasource clients, dropped after a short idle time
internal fun createCache(): Cache<String, IndexClient> {
    // Holds at most 100 datasources. An entry is dropped 10 seconds after its last access, so a
    // datasource used less often refetches its schema on every call.
    return CacheBuilder
            .newBuilder()
            .maximumSize(100)
            .expireAfterAccess(10, TimeUnit.SECONDS)
            .build()
}
