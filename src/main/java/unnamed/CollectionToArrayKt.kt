/*
 * Copies a collection into an array, treating the reported size only as a first guess. The
 * iterator may yield fewer or more elements than that, so the array is trimmed or grown during the
 * walk. toArray returns EMPTY or a newly built array. toArrayInto fills the caller's array when it
 * is big enough, or else allocates one of the same component type.
 */
package unnamed

import java.util.Arrays

/**
 * The same zero-length instance is handed out for every empty toArray result.
 */
@JvmField
val EMPTY: Array<Any?> = arrayOfNulls(0)

fun toArray(collection: Collection<*>): Array<Any?> {
    return when (val size = collection.size) {
        0 -> EMPTY
        else -> {
            val iterator = collection.iterator();
            // The size can be out of date, so an iterator that is already exhausted still yields
            // EMPTY.
            if (!iterator.hasNext())
                EMPTY
            else {
                var result = arrayOfNulls<Any?>(size)
                var i = 0
                while (true) {
                    result[i++] = iterator.next()
                    if (i >= result.size) {
                        if (!iterator.hasNext()) return result
                        // Grow by half, capped near the maximum array size
                        val newSize = ((i * 3) + 1).ushr(1)
                        // For very large i, i * 3 overflows and newSize is no longer above i, so
                        // the length jumps straight to the cap instead.
                        val tmp = if (newSize <= i) {
                            if (i >= 2147483645) throw OutOfMemoryError()
                            2147483645
                        } else newSize
                        result = Arrays.copyOf(result, tmp)
                    } else {
                        // Fewer elements than reported: with a size of 5 and 3 elements, this
                        // returns a copy of length 3.
                        if (!iterator.hasNext()) return Arrays.copyOf(result, i)
                    }
                }
                @Suppress("UNREACHABLE_CODE")
                result
            }
        }
    }
}

fun toArrayInto(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
    return when (val size = collection.size) {
        0 -> {
            // On an empty result, a null in slot 0 marks the end for callers that scan the given
            // array.
            if (array.isNotEmpty()) array[0] = null
            array
        }
        else -> {
            val iterator = collection.iterator();
            if (!iterator.hasNext()) {
                if (array.isNotEmpty()) array[0] = null
                array
            } else {
                // Reflection keeps the runtime element type, so passing a String[] that is too
                // small still gives back a String[].
                var result = if (array.size < size) java.lang.reflect.Array.newInstance(
                    array.javaClass.componentType, size
                ) as Array<Any?> else array
                var i = 0
                while (true) {
                    result[i++] = iterator.next()
                    if (i >= result.size) {
                        if (!iterator.hasNext()) return result
                        // Grow by half, capped near the maximum array size
                        val newSize = ((i * 3) + 1).ushr(1)
                        val tmp = if (newSize <= i) {
                            if (i >= 2147483645) throw OutOfMemoryError()
                            2147483645
                        } else newSize
                        result = Arrays.copyOf(result, tmp)
                    } else {
                        // When filling the given array, a null marks the end of the elements
                        if (!iterator.hasNext()) return if (result === array) {
                            // Example: given a length-5 array and 3 elements, slots 0 to 2 are
                            // filled, slot 3 is set to null and slot 4 is left untouched.
                            array[i] = null
                            array
                        } else Arrays.copyOf(result, i)
                    }
                }
                @Suppress("UNREACHABLE_CODE")
                result
            }
        }
    }
}
