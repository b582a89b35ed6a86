/*
 * Reads a version header from a stream and parses the rest as a package fragment only when the
 * version's h() returns true; use closes the stream either way.
 */
package app.metadata

import java.io.InputStream
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.protobuf.f

fun readPackageFragment(stream: InputStream): Pair<ProtoBuf.PackageFragment?, BuiltInsBinaryVersion> =
    stream.use { input ->
        val version = BuiltInsBinaryVersion.readVersion(input)
        val proto =
            if (version.h()) {
                val extensions = f.d()
                BuiltInsExtensionRegistrar.registerAllExtensions(extensions)
                ProtoBuf.PackageFragment.parseFrom(input, extensions)
            } else {
                null
            }
        // The version is returned alongside the proto even when the proto is null.
        proto to version
    }
