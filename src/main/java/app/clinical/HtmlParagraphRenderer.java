/*
 * Renders a paragraph by wrapping its text in an HTML P element. The inline style sets a pixel
 * font size and a colour, and the align attribute comes from the alignment code. render passes the
 * markup to PrintContext.drawText and renderSingle passes it to measureText, each with the width
 * left between x and the page width.
 */
package app.clinical;

public class HtmlParagraphRenderer implements ElementRenderer {
	
	/**
	 * Colour string from StringUtils.rgb(0, 0, 0), used when no colour is given.
	 */
	public static final String DEFAULT_STYLE = StringUtils.rgb(0, 0, 0);

	/**
	 * Size codes that fontSizePx maps to pixels: 0 to 7, 1 to 9, 2 to 11 and 3 to 13.
	 */
	public static final short SIZE_SMALL = 0;
  public static final short SIZE_MEDIUM = 1;
  public static final short SIZE_LARGE = 2;
  public static final short SIZE_XLARGE = 3;

	public static final short ALIGN_LEFT = 0;
	public static final short ALIGN_CENTER = 1;
	public static final short ALIGN_RIGHT = 2;
	
	private String text = null;
	private short size = -1;
	private short alignment = -1;
	private String colour = null;
	
	/**
	 * The shorter constructors default to left alignment, medium size and DEFAULT_STYLE.
	 */
	public HtmlParagraphRenderer(String text) {
		this(text, ALIGN_LEFT);
	}
	
	public HtmlParagraphRenderer(String text, short alignment) {
		this(text, alignment, SIZE_MEDIUM);
	}
	
	public HtmlParagraphRenderer(String text, short alignment, short size) {
		this(text, alignment, size, DEFAULT_STYLE);
	}

	public HtmlParagraphRenderer(String text, short alignment, short size, String colour) {
		this.text = text;
		this.alignment = alignment;
		this.size = size;
		this.colour = colour;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public short getSize() {
		return size;
	}

	public void setSize(short size) {
		this.size = size;
	}

	public short getAlignment() {
		return this.alignment;
	}
	
	public void setAlignment(short alignment) {
		this.alignment = alignment;
	}
	
	@Override
	public Rect render(PrintContext context, Rect pos, int pageWidth, int pageLength) {
		int x = pos.getX();
		int y = pos.getY();
		return context.drawText(buildHtml(), x, y, pageWidth - x, y, pageLength);
	}
	

  @Override
  public Rect renderSingle(PrintContext context, Rect pos, int pageWidth) {
    int x = pos.getX();
    int y = pos.getY();
    return context.measureText(buildHtml(), x, y, pageWidth - x);
  }

  /**
   * Example: text Hi with ALIGN_CENTER and SIZE_LARGE gives a P element styled font-size:11px plus
   * the colour, with align CENTER, around Hi.
   */
  private String buildHtml() {
    int fontSize = fontSizePx();
    String alignmentName = alignmentName();
    String html =
        "<P style=\"font-size:"
            + fontSize
            + "px;color:"
            + this.colour
            + "\" align=\""
            + alignmentName
            + "\">"
            + text
            + "</P>";
    return html;
  }

  private String alignmentName() {
    // An unknown code is logged and null is returned, which string concatenation writes as
    // align="null".
    String alignmentName = null;
    if (this.alignment == ALIGN_CENTER) {
      alignmentName = "CENTER";
    } else if (this.alignment == ALIGN_RIGHT) {
      alignmentName = "RIGHT";
    } else if (this.alignment == ALIGN_LEFT){
      alignmentName = "LEFT";
    }
    else {
      DiagnosticLog.logErrorMessage("Unexpected horizontalAlignment " + this.alignment);
    }
    return alignmentName;
  }

  private int fontSizePx() {
    // An unknown size is logged and -1 is returned, so the style reads font-size:-1px.
    int fontSize = -1;
    if (this.size == SIZE_SMALL) {
      fontSize = 7;
    } else if (this.size == SIZE_MEDIUM) {
      fontSize = 9;
    } else if (this.size == SIZE_LARGE) {
      fontSize = 11;
    } else if (this.size == SIZE_XLARGE) {
      fontSize = 13;
    }
    else {
      DiagnosticLog.logErrorMessage("Unexpected size "  + this.size);
    }
    return fontSize;
  }
}
