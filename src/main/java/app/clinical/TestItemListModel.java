/*
 * Supplies an item list of Integer values for testing, each shown in an ItemDetailWidget, with
 * per-item actions. The Object-typed overrides at the end cast each item to Integer and delegate
 * to the typed methods, so any non-Integer item fails the cast. Item type selects the widget's
 * layout. Even items get extra actions, including Duplicate and Remove, which edit the list and
 * notify it.
 */
package app.clinical;

/**
 * Item list containing Integer values, for testing.<p/>
 *
 */
public class TestItemListModel
  extends ItemList {

  public TestItemListModel(MobileScreen a_screen, DataList a_contents) {
    super(a_screen, a_contents);
  }

  /**
   * The item type is passed as the widget's position value, so type 1 gets the flex row layout.
   */
  public ItemDetailWidget createItemWidget(MobileScreen screen, int type) {
    return new ItemDetailWidget(screen, type);
  }

  public void bindItemWidget(ItemDetailWidget a_view, Integer a_item) {
    // The item 1 becomes the text 1, which the widget shows without its link.
    a_view.setDetailText(String.valueOf(a_item));

  }

  @Override public String getGhostText() {
    return TranslationCalls.translate("Ghost text");
  }

  public String singleTapText(Integer a_item) {
    return TranslationCalls.translateWithArg("SingleTap {0}", a_item);

  }

  public void onPrimaryAction(Integer a_item) {
    Messages.showMessage("Primary action performed. Item: " + a_item);
  }

  public MessagePoster buildItemActions(Integer a_item) {
    MessagePoster v_poster = new MessagePoster(a_item, this);

    // Odd items get a poster with no entries.
    if (a_item % 2 == 0) {
      v_poster.postText("Even");
      v_poster.postText("Duplicate");
      v_poster.postText("Remove");
      v_poster.postFormatted("Sam's special option for {0}", "KVX", a_item);
      v_poster.addItem("Rover's Runnable", new GreetingRunnable());
      v_poster.addItem(MenuItems.labResultsItem);
    }

    return v_poster;
  }

  public void handleAction(String a_action, Integer a_item) {
    if (a_action.equals("Duplicate")) {
      // Appends the same value at the end and notifies a general change.
      getItems().add(a_item);
      notifyItemsChanged();
    } else if (a_action.equals("Remove")) {
      DataList v_items = getItems();
      // indexOf finds the first equal value, so with duplicates the first copy is removed and its
      // position is notified.
      int v_itemPos = v_items.indexOf(a_item);
      v_items.remove(v_itemPos);
      notifyRemoved(v_itemPos);
    } else {
      Messages.showMessage("Secondary action performed: " + a_action + " Item: " + a_item);
    }
  }

  @Override public int[] getItemTypes() {
    // Lists every value that getItemType can return for non-negative items.
    return new int[] { 0, 1, 2 };
  }

  public int getItemType(Integer a_item) {
    // Values over 10 are type 2; all others take their parity. For example, 12 gives 2, 7 gives 1
    // and 4 gives 0.
    if (a_item > 10) {
      return 2;
    }

    return a_item % 2;
  }

  @Override protected DataList getSubItems(Object filterData) {
    return null;
  }

  @Override public void handleAction(String a_point, Object a_item) {
    handleAction(a_point, (Integer) a_item);
  }

  @Override public void onPrimaryAction(Object a_item) {
    onPrimaryAction((Integer) a_item);
  }

  @Override public MessagePoster createActionFor(Object a_item) {
    return buildItemActions((Integer) a_item);
  }

  @Override public String getActionLabel(Object a_item) {
    return singleTapText((Integer) a_item);
  }

  @Override public void bindViewHolder(Widget2 a_view, Object a_item) {
    bindItemWidget((ItemDetailWidget) a_view, (Integer) a_item);
  }

  @Override public Widget2 createViewHolder(MobileScreen owner, int type) {
    return createItemWidget(owner, type);
  }

  @Override public int getItemType(Object a_item) {
    return getItemType((Integer) a_item);
  }

}
