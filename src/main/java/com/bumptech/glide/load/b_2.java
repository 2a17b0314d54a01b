/*
 * Generic interface over a source type T and a result type Z; its second method returns a nullable
 * Resource of Z for a source, width, height and Options, and both methods may throw IOException.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

public interface b_2<T, Z> {

    boolean a(@NonNull T source, @NonNull Options options) throws IOException;

    @Nullable
    Resource<Z> b(@NonNull T source, int width, int height, @NonNull Options options)
            throws IOException;
}
