/*
 * Checks the toArray and toArrayInto collection helpers: elements are copied in order, a caller's
 * array with spare room is returned itself with a null right after the copied elements, and the
 * number of elements comes from the iterator, not from size.
 */
package app.collections

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class CollectionToArrayTest
{
    // A collection whose iterator yields [count] elements while it reports [size].
    private class Changing(private val count: Int, override val size: Int) : AbstractCollection<Int>()
    {
        override fun iterator() = (1..count).iterator()
    }

    @Test
    fun copiesTheElements()
    {
        assertArrayEquals(arrayOf<Any?>("a", "b"), listOf("a", "b").toArray())
        assertArrayEquals(arrayOf<String?>("a", "b"), listOf("a", "b").toArrayInto(arrayOfNulls<String>(0)))
    }

    @Test
    fun emptyCollections()
    {
        assertEquals(0, emptyList<Int>().toArray().size)
        val array = arrayOf<Int?>(7, 8)
        // An empty source still returns the caller's array, with only its first slot set to null.
        assertSame(array, emptyList<Int>().toArrayInto(array))
        assertArrayEquals(arrayOf<Int?>(null, 8), array)
    }

    @Test
    fun aCallersArrayWithRoomToSpareEndsWithNull()
    {
        // Only the slot after the two copied elements becomes null; the last 9 stays.
        val array = arrayOf<Int?>(9, 9, 9, 9)
        assertSame(array, listOf(1, 2).toArrayInto(array))
        assertArrayEquals(arrayOf<Int?>(1, 2, null, 9), array)
    }

    @Test
    fun theIteratorDecidesTheCount()
    {
        assertArrayEquals(arrayOf<Any?>(1, 2, 3, 4, 5), Changing(5, 2).toArray())
        assertArrayEquals(arrayOf<Any?>(1, 2), Changing(2, 5).toArray())
        // A one-slot array is too small for either count, so the result holds exactly what the
        // iterator gave.
        assertArrayEquals(arrayOf<Int?>(1, 2, 3, 4, 5), Changing(5, 2).toArrayInto(arrayOfNulls<Int>(1)))
        assertArrayEquals(arrayOf<Int?>(1, 2), Changing(2, 5).toArrayInto(arrayOfNulls<Int>(1)))
    }
}
