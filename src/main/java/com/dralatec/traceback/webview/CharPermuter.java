package com.dralatec.traceback.webview;

/**
 * Shuffles chars by a key (Fisher-Yates driven by a 64-bit LCG seeded with the key): for i = n-1 down to 1,
 * seed = seed * 6364136223846793005 + 1442695040888963407, j = (seed >>> 33) % (i + 1), swap(i, j).
 * The input array is left as it is.
 */
final class CharPermuter
{
	static char[] permute(long key, char[] chars)
	{
		char[] result = chars.clone();
		long seed = key;
		for (int i = result.length - 1; i > 0; i--)
		{
			seed = seed * 6364136223846793005L + 1442695040888963407L;
			int j = (int) ((seed >>> 33) % (i + 1));
			char c = result[i];
			result[i] = result[j];
			result[j] = c;
		}
		return result;
	}
}
