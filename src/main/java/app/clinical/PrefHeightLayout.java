/*
 * Chart content that draws a test pattern across the bounds' width and reports
 * PaCTestScreen.prefHeight as its preferred height. The height is read on each call, so it follows
 * the PrefHeight counter.
 */
package app.clinical;

class PrefHeightLayout implements Layout
{
  final PaCTestScreen screen;

  PrefHeightLayout(PaCTestScreen screen) {
    this.screen = screen;
  }

  @Override
  public void layout(Renderer p, PxRect bounds)
  {
    TextRenderer.drawTestPattern(p, bounds.getWidth(),10);
  }

  @Override
  public float getPreferredWidth() {
    return 0;
  }

  @Override
  public float getPreferredHeight() {
    return PaCTestScreen.prefHeight;
  }
}
