/*
 * Contract for objects carrying start, end, elapsed and deadline times as long values, plus level
 * constants 0 to 4. It does not tie elapsed to end minus start.
 */
package app.clinical;

public interface TimeSpan2 {

	public static final int	LEVEL_0 = 0;
	
	public static final int LEVEL_1 = 1;

	public static final int	LEVEL_2 = 2;
	
	public static final int	LEVEL_3 = 3;
	
	public static final int	LEVEL_4 = 4;


	public void setStartTime(long start);

	public long getStartTime();
	
	public void setEndTime(long end);

	public long getEndTime();
	
	public void setElapsed(long elapsed);

	public long getElapsed();
	
	public long getDeadline();
	
	public void setDeadline(long deadline);
	
}
