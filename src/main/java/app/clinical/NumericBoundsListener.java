/*
 * Tells the owning numeric component to recompute the visibility of its bound fields whenever its
 * value field reports a selection.
 */
package app.clinical;

class NumericBoundsListener implements SelectionListener
{
  NumericBoundsListener(NumericComponent poParent)
  {
    owner = poParent;
  }
  
  @Override
  public void onSelect(DataConnect source)
  {
    owner.updateBoundVisibility();
  }
  
  final NumericComponent owner;
}
