/*
 * Fixed tag-name strings for document elements, such as text runs, paragraphs, tables, rows,
 * cells, fonts and horizontal lines, shared by any class that references this interface.
 */
package app.clinical;

/**
 * Element tags.
 */
public interface ElementTags
{
	////////////////////////////////////////////////////////////////////////////////////////
	// Constants
	////////////////////////////////////////////////////////////////////////////////////////
	
	String IMAGE = "Image";
	
	/** The kinds of tag. */
	String TEXT_RUN = "t";
	String PARAGRAPH = "p";
	String LANGUAGE = "en";
	String TABLE = "table";
	String FONT =  "fnt";
	String HORIZONTAL_LINE = "hline";
	String TABLE_BORDER =  "tableBorder";
	String ROW = "row";
	String CELL = "cell";
	String CELL_NO_LINES = "cellNoLines";
	
}
