package app.clinical;

/**
 * Long integer bitfield constants.
 */
public interface LongBitFlags {

	/**
	 * Long value 0.
	 */
	long LONG_0 = 0L;

	/**
	 * Long value 1.
	 */
	long LONG_1 = 1L;

	/**
	 * Long value 2.
	 */
	long LONG_2 = 2L;

	/**
	 * Long value 4.
	 */
	long LONG_4 = 4L;

	/**
	 * Long value 8.
	 */
	long LONG_8 = 8L;

	/**
	 * Long value 16.
	 */
	long LONG_16 = 16L;

	/**
	 * Long value 32.
	 */
	long LONG_32 = 32L;

	/**
	 * Long value 64.
	 */
	long LONG_64 = 64L;

	/**
	 * Long value 128.
	 */
	long LONG_128 = 128L;

	/**
	 * Long value 256.
	 */
	long LONG_256 = 256L;

	/**
	 * Long value 512.
	 */
	long LONG_512 = 512L;

	/**
	 * Long value 1024.
	 */
	long LONG_1024 = 1024L;

	/**
	 * Long value 2048.
	 */
	long LONG_2048 = 2048L;

	/**
	 * Long value 4096.
	 */
	long LONG_4096 = 4096L;

	/**
	 * Long value 8192.
	 */
	long LONG_8192 = 8192L;

	/**
	 * Long value 16384.
	 */
	long LONG_16384 = 16384L;

	/**
	 * Long value 32768.
	 */
	long LONG_32768 = 32768L;

	/**
	 * Long value 65536.
	 */
	long LONG_65536 = 65536L;

	/**
	 * Long value 131072.
	 */
	long LONG_131072 = 131072L;

	/**
	 * Long value 262144.
	 */
	long LONG_262144 = 262144L;

	/**
	 * Long value 524288.
	 */
	long LONG_524288 = 524288L;

	/**
	 * Long value 1048576.
	 */
	long LONG_1048576 = 1048576L;

	/**
	 * Long value 2097152.
	 */
	long LONG_2097152 = 2097152L;

	/**
	 * Long value 4194304.
	 */
	long LONG_4194304 = 4194304L;

	/**
	 * Long value 8388608.
	 */
	long LONG_8388608 = 8388608L;

	/**
	 * Long value 16777216.
	 */
	long LONG_16777216 = 16777216L;

	/**
	 * Long value 33554432.
	 */
	long LONG_33554432 = 33554432L;

	/**
	 * Long value 67108864.
	 */
	long LONG_67108864 = 67108864L;

	/**
	 * Long value 134217728.
	 */
	long LONG_134217728 = 134217728L;

	/**
	 * Long value 268435456.
	 */
	long LONG_268435456 = 268435456L;

	/**
	 * Long value 536870912.
	 */
	long LONG_536870912 = 536870912L;

	/**
	 * Long value 1073741824.
	 */
	long LONG_1073741824 = 1073741824L;

	/**
	 * Long value 1073741824 (duplicate).
	 */
	long LONG_1073741824_ALT = 1073741824L;

	/**
	 * Mask constant 4325500.
	 */
	long LONG_MASK_4325500 = 4325500L;

	/**
	 * Long value 24576.
	 */
	long LONG_24576 = 24576L;
}
