package com.callalin.core_ktx.core.utils;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A collection utility class that offers various utility methods for working with collections.
 * This class provides a set of methods to facilitate common operations on collections,
 * such as retrieving an empty collection if the provided collection is null, and
 * checking whether a collection is null or empty.
 * <p>
 * The methods provided by this class are designed to handle both {@link List} and {@link Set}
 * collections, offering generic access to these collection types while ensuring that
 * a non-null collection is returned when necessary.
 */
public final class NXPCollectionsUtil {

    /**
     * All methods are instance methods, so callers reach them through this single INSTANCE.
     */
    @NotNull
    public static final NXPCollectionsUtil INSTANCE = new NXPCollectionsUtil();

    private NXPCollectionsUtil() {

    }

    /**
     * Returns a list or an empty list if the provided list is null.
     * <p>
     * This method ensures that the returned list is never null, which is useful when working with code
     * that expects a list but may receive null values.
     *
     * @param list The list to check for nullity.
     * @param <T>  The type of elements in the list.
     * @return The provided list if it is not null; otherwise, an empty list.
     */
    @NotNull
    public final <T> List<T> getOrEmptyList(@Nullable List<? extends T> list) {
        // The unchecked cast is sound for reading. A non-null list is returned as the same object,
        // not a copy, so later changes to it show through.
        return (list == null) ? CollectionsKt.emptyList() : (List<T>) list;
    }

    /**
     * Converts a collection to a set or returns an empty set if the collection is null.
     * <p>
     * This method ensures that the returned set is never null, which is useful when working with code
     * that expects a set but may receive a null or empty collection.
     *
     * @param collection The collection to convert to a set.
     * @param <T>        The type of elements in the collection.
     * @return A set containing the elements of the provided collection, or an empty set if the collection is null.
     */
    @NotNull
    public final <T> Set<T> getOrEmptySet(@Nullable Collection<? extends T> collection) {
        if (collection != null){
            // toSet copies the elements, so duplicates collapse: [a, b, a] gives {a, b}. Later
            // changes to the source collection do not affect the returned set.
            Set<T> set = CollectionsKt.toSet(collection);
            return (set != null) ? set : SetsKt.emptySet();
        }
        else{
            return SetsKt.emptySet();
        }
    }

    /**
     * Checks whether a collection is either null or empty.
     * <p>
     * This method checks if the provided collection is null or if it contains no elements.
     *
     * @param collection The collection to check.
     * @param <T>        The type of the collection.
     * @return {@code true} if the collection is null or empty; otherwise, {@code false}.
     */
    public final <T extends Collection<?>> boolean isNullOrEmpty(@Nullable T collection) {
        // Null and an empty collection both give true; isEmpty() is called only after null is
        // ruled out.
        return (collection == null || collection.isEmpty());
    }

}
