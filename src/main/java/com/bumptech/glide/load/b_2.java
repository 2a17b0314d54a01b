package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.s_2;

import java.io.IOException;

import r0.DecodeOptions;

public interface b_2<T, Z> {

    boolean a(@NonNull T source, @NonNull DecodeOptions options) throws IOException;

    /**
     * The result may be null, so callers must handle a null return.
     */
    @Nullable
    s_2<Z> b(@NonNull T source, int width, int height, @NonNull DecodeOptions options)
            throws IOException;
}
