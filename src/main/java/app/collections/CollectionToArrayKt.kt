/*
 * Copies a collection into an array by walking its iterator rather than trusting size alone. The
 * array starts at the reported size, grows when more elements arrive, and is trimmed when fewer
 * do. toArrayInto fills the caller's array when it fits, otherwise allocates one of the same
 * element type.
 */
package app.collections

private val EMPTY_ARRAY = arrayOfNulls<Any>(0)

public fun Collection<*>.toArray(): Array<Any?> {
    val size = size
    if (size == 0) return EMPTY_ARRAY
    val it = iterator()
    if (!it.hasNext()) return EMPTY_ARRAY
    var result = arrayOfNulls<Any?>(size)
    var i = 0
    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            if (!it.hasNext()) return result
            // Grows by about 1.5x, e.g. i = 4 gives 13 ushr 1 = 6; an overflowed result no larger
            // than i is capped at Int.MAX_VALUE - 2.
            var newSize = (i * 3 + 1) ushr 1
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else {
            if (!it.hasNext()) return result.copyOf(i)
        }
    }
}

public fun <T> Collection<*>.toArrayInto(array: Array<T?>): Array<T?> {
    val size = size
    if (size == 0) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    val it = iterator()
    if (!it.hasNext()) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    @Suppress("UNCHECKED_CAST")
    var result = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<T?>
    var i = 0
    while (true) {
        @Suppress("UNCHECKED_CAST")
        result[i++] = it.next() as T
        if (i >= result.size) {
            if (!it.hasNext()) return result
            var newSize = (i * 3 + 1) ushr 1
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else {
            if (!it.hasNext()) {
                // With room to spare, the slot after the last element is nulled to mark the end,
                // e.g. 3 elements in a length-5 array null index 3.
                if (result === array) {
                    array[i] = null
                    return array
                }
                return result.copyOf(i)
            }
        }
    }
}
