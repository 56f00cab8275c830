/*
 * Range copies for a primitive short array and for a libGDX Array.
 */
package com.bramenia.rope.utils;

import com.badlogic.gdx.utils.Array;

public class ArrayUtils {
    
    /**
     * If end passes the array's length the tail stays zero, e.g. length 5, begin 2, end 8 gives
     * six values, three copied and three zeros.
     */
    public static short[] copyOfRange(short[] original, int begin, int end) {
        Preconditions.checkNotNull(original);
        Preconditions.checkArgument(begin >= 0);
        Preconditions.checkArgument(end > begin);

        short[] ret = new short[end - begin];

        System.arraycopy(original, begin, ret, 0, Math.min(end, original.length) - begin);

        return ret;
    }

    /**
     * Copies end - begin items starting at begin.
     */
    public static <T> Array<T> subArray(Array<T> source, int begin, int end) {
        Preconditions.checkNotNull(source);
        Preconditions.checkArgument(end >= begin);
        Preconditions.checkArgument(begin >= 0 && begin <= source.size);

        Array<T> ret = new Array<T>(source.size);
        ret.addAll(source, begin, end - begin);

        return ret;
    }

}
