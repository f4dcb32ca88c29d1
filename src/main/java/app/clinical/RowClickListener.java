/*
 * Receives the data-model row for a clicked table row.
 */
package app.clinical;

public interface RowClickListener
{
  void onRowSelected(TableRow row);
}
