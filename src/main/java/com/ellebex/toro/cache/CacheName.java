package com.ellebex.toro.cache;

/**
 * Names a cache region of a {@link CacheClient}.
 */
public interface CacheName {
}
