// Replacement for AndroidVideoCache (com.danikula.videocache): written from this app's calls; not the library's code.
package com.danikula.videocache.file;

/**
 * Names the cache file of a video URL.
 */
public interface FileNameGenerator {
    String generate(String url);
}
