package com.ellebex.toro.cache.nocache;

import com.ellebex.toro.cache.CacheClient;

/**
 * A {@link CacheClient} that stores nothing.
 */
public interface NocachingCacheClient extends CacheClient {
}
