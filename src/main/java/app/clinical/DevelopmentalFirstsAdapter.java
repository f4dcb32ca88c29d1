/*
 * Lists a child's developmental firsts as pairs of type and recorded first, and lays them out in
 * left and right cells that alternate by list position. Binding a cell and selecting an item both
 * unpack the pair. Selecting an item opens it on ImageRecordPage.
 */
package app.clinical;

class DevelopmentalFirstsAdapter extends ItemList<RecordCell, Pair<DevelopmentalFirstType, ChildDevelopmentalFirst>>
{
   public static final int TYPE_LEFT = 1;
   public static final int TYPE_RIGHT = 2;

   public DevelopmentalFirstsAdapter(MobileScreen context, DataList items)
   {
      super(context, items);
   }
   
   @Override
   public int[] getItemTypes()
   {
      return new int[] { TYPE_LEFT, TYPE_RIGHT };
   }

   @Override
   public int getItemType(Pair<DevelopmentalFirstType, ChildDevelopmentalFirst> item)
   {
      // The cell kind follows the item's position: index 0 gives TYPE_LEFT, and index 3 gives 3 %
      // 2 = 1, so TYPE_RIGHT. indexOf finds the first equal item, and an item not in the list
      // gives -1 % 2 = -1, so TYPE_RIGHT.
      int modn = getItems().indexOf(item) % 2;
      
      if (modn == 0)
            return TYPE_LEFT;
          else
            return TYPE_RIGHT;   
   }

   @Override
   public RecordCell createCell(MobileScreen context, int viewType)
   {
      // The boolean flag is true only for TYPE_LEFT.
      return new RecordCell(context, viewType == TYPE_LEFT);
   }

   @Override
   public void bindCell(RecordCell cell, Pair<DevelopmentalFirstType, ChildDevelopmentalFirst> record)
   {
      DevelopmentalFirstType type = record.getFirstValue();
      ChildDevelopmentalFirst firstRecord = record.getSecondValue();

      cell.showRecord(type, firstRecord);
   }

   @Override
   public String getGhostText()
   {
      return null;
   }

   @Override
   public String getItemLabel(Pair<DevelopmentalFirstType, ChildDevelopmentalFirst> item)
   {
      return "Record";
   }

   @Override
   public void select(Pair<DevelopmentalFirstType, ChildDevelopmentalFirst> record)
   {
      DevelopmentalFirstType type = record.getFirstValue();
      ChildDevelopmentalFirst firstRecord = record.getSecondValue();

      ImageRecordPage.open(type, firstRecord);
   }

   @Override
   protected DataList getChildItems(Object item)
   {
      return null;
   }
}
