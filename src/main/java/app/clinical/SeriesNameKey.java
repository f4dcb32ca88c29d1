/*
 * Transformer that maps a DataSeries to its name; DataSeries.NAME_KEY uses it.
 */
package app.clinical;

final class SeriesNameKey extends Transformer
{
	public String extractName(DataSeries series) {
		return series.getName();
	}

	@Override
	public Object transform(Object obj) {
		return this.extractName((DataSeries)obj);
	}
}
