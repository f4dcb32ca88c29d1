/*
 * Constant interface holding single-bit flag masks from 0x100 to 0x20000, plain values 0 to 10,
 * source codes 1 to 6, record-type labels and a few other numbers. Each flag is a distinct bit, so
 * flags can be combined with bitwise OR and tested with AND.
 */
package app.clinical;

public interface RecordKinds {

	/**
	 * Each FLAG_BIT name gives the decimal value of its one set bit. Literals without an L suffix
	 * are int values widened to long unchanged.
	 */
	long	FLAG_BIT_256 = 0x100L;
	
	long	FLAG_BIT_512 = 0x200L;
	
	long FLAG_BIT_1024 = 0x400;

	long FLAG_BIT_2048 = 0x800;
	
	long FLAG_BIT_4096 = 0x1000;

	long FLAG_BIT_8192 = 0x2000;

	long FLAG_BIT_16384 = 0x4000;
	
	long FLAG_BIT_32768 = 0x8000;
	
	long	FLAG_BIT_65536 = 0x10000L;

	long	FLAG_BIT_131072 = 0x20000L;

	
	long	VALUE_0 = 0;
	
	long VALUE_1 = 1;

	long VALUE_2 = 2;

	long VALUE_3 = 3;

	long	VALUE_4 = 4L;

	long VALUE_5 = 5L;
	
	long	VALUE_6 = 6L;

	long VALUE_7 = 7L;

	long	VALUE_8 = 8L;
	
	long VALUE_9 = 9L;
	
	long VALUE_10 = 10L;

	long SOURCE_1 = 1L;
	
	long SOURCE_2 = 2L;

	long SOURCE_3 = 3L;

	long SOURCE_4 = 4L;

	long SOURCE_5 = 5L;

	long SOURCE_6 = 6L;


	public static final String	UNKNOWN_TYPE = "Unknown";
	
	public static final String	PATHOLOGY = "Pathology";

	public static final String	RADIOLOGY = "Radiology";

	public static final String	BLOOD_SPOT = "Blood Spot";

	public static final String	SCREENING = "Screening";

	public static final String	MOBILE_TEST = "Mobile Test";

	public static final int	VALUE_42 = 42;

	public static final short	SHORT_ONE2 = 1;
	
	public static final short	SHORT_TWO = 2;
	
	public static final short	SHORT_THREE = 3;

	public static final int LIMIT_DAYS = 30;
	
	
}
