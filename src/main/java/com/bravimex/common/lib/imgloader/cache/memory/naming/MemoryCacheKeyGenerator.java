package com.bravimex.common.lib.imgloader.cache.memory.naming;

/**
 * Gives the memory-cache key of an image URI, so that URIs of the same image share one entry.
 */
public interface MemoryCacheKeyGenerator {
    String generateKey(String imageUri);
}
