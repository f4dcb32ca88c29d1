package app.clinical;

/**
 * Additional bit flag constants.
 */
public interface BitFlags2 {
	/**
	 * Bit flag with value 1.
	 */
	int FLAG_1 = 1;

	/**
	 * Bit flag with value 2.
	 */
	int FLAG_2 = 2;

	/**
	 * Bit flag with value 4.
	 */
	int FLAG_4 = 4;

	/**
	 * Bit flag with value 8.
	 */
	int FLAG_8 = 8;

	/**
	 * Bit flag with value 16.
	 */
	int FLAG_16 = 16;

	/**
	 * Bit flag with value 32.
	 */
	int FLAG_32 = 32;

	/**
	 * Bit flag with value 64.
	 */
	int FLAG_64 = 64;

	/**
	 * Bit flag with value 128.
	 */
	int FLAG_128 = 128;

	/**
	 * Bit flag with value 256.
	 */
	int FLAG_256 = 256;

	/**
	 * Bit flag with value 512.
	 */
	int FLAG_512 = 512;

	/**
	 * Bit flag with value 1024.
	 */
	int FLAG_1024 = 1024;

	/**
	 * Bit flag with value 2048.
	 */
	int FLAG_2048 = 2048;

	/**
	 * Bit flag with value 4096.
	 */
	int FLAG_4096 = 4096;

	/**
	 * Bit flag with value 8192.
	 */
	int FLAG_8192 = 8192;

	/**
	 * Bit flag with value 16384.
	 */
	int FLAG_16384 = 16384;

	/**
	 * Bit flag with value 32768.
	 */
	int FLAG_32768 = 32768;

	/**
	 * Bit flag with value 65536.
	 */
	int FLAG_65536 = 65536;

	/**
	 * Bit flag with value 131072.
	 */
	int FLAG_131072 = 131072;

	/**
	 * Bit flag with value 262144.
	 */
	int FLAG_262144 = 262144;

	/**
	 * Bit flag with value 524288.
	 */
	int FLAG_524288 = 524288;

	/**
	 * Bit flag with value 1048576.
	 */
	int FLAG_1048576 = 1048576;

	/**
	 * Bit flag with value 2097152.
	 */
	int FLAG_2097152 = 2097152;

	/**
	 * Bit flag with value 4194304.
	 */
	int FLAG_4194304 = 4194304;

	/**
	 * Bit flag with value 8388608.
	 */
	int FLAG_8388608 = 8388608;

	/**
	 * Bit flag with value 16777216.
	 */
	int FLAG_16777216 = 16777216;

	/**
	 * Bit flag with value 33554432.
	 */
	int FLAG_33554432 = 33554432;

	/**
	 * Bit flag with value 67108864.
	 */
	int FLAG_67108864 = 67108864;

	/**
	 * Bit flag with value 134217728.
	 */
	int FLAG_134217728 = 134217728;

	/**
	 * Bit flag with value 268435456.
	 */
	int FLAG_268435456 = 268435456;

	/**
	 * Bit flag with value 536870912.
	 */
	int FLAG_536870912 = 536870912;

	/**
	 * Bit flag with value 1073741824.
	 */
	int FLAG_1073741824 = 1073741824;
}
