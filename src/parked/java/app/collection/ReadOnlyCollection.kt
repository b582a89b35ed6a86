package app.collection

/**
 * 불변 셋(Set) 으로 이루어진 콜렉션.
 *
 * @param elements 할당할 요소
 */
open class ReadOnlyCollection(val elements: Set<Item>) :
    Collection<Item> {

    /**
     * Checks whether the collection contains the specified element.
     *
     * @param element  the element to search for in this collection.
     * @return `true` if the specified element is present in this collection, `false` otherwise.
     */
    override fun contains(element: Item): Boolean {
        return elements.contains(element)
    }

    /**
     * Checks whether the collection contains the specified elements in it.
     *
     * @param elements  the elements to search for in this collection.
     * @return `true` if the specified elements are present in this collection, `false` otherwise.
     */
    override fun containsAll(elements: Collection<Item>): Boolean {
        return this.elements.containsAll(elements)
    }

    /**
     * Returns `true` if this collection contains no elements.
     */
    override fun isEmpty(): Boolean {
        return elements.isEmpty()
    }

    /**
     * Returns an iterator for elements in this read-only collection.
     */
    override fun iterator(): Iterator<Item> {
        return elements.iterator()
    }

    /**
     * Returns the size of the collection.
     */
    override val size: Int
        get() = elements.size

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only another ReadOnlyCollection, subclasses included, can be equal. A plain Set with the
        // same items is not.
        if (other !is ReadOnlyCollection) return false

        // Equality depends only on the element set, so iteration order does not matter.
        if (elements != other.elements) return false

        return true
    }

    /**
     * Uses the set's hash so that equal instances hash alike, matching equals.
     */
    override fun hashCode(): Int {
        return elements.hashCode()
    }

    override fun toString(): String {
        return collectionToString(this)
    }
}
