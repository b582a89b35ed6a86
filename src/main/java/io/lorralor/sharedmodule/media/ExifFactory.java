/*
 * Builds an Android ExifInterface from an InputStream; any IOException from the constructor
 * propagates to the caller.
 */
package io.lorralor.sharedmodule.media;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public final class ExifFactory {

    public static ExifInterface fromStream(final InputStream inputStream) throws IOException {
        return new ExifInterface(inputStream);
    }
}
