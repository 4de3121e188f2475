package dortebex.pl6090.utils;

import java.util.Arrays;
import java.util.Collections;

public class ArrayUtils {

	/**
	 * Shuffles the array in place.
	 */
	public static <T> void shuffleArray(T[] array) {
		// Arrays.asList writes through to the array, so shuffling the list reorders the array
		// itself.
		Collections.shuffle(Arrays.asList(array));
	}

	/**
	 * A new array with the first array's items followed by the second's.
	 */
	public static <T> T[] concatArrays(T[] first, T[] second) {
		T[] both = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, both, first.length, second.length);
		return both;
	}
}
