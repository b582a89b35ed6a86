/*
 * Singleton exposing Okio's FileSystem.SYSTEM. The private constructor leaves INSTANCE as the only
 * instance, and each call returns that same shared file system.
 */
package io.lorralor.sharedmodule.utils;

import okio.FileSystem;

import org.jetbrains.annotations.NotNull;

public final class FileSystemProvider {

    @NotNull
    public static final FileSystemProvider INSTANCE = new FileSystemProvider();

    private FileSystemProvider() {}

    @NotNull
    public final FileSystem getFileSystem() {
        return FileSystem.SYSTEM;
    }
}
