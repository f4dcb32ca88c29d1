package app.clinical;

/**
 * Table of text cells held as a list of rows, each row a list of cells.
 * Rows are expected to have the same number of cells as the first row.
 */

public class TextGrid
{
   /** All table cells, array of rows */
   private DataList rows = new DataList();

   /**
    * Creates a new row with no cells.
    * Must be called before adding cells.
    */
   public void addRow() {
      rows.add(new DataList());
   }

   /**
    * Adds the supplied text as a new cell in the current row.
    * addRow must have already been called before calling this method.
    */
   public void addText(String text) {
      addCell(text, false);
   }

   /**
    * Adds the supplied text as a new cell in the current row, in bold HTML if requested.
    * addRow must have already been called before calling this method.
    */
   public void addCell(String text, boolean bold) {
      // When there is no row yet, last() is taken to return null; the cell is then dropped after
      // the error is logged.
      DataList rowCells = (DataList) rows.last();
      if (rowCells == null) {
         DiagnosticLog.logErrorMessage("Need to call 'newRow' before adding cell data");
         return;
      }
      // The text is HTML-escaped before it is wrapped, so characters such as '<' in the cell
      // cannot alter the bold markup.
      if (bold) {
         String escapedText = HtmlText.escapeHtml(text);
         String htmlText = "<HTML><B>" + escapedText + "</B></HTML>";
         text = htmlText;
      }
      rowCells.add(text);
      // Only the first row sets the column count. A longer row still keeps its extra cell, but
      // this logs both rows and an error; for example, a fourth cell added when the first row has
      // three.
      DataList firstRowCells = (DataList) rows.first();
      if (rowCells.size() > firstRowCells.size()) {
         DiagnosticLog.logWithHeader("First row");
         CollectionUtils.logElements(firstRowCells);
         DiagnosticLog.logWithHeader("Last row");
         CollectionUtils.logElements(rowCells);
         DiagnosticLog.logErrorMessage("Rows with different column counts");
      }
   }

   /**
    * Returns the number of rows in the content of this list.
    * @return  the number of rows in the content of this list.
    */
   public int rowCount() {
      return rows.size();
   }

   /**
    * Returns the number of columns in the content of this list.
    * @return  the number of columns in the content of this list.
    */
   public int columnCount() {
      // An empty grid has 0 columns.
      int cols = 0;
      DataList firstRowCells = (DataList) rows.first();
      if (firstRowCells != null) {
         cols = firstRowCells.size();
      }
      return cols;
   }

   /**
    * Returns the specified cell in the table.
    * An invalid row or column index will cause an exception.
    * @param rowIndex Index of row in table from 0 to rowCount()-1.
    * @param colIndex Index of column in row from 0 to columnCount()-1.
    * @return Text of specified cell.
    */
   public String getCell(int rowIndex, int colIndex) {
      DataList rowCells = (DataList) rows.get(rowIndex);
      return (String) rowCells.get(colIndex);
   }

   /**
    * Returns the entire contents of this table, one line per row,
    * cells separated by " | ".
    * @return entire table contents as text
    */
   public String toString() {
      StringBuilder sb = new StringBuilder();
      final int rowCount = rowCount();
      // Every row must have at least columnCount() cells, because getCell is called for each
      // column index. Cells beyond the first row's count are not printed.
      final int colCount = columnCount();
      for (int r=0; r<rowCount; ++r) {
         // The newline goes only between rows, so there is no trailing newline.
         if (r > 0) {
            sb.append("\n");
         }
         for (int c=0; c<colCount; ++c) {
            String cell = getCell(r, c);
            if (c > 0) {
               sb.append(" | ");
            }
            sb.append(cell);
         }
      }
      return sb.toString();
   }

}
