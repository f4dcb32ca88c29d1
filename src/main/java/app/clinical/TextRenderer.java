/*
 * Draws text, labels, crosses, bars and polylines through a Renderer, fitting text into a PxRect.
 * drawText asks wrapLines for a text size: wrapLines keeps the text whole when it fits, otherwise
 * lowers the size one unit at a time, and at each size tryWrapLines breaks the word list into
 * lines with wrapNextLine, using needsWrap as the fit test. drawLabel and drawVerticalText build
 * on drawText. Paths and shapes come from static factories that must be installed with
 * setPathFactory and setShapeFactory before obtainPath, createShape, newImage or drawTestPattern
 * are used.
 */
package app.clinical;

public class TextRenderer {

  private static final boolean verbose = false;
  private static final int minLines = 1;
  private static final int maxLines = 1;
  /**
   * Single-character newline tokens; wrapNextLine uses them to end a line at a newline and to drop
   * newlines that start a line.
   */
  private static final UniqueSet NEWLINES = UniqueSet.of(new String[] {"\n", "\r"});

  /**
   * Draw the specified text.
   *
   * @param r the Renderer
   * @param text the text to draw
   * @param at the area into which to draw the text. The text is wrapped and shrunk as needed
   * to fit within this area.
   * @param color the color of the text
   * @param px the size of the text
   * @param bold if true, draw bold text
   * @param xAlignment specify LEFT, CENTERED, or RIGHT text alignment
   */
  public static void drawText(Renderer r,
      String text, PxRect at, int color, float px, boolean bold, TextAlignment xAlignment) {
    // Passes vCenter true, so when no size fits the text is still drawn unwrapped at the requested
    // size from the top-left corner.
    drawText(r, text, at, color, px, bold, xAlignment, true);
  }

  public static void drawText(Renderer r,
      String text, PxRect at, int color, float px, boolean bold,
      TextAlignment xAlignment, boolean vCenter) {

    // Empty text returns before anything is measured.
    if (StringUtils.isEmpty(text)) {
      return;
    }

    DataList<String> lines = new DataList<String>();
    // wrapLines fills lines and returns the size they fit at; px itself is not changed here.
    float shrinkToFit = wrapLines(r, text, at, bold, px, lines);

    // A zero size means even size 1 did not fit; vCenter governs only this fallback, since the
    // lines drawn below are centred vertically either way.
    if (shrinkToFit == 0) {
      // No text size fits; optionally draw the text unwrapped at its original size.
      if (vCenter) {
        r.drawText(text, color, at.topLeft(), bold, px);
      }
      return;
    }

    int numLines = lines.size();
    int lineHeight = r.measureFloat(shrinkToFit, bold);
    // Spare height is split evenly above and below the block: a 40-high rect holding 2 lines of
    // height 14 gives (40 - 28) / 2 = 6. The offset is negative when the lines are taller than the
    // rect.
    float lineOffset = (at.height() - (numLines * lineHeight)) / 2.0f;
    PointF cursor = at.topLeft();
    cursor.offsetY(lineOffset);

    float outerWidth = at.width();
    final float startX = at.left();
    for (int i = 0; i < lines.size(); i++) {
      String line = lines.get(i);
      int textWidth = r.measureText(line, shrinkToFit, bold);
      // Offset from the left edge: for a 100-wide rect and a 60-wide line, LEFT gives 0, CENTERED
      // 20 and RIGHT 40.
      float finalX = 0.0f;
      if (xAlignment == TextAlignment.CENTERED) {
        finalX = (outerWidth - textWidth) / 2.0f;
      } else if (xAlignment == TextAlignment.RIGHT) {
        finalX = outerWidth - textWidth;
      }
      cursor.setX(startX + finalX);
      // Every line is drawn at the shrunk size, and the cursor then moves down one line height.
      r.drawText(line, color, cursor, bold, shrinkToFit);
      cursor.offsetY(lineHeight);
    }
  }

  /**
   * Fills <code>lines</code> with the text broken into lines so that the whole text fits into
   * <code>at</code>, reducing <code>px</code> step by step until it does.
   *
   * @return the text size used, or 0 if no size fits
   */
  private static float wrapLines(Renderer r,
      String text, PxRect at, boolean bold, float px, DataList<String> lines) {

    // Font height is measured once per size and passed down, so the fit tests do not remeasure it
    // for each candidate line.
    int currentFontHeight = r.measureFloat(px, bold);
    DataList<String> words = null;
    DataList<String> words0 = null;
    DataList<String> words1 = null;

    // Each pass tries one size; the first size at which the text either fits whole or wraps into
    // the rect is returned.
    while (true) {

      // If no shrinkage is required, just return the text as-is
      if (!needsWrap(r, text, at, bold, px, currentFontHeight)) {
        lines.add(text);
        return px;
      }
      // Words and the two scratch lists are built once, on the first size that needs wrapping, and
      // reused for every smaller size.
      if (words == null) {
        words = StringUtils.splitWords(text, true);
        words0 = new DataList<String>(words.size());
        words1 = new DataList<String>(words.size());
      }

      // If the lines don't fit, try again with a smaller px value.
      if (tryWrapLines(r, words, at, bold, px, currentFontHeight, lines, words0, words1)) {
        return px;
      }

      // Sizes drop one unit per pass: starting at 12, sizes 12, 11, ..., 1 are tried and the loop
      // leaves when px reaches 0.
      px -= 1.0f;

      // If the available px scaling range has been exhausted, leave.
      if (px < 1.0f) {
        break;
      }

      currentFontHeight = r.measureFloat(px, bold);
    }
    return 0.0f;
  }

  private static boolean tryWrapLines(Renderer renderer,
      DataList<String> words, PxRect at, boolean bold, float px, int fontHeight, DataList<String> lines,
      DataList<String> words0, DataList<String> words1) {

    // Line capacity is the rect height over the font height, rounded down: height 30 with font
    // height 14 allows 2 lines. Fewer than two leaves no room to wrap, and the single-line case is
    // already handled by needsWrap in wrapLines.
    int maxLines = (int)(at.height() / fontHeight);
    if (maxLines < 2) {
      return false;
    }
    // words0 holds the words still to be placed and words1 the line being built; both are cleared
    // because they are reused across sizes.
    words0.clear();
    words0.addAll(words);
    words1.clear();
    while (!words0.isEmpty()) {
      if (!wrapNextLine(renderer, at, bold, px, fontHeight, lines, words0, words1)) {
        // A word that cannot fit even alone fails this size; lines is cleared so the next size
        // starts empty.
        lines.clear();
        return false;
      }
    }
    // Too many lines also fails the size, again leaving lines empty for the next attempt.
    if (lines.size() > maxLines) {
      lines.clear();
      return false;
    }
    return true;
  }

  private static boolean wrapNextLine(Renderer renderer, PxRect at, boolean bold, float px, int fontHeight,
          DataList<String> lines, DataList<String> words0, DataList<String> words1) {
    // All remaining words move to words1, which is then trimmed from its end; whatever is removed
    // lands in words0 in reverse order.
    words1.addAll(words0);
    words0.clear();

    // Newline tokens at the start are dropped, including the newline that ended the previous line.
    while (NEWLINES.contains(words1.first())) {
      words1.removeFirst();
    }

    // While words1 still holds a newline token its last word is handed back, so the line stops
    // just before its first newline.
    while (NEWLINES.intersectWith(words1)) {
      words0.add(words1.removeLast());
    }

    // fitsJoined is true while the joined words still need wrapping, so trailing words are handed
    // back until the line fits or words1 is empty.
    while (fitsJoined(renderer, words1, at, bold, px, fontHeight) && !words1.isEmpty()) {
      words0.add(words1.removeLast());
    }

    // An empty words1 means not even the first word fits at this size, which sends the caller on
    // to a smaller size.
    if (words1.isEmpty()) {
      return false;
    }
    // Words are joined with no separator and trimmed, so whitespace at either end of the line is
    // removed.
    lines.add(DataList.join(words1, "").trim());
    words1.clear();
    // Reversing restores reading order: from [A, ' ', B, ' ', C] with C and ' ' handed back,
    // words0 holds [C, ' '] and becomes [' ', C].
    words0.reverse();
    return true;
  }

  private static boolean fitsJoined(Renderer renderer,
    DataList<String> words, PxRect at,
      boolean bold, float px, int fontHeight) {
    // Returns needsWrap on the joined, trimmed words, so it is true when they do not fit.
    return needsWrap(renderer, DataList.join(words, "").trim(), at, bold, px, fontHeight);
  }

  private static boolean needsWrap(Renderer renderer,
      String text, PxRect at, boolean bold, float px, int fontHeight) {
    // Any newline forces wrapping, even when the text would fit by width.
    if (text.contains("\n") || text.contains("\r")) {
      return true;
    }
    float textWidth = renderer.measureText(text, px, bold);
    float maxWidth = at.width();
    if (textWidth > maxWidth) {
      return true;
    }
    // A font taller than the rect also counts as needing wrap, which makes wrapLines try smaller
    // sizes.
    if (fontHeight > at.height()) {
      return true;
    }
    return false;
  }

  /*
   * When the rect is vertical, the text is drawn into a copy with width and height swapped
   * while the renderer is rotated.
   */
  public static void drawVerticalText(Renderer r,
      String text, PxRect at, int color, float px, boolean bold, TextAlignment hAlign) {
    // A vertical rect is drawn through a copy with width and height swapped, leaving at unchanged;
    // the renderer gets -90 before drawing and 90 after, both under the same isVertical test.
    PxRect rotText = at;
    if (at.isVertical()) {
      rotText = at.copy();
      rotText.swapDimensions();
      r.setScale(-90.0);
    }

    // vCenter false means nothing is drawn when no size fits.
    drawText(r, text, rotText, color, px, bold, hAlign, false);

    if (at.isVertical()) {
      r.setScale(90.0);
    }
  }

  /*
   * Draws a label with a background next to the anchor, moved so that it stays within the
   * boundaries.
   */
  public static void drawLabel(Renderer r,
      String text, PxRect boundaries, int bgColor, int textColor, float px,
          boolean bold, PointF anchor, float spacing) {

    // The label is sized from its lines at the requested size: height is line count times line
    // height, width is the widest line.
    DataList<String> lines = StringUtils.splitLines(text);
    int lineHeight = r.measureFloat(px, bold);
    int labelHeight = lines.size() * lineHeight;
    int labelWidth = -1, textWidth;
    for (int i=0; i < lines.size(); i++) {
      textWidth = r.measureText(lines.get(i), px, bold);
      labelWidth = Math.max(labelWidth, textWidth);
    }

    TextAlignment align = TextAlignment.LEFT;
    float anchorX = anchor.getX();
    float anchorY = anchor.getY();

    // The rect starts at the anchor and is grown by twice the spacing before any fit checks.
    PxRect rectToWrite = new PxRect(anchorX, anchorY, labelWidth, labelHeight);
    rectToWrite.grow(spacing * 2.0f);

    // doesn't fit to the right
    if (!boundaries.containsX(rectToWrite.right())) {
      // shove the rect to the left so its right edge is at the anchor; rect should fit exactly
      float fitWidth = rectToWrite.width();
      // Example: with boundaries ending at 200 and a 50-wide rect spanning 180 to 230, the rect
      // moves to 130..180 and the text is right-aligned.
      rectToWrite.offsetX(-fitWidth);
      align = TextAlignment.RIGHT;
      // if we're overshooting; subtract the difference
      float overshoot = rectToWrite.right();
      float maxRightEdge = boundaries.right();
      // Then steps left one unit at a time while the right edge is still past the boundaries.
      while (overshoot > maxRightEdge)  {
        rectToWrite.offsetX(-1);
        overshoot = rectToWrite.right();
      }
      // doesn't fit to the left; return to the right and iterate until the right edge fits
      if (!boundaries.containsX(rectToWrite.left())) {
        // If the left edge is now outside, the rect returns to its first position, left-aligned,
        // and steps left one unit at a time until its right edge is inside.
        rectToWrite.offsetX(fitWidth);
        overshoot = rectToWrite.right();
        align = TextAlignment.LEFT;
        while (!boundaries.containsX(overshoot)) {
          rectToWrite.offsetX(-1);
          overshoot = rectToWrite.right();
        }
      }
    }

    // moves up until it fits vertically
    float rectMaxY = rectToWrite.bottom();
    // Moves up one unit at a time until the bottom edge is inside the boundaries.
    while (!boundaries.containsY(rectMaxY)) {
      rectToWrite.offsetY(-1);
      rectMaxY = rectToWrite.bottom();
    }

    // Nothing is drawn unless the boundaries hold the whole rect; the rect is then inset by
    // negative spacing, the background filled and the text drawn without the unwrapped fallback.
    if (boundaries.contains(rectToWrite)) {
      rectToWrite.inset(-spacing);
      r.drawRect(bgColor, rectToWrite);
      drawText(r, text, rectToWrite, textColor, px, bold, align, false);
     }
  }

  public static void drawStrokedLine(Renderer r, float x, float y, float len, int color, float weight) {
    // Draws an X centred on (x, y): with len 10 at (0, 0) the first stroke runs from (-5, -5) to
    // (5, 5) and the second from (-5, 5) to (5, -5).
    float half = len / 2.0f;

    PointF from = new PointF(x, y);
    PointF to = new PointF(x, y);

    from.offsetX(-half);
    from.offsetY(-half);
    to.offsetX(half);
    to.offsetY(half);

    r.drawPath(color, from, to, null, weight);

    // Moving the two ends vertically in opposite directions turns the first diagonal into the
    // second.
    from.offsetY(len);
    to.offsetY(-len);

    r.drawPath(color, from, to, null, weight);
  }

  public static void drawBar(PathBuilder path, PointF cursor, float width) {
    // Adds a horizontal stroke of the given width centred on cursor: for x 20 and width 8 it runs
    // 16 to 24. The cursor is moved in place but ends at its start x, and the path's last move
    // returns to that centre.
    final float half = width / 2.0f;
    cursor.offsetX(-half);
    path.moveTo(cursor);
    cursor.offsetX(width);
    path.lineTo(cursor);
    cursor.offsetX(-half);
    path.moveTo(cursor);    
  }
  
  /**
   * Null until setPathFactory is called; obtainPath, and so drawTestPattern, need it set first.
   */
  private static Producer pathFactory = null;

  public static void setPathFactory(Producer producer) {
    pathFactory = producer;
  }

  public static PathBuilder obtainPath() {
    return (PathBuilder)pathFactory.produce();
  }

  /**
   * Null until setShapeFactory is called; createShape and newImage need it set first.
   */
  private static Converter shapeFactory = null;

  public static void setShapeFactory(Converter converter) {
    shapeFactory = converter;
  }
  
  public static KeyedContent createShape(PxRect pxRect) {
    return (KeyedContent)shapeFactory.convert(pxRect);
  }

  /** A blank image of the given bounds to draw onto: same as createShape. */
  public static KeyedContent newImage(PxRect bounds) {
    return createShape(bounds);
  }
  
  public static void drawPolyline(Renderer renderer, DataList<PointF> points, boolean dashed, int color, float width) {
    DataList<Pair> segments = toSegments(points);
    drawSegments(renderer, segments, dashed, color, width);
  }
  
  /**
   * Consecutive points become pairs: n points give n - 1 segments, and zero or one point give
   * none.
   */
  private static DataList<Pair> toSegments(DataList<PointF> points) {
    DataList<Pair> result = new DataList<Pair>();
    if (points.size() == 0) {
      return result;
    }
    final int last = points.size() - 1;
    PointF cursor;
    for (int i = 0; i < last; i++) {
      cursor = points.get(i);
      PointF next = points.get(i + 1);
      result.add(new Pair(cursor, next));
    }
    return result;
  }
  
    
  public static void drawSegments(Renderer renderer, DataList<Pair> segments, boolean dashed, int color, float width) {
    float[] dashes = null;
    // Dashed segments all use one fixed two-entry dash array; solid ones pass null.
    if (dashed) {
      dashes = new float[] { 4f, 4f };
    }
    for (int i = 0; i < segments.size(); i++) {
      Pair points = segments.get(i);
      renderer.drawPath(color, (PointF)points.getFirstValue(), (PointF)points.getSecondValue(), dashes, width);
    }
  }

  /*
   * Draws a test pattern of texts, rectangles and paths.
   */
  public static void drawTestPattern(Renderer renderer, float screenWidth, int screenHeight) {

    // The screen height doubles as the text size, and each row is 10 taller than it.
    int lineHeight = screenHeight + 10;
    renderer.drawRect(Colour.LIGHT_GREY, new PxRect(0, 0, screenWidth, screenHeight));
    drawText(renderer, "I should not shrink",
        new PxRect(0, 0, screenWidth, lineHeight), Colour.BLACK, screenHeight, false, TextAlignment.LEFT);
    drawText(renderer, "I should not shrink",
        new PxRect(0, lineHeight, screenWidth, lineHeight), Colour.PURE_BLUE, screenHeight, true, TextAlignment.LEFT);
    drawText(renderer, "I should not shrink",
        new PxRect(0, lineHeight * 2, screenWidth, lineHeight), Colour.PURE_BLUE, screenHeight, false, TextAlignment.CENTERED);
    drawText(renderer, "I should not shrink",
        new PxRect(0, lineHeight * 3, screenWidth, lineHeight), Colour.PURE_BLUE, screenHeight, false, TextAlignment.RIGHT);
    drawText(renderer, "This is a long piece of text that should wrap around onto a new line.",
        new PxRect(0, lineHeight * 4, screenWidth, lineHeight * 2), Colour.ALERT_RED, screenHeight, false, TextAlignment.RIGHT);
    drawText(renderer, "This is a long piece of text that should wrap around onto a new line.",
        new PxRect(0, lineHeight * 6, screenWidth, lineHeight * 2), Colour.ALERT_RED, screenHeight, true, TextAlignment.RIGHT);
    drawText(renderer, "This is a long piece of text that should wrap around onto a new line.",
        new PxRect(0, lineHeight * 8, screenWidth, lineHeight * 2), Colour.MID_GREY, screenHeight / 2, true, TextAlignment.RIGHT);
    drawText(renderer, "ImustshrinkImustshrinkImustshrinkImustshrinkImustshrinkImustshrinkImustshrinkImustshrinkImustshrinkImustshrink",
        new PxRect(0, lineHeight * 10, screenWidth, lineHeight * 2), Colour.MID_GREY, screenHeight, true, TextAlignment.LEFT);
    drawText(renderer, "A?",
        new PxRect(0, lineHeight * 12, screenWidth, lineHeight), Colour.MID_GREY, screenHeight * 3, true, TextAlignment.CENTERED);

    // Embedded newlines force line breaks through needsWrap and wrapNextLine.
    drawText(renderer, "Hi,\nThis should appear on a new line\nFoo bar baz",
        new PxRect(0, lineHeight * 14, screenWidth, lineHeight * 3), Colour.MID_GREY, screenHeight * 3, true, TextAlignment.CENTERED);

    // grid of dots
    PxRect dot = new PxRect(0, 0, 1, 1);
    float dotHeight = 600;
    // The row variable walks x up to the screen width and col walks y up to 600, both in steps of
    // 5.
    for (int row = 0; row < screenWidth; row += 5) {
      for (int col = 0; col < dotHeight; col += 5) {
        dot.setX(row);
        dot.setY(col);
        renderer.drawRect(Colour.BLACK, dot);
      }
    }

    //squares
    PxRect testSquare = new PxRect(10,60,20,20);
    // The same square is drawn four ways, moved 30 to the right each time.
    renderer.drawRect(Colour.BLACK_38, testSquare);
    testSquare.offsetX(30);
    renderer.fillRect(Colour.BLACK_38, testSquare);
    testSquare.offsetX(30);
    renderer.strokeRect(Colour.BLACK_38, testSquare);
    testSquare.offsetX(30);
    renderer.clipRect(Colour.BLACK_38, testSquare);

    //paths
    testSquare.setX(10);
    testSquare.offsetY(30);
    PointF testPoint = testSquare.topLeft();

    // Each path comes from obtainPath, so the path factory must be set before this runs.
    PathBuilder path = obtainPath();
    path.moveTo(new PointF(5, 5));
    path.lineTo(new PointF(10, 7.5f));
    path.lineTo(new PointF(15, 5));
    path.curveTo(new PointF(10, 20), new PointF(20, 0), new PointF(20, 20));
    path.quadTo(new PointF(5, 5), new PointF(0, 20));
    renderer.drawShape(Colour.BLACK_38, testPoint, path);
    // Each path is drawn as an outline and then filled 30 units to the right.
    testPoint.offsetX(30);
    renderer.fillShape(Colour.BLACK_38, testPoint, path);

    path = obtainPath();
    path.moveTo(new PointF(0, 0));
    path.lineTo(new PointF(20, 0));
    path.curveTo(new PointF(0, 20), new PointF(20, 10), new PointF(0, 10));
    path.lineTo(new PointF(20, 20));
    path.curveTo(new PointF(0, 0), new PointF(20, 10), new PointF(0, 10));
    testPoint.offsetX(30);
    renderer.drawShape(Colour.BLACK_38, testPoint, path);
    testPoint.offsetX(30);
    renderer.fillShape(Colour.BLACK_38, testPoint, path);
  }

}
