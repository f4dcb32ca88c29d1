package app.clinical;

/**Test screen for Wizard*/
class NumberedScreen extends MobileScreen
{
  public NumberedScreen(int num,WizardScreen flow)
  {
    super();
    index = num;
    this.flow=flow;
    setTitle("Screen "+num);
  }

  /**Show a list of numbered options, highlighting this one*/
  @Override
  public Widget2 createLayout()
  {
    VerticalPanel l1 = newFlexRow(Orientation.VERTICAL);
    for(int i=0;i<10;i++)
      l1.add(newButton(ButtonEmphasis.HIGH_EMPHASIS,""+i+(i==index?" (THIS)":""),""+i));
    l1.add(newButton(ButtonEmphasis.HIGH_EMPHASIS,"Next","Next"));
    return l1;
  }

  /**Remove the screen or move to the next as required*/
  @Override
  public boolean handleCustomButton(String action)
  {
    // Next is checked first. Any other action goes to parseInt, which throws NumberFormatException
    // on anything that is not an integer.
    if (action.equals("Next"))
    {
      finish();
      return true;
    }
    //This is a removal
    flow.removePage(Integer.parseInt(action));
    return true;
  }

  private int index = -1;
  private WizardScreen flow = null;
}
