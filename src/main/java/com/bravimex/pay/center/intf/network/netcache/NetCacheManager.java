package com.bravimex.pay.center.intf.network.netcache;

/**
 * Response cache of the pay-center client. Payment replies must never be replayed, so it keeps
 * nothing: every lookup misses.
 */
public class NetCacheManager {
	private static final NetCacheManager instance = new NetCacheManager();

	public static NetCacheManager getInstance() {
		return instance;
	}

	/** The cached reply for this request, or null. */
	public String get(String url, String body) {
		return null;
	}

	public void put(String url, String body, long requestTime, String response, long responseTime) {
	}
}
