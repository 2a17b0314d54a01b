/*
 * Finds an image's orientation or image type by offering the same data to each ImageHeaderParser
 * in list order and returning the first answer that is not the unknown value (-1 or UNKNOWN). The
 * public entry points wrap the source (a ParcelFileDescriptorRewinder, an InputStream or a
 * ByteBuffer) in an f_2 callback for orientation or a g_2 callback for type. The loops c and g
 * drive those callbacks. The descriptor and stream callbacks put the source back at its start
 * after each parser, so the next parser reads from the same place.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

/**
 * Runs image header parsers in order and returns the first known result.
 */
public final class a_2 {

    /**
     * Applies one parser to the wrapped source and yields an orientation, where -1 means no
     * answer.
     */
    private interface f_2 {
        int a(ImageHeaderParser parser) throws IOException;
    }

    /**
     * Applies one parser to the wrapped source and yields a type, where UNKNOWN means no answer.
     */
    private interface g_2 {
        ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException;
    }

    @RequiresApi(21)
    public static int a(@NonNull List<ImageHeaderParser> parsers,
                                     @NonNull final ParcelFileDescriptorRewinder rewinder,
                                     @NonNull final ArrayPool byteArrayPool) throws IOException {
        // Each parser gets a fresh buffered stream over the rewound descriptor, using pooled byte
        // arrays.
        f_2 parser = new f_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                InputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(
                            new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()),
                            byteArrayPool);
                    final int result = parser.getOrientation(is, byteArrayPool);
                    return result;
                } finally {
                    if (is != null) {
                        try {
                            // Close errors are swallowed so they cannot replace the parser's
                            // result or its exception.
                            is.close();
                        } catch (IOException e) {
                            // Ignored.
                        }
                    }
                    // Rewinds again after closing, so the descriptor is back at its start for the
                    // next parser or for the caller.
                    rewinder.rewindAndGet();
                }
            }
        };
        return c(parsers, parser);
    }

    public static int b(@NonNull List<ImageHeaderParser> parsers,
                                               @Nullable InputStream inputStream,
                                               @NonNull final ArrayPool byteArrayPool) throws IOException {
        // A null stream yields -1 without consulting any parser.
        if (inputStream == null) {
            return -1;
        }
        // reset needs mark support, so streams without it are wrapped in a pooled buffered stream.
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, byteArrayPool);
        }
        // 5 MiB read-ahead limit
        inputStream.mark(5242880);
        // A single mark serves all parsers; a parser reading past the limit set above makes the
        // following reset throw IOException.
        final InputStream markedStream = inputStream;
        f_2 parser = new f_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(markedStream, byteArrayPool);
                } finally {
                    // The reset runs in finally, even when the parser throws, so the stream
                    // returns to the mark for the next parser and for the caller.
                    markedStream.reset();
                }
            }
        };
        return c(parsers, parser);
    }

    private static int c(@NonNull List<ImageHeaderParser> parsers, f_2 parser)
            throws IOException {
        // Stops at the first result other than -1. For parsers [A gives -1, B gives 6, C], the
        // result is 6 and C is never called. An empty list gives -1, and an exception from a
        // parser ends the search and propagates.
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser imageHeaderParser = parsers.get(i);
            int orientation = parser.a(imageHeaderParser);
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    @NonNull
    @RequiresApi(21)
    public static ImageHeaderParser.ImageType d(
            @NonNull List<ImageHeaderParser> parsers,
            @NonNull final ParcelFileDescriptorRewinder rewinder,
            @NonNull final ArrayPool byteArrayPool) throws IOException {
        g_2 parser = new g_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                InputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(
                            new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()),
                            byteArrayPool);
                    final ImageHeaderParser.ImageType result = parser.getType(is);
                    return result;
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            // Ignored.
                        }
                    }
                    rewinder.rewindAndGet();
                }
            }
        };
        return g(parsers, parser);
    }

    @NonNull
    public static ImageHeaderParser.ImageType e(@NonNull List<ImageHeaderParser> parsers,
                                                                @Nullable InputStream inputStream,
                                                                @NonNull final ArrayPool byteArrayPool) throws IOException {

        // A null stream yields UNKNOWN without consulting any parser.
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, byteArrayPool);
        }
        // 5 MiB read-ahead limit
        inputStream.mark(5242880);
        final InputStream markedStream = inputStream;
        g_2 parser = new g_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                try {
                    // Same mark-and-reset pattern as b, calling getType instead of getOrientation.
                    return parser.getType(markedStream);
                } finally {
                    markedStream.reset();
                }
            }
        };

        return g(parsers, parser);
    }

    @NonNull
    public static ImageHeaderParser.ImageType f(@NonNull List<ImageHeaderParser> parsers,
                                                                @Nullable final ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        g_2 parser = new g_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                // Every parser receives the same buffer object, and no position is restored
                // between parsers, unlike the stream variants.
                return parser.getType(buffer);
            }
        };
        return g(parsers, parser);
    }

    @NonNull
    private static ImageHeaderParser.ImageType g(@NonNull List<ImageHeaderParser> parsers,
                                                              g_2 parser) throws IOException {
        // Same first-answer rule as c, with UNKNOWN as the sentinel; an empty list gives UNKNOWN.
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser imageHeaderParser = parsers.get(i);
            ImageHeaderParser.ImageType type = parser.a(imageHeaderParser);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
