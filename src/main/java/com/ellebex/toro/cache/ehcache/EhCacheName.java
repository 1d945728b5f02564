package com.ellebex.toro.cache.ehcache;

/**
 * Names an Ehcache region and gives its size and time to live.
 */
public interface EhCacheName {

	String getCacheName();

	int getMaxElements();

	long getTimeToLiveSeconds();

}
