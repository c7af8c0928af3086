package com.bravimex.common.lib.imgloader.cache.disc.naming;

/**
 * Names the disk-cache file of an image URI.
 */
public interface FileNameGenerator extends com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator {
}
