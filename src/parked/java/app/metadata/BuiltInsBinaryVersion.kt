/*
 * Holds a version given as a variable list of integers, with a 1.0.7 constant and an empty one; h
 * is overridden to call f with BUILT_INS_VERSION.
 */
package app.metadata

import java.io.DataInputStream
import java.io.InputStream
import annotations.ExperimentalMarker
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.a_2

class BuiltInsBinaryVersion(vararg numbers: Int) :
    a_2(*numbers) {
    override fun h(): Boolean =
        f(BUILT_INS_VERSION)

    companion object {
        @JvmField
        @ExperimentalMarker
        val BUILT_INS_VERSION = BuiltInsBinaryVersion(1, 0, 7)

        @JvmField
        @ExperimentalMarker
        val EMPTY_VERSION = BuiltInsBinaryVersion()

        fun readVersion(stream: InputStream): BuiltInsBinaryVersion {
            val input = DataInputStream(stream)
            // DataInputStream reads big-endian ints: a count, then that many numbers, so ints 3,
            // 1, 0, 7 yield version 1.0.7, and a count of zero or less gives an empty version.
            val size = input.readInt()
            val array = (1..size).map { input.readInt() }.toIntArray()
            return BuiltInsBinaryVersion(*array)
        }
    }
}
