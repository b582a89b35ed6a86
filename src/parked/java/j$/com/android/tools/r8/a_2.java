/*
 * Provides static helpers for exact long arithmetic, floor division and modulus, pairing of
 * primitive consumers, and list and entry builders that pass each element through
 * Objects.requireNonNull. It also sets an object field from null through Unsafe. The arithmetic
 * methods throw ArithmeticException instead of wrapping on overflow.
 */
package j$.com.android.tools.r8;

import j$.util.Objects;
import j$.util.function.b_2;
import j$.util.function.d_2;
import j$.util.function.e;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.DoubleConsumer;
import java.util.function.IntConsumer;
import java.util.function.LongConsumer;

import sun.misc.Unsafe;

public abstract class a_2 {

    // Floor division of two longs.
    public static long j(long first, long second) {
        long d = first / second;
        // A zero remainder means truncation already equals the floor, e.g. j(6, 3) returns 2.
        if (first - (second * d) == 0) {
            return d;
        }
        long r = first / second;
        // (first ^ second) >> 63 is -1 when the signs differ, so the truncated quotient is one too
        // high; j(-7, 2) has r = -3 and returns -4.
        return (((first ^ second) >> 63) | 1) < 0 ? r - 1 : r;
    }

    // Floor modulus of two longs.
    public static long i(long first, long second) {
        long r = first % second;
        if (r == 0) {
            return 0L;
        }
        // Same sign test: i(-7, 2) has r = -1 and the signs differ, so it returns -1 + 2 = 1.
        return (((first ^ second) >> 63) | 1) > 0 ? r : r + second;
    }

    // Addition that throws on overflow.
    public static long e(long first, long second) {
        long r = first + second;
        // Overflow shows as r's sign differing from both operands; Long.MAX_VALUE + 1 gives a
        // negative r from two non-negative inputs, so it throws.
        if (((first ^ r) >= 0) | ((second ^ r) >= 0)) {
            return r;
        }
        throw new ArithmeticException();
    }

    // Narrowing to int that throws when the value does not fit.
    public static int d(long value) {
        int r = (int) value;
        // The cast drops the high 32 bits, and comparing back detects the loss; d(1L << 32) casts
        // to 0 and throws.
        if (value == r) {
            return r;
        }
        throw new ArithmeticException();
    }

    // Subtraction that throws on overflow.
    public static long l(long first, long second) {
        long r = first - second;
        // Overflow needs operands of opposite sign and r's sign differing from first;
        // Long.MIN_VALUE - 1 wraps to MAX_VALUE and throws.
        if (((first ^ second) >= 0) | ((first ^ r) >= 0)) {
            return r;
        }
        throw new ArithmeticException();
    }

    // Multiplication that throws on overflow.
    public static long k(long first, long second) {
        // Summing the leading zeros of each operand and its complement measures spare bits; a
        // total above 65 guarantees the product fits.
        int leadingZeros = Long.numberOfLeadingZeros(first);
        int leadingZeros2 = leadingZeros + Long.numberOfLeadingZeros(~first);
        int leadingZeros3 = leadingZeros2 + Long.numberOfLeadingZeros(second);
        int numberOfLeadingZeros = leadingZeros3 + Long.numberOfLeadingZeros(~second);
        if (numberOfLeadingZeros > 65) {
            return first * second;
        }
        // At 64 or 65 the product is checked by dividing back. The guard rejects -1 *
        // Long.MIN_VALUE, because r / first would wrap back to MIN_VALUE and falsely pass. Below
        // 64 it throws directly.
        if (numberOfLeadingZeros >= 64 && ((second != Long.MIN_VALUE) | (first >= 0))) {
            long r = first * second;
            // Testing first == 0 first avoids dividing by zero.
            if (first == 0 || r / first == second) {
                return r;
            }
        }
        throw new ArithmeticException();
    }

    public static e c(final LongConsumer first, final LongConsumer second) {
        // Only second is null-checked before construction.
        Objects.requireNonNull(second);
        return new e(first, second);
    }

    public static d_2 b(final IntConsumer first, final IntConsumer second) {
        // Only second is null-checked before construction.
        Objects.requireNonNull(second);
        return new d_2(first, second);
    }

    public static b_2 a(final DoubleConsumer first, final DoubleConsumer second) {
        // Only second is null-checked before construction.
        Objects.requireNonNull(second);
        return new b_2(first, second);
    }

    public static AbstractMap.SimpleImmutableEntry f(String key, String value) {
        return new AbstractMap.SimpleImmutableEntry(Objects.requireNonNull(key), Objects.requireNonNull(value));
    }

    public static List g(Object[] values) {
        // Presized to the input length; a null element throws, and the returned view rejects
        // modification.
        ArrayList list = new ArrayList(values.length);
        for (Object o : values) {
            list.add(Objects.requireNonNull(o));
        }
        return Collections.unmodifiableList(list);
    }

    // Sets the field from null to the value; false if another value is already there.
    public static boolean h(Unsafe unsafe, Object object, long offset, Object value) {
        do {
            // A failed swap means the field was non-null at that moment; the loop retries only
            // while it reads null again and returns false once it sees a value.
            if (unsafe.compareAndSwapObject(object, offset, null, value)) {
                return true;
            }
        } while (unsafe.getObject(object, offset) == null);
        return false;
    }
}
