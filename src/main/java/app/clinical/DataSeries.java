/*
 * Holds a name and a list of points. The list passed in is kept and returned as is, so addPoint
 * and getPoints work on the caller's own list.
 */
package app.clinical;

public class DataSeries
{
	private String name = null;
	private DataList points = null;

	public DataSeries(String name, DataList points)
	{
		this.name = name;
		this.points = points;
	}

	public void addPoint(Pair point)
	{
		this.points.add(point);
	}

	public String getName()
	{
		return this.name;
	}

	public DataList getPoints()
	{
		return this.points;
	}

	/**
	 * Shared transformer that maps a series to its name, used to index series by name.
	 */
	public static final Transformer NAME_KEY = new SeriesNameKey();
}
