/*
 * Row widget with an unread dot, an optional photo-card header, and an inner weighted row. That
 * row holds an alert column, a details card, an optional status icon and a two-label right column.
 * buildLayout creates the views from getColumnWeights, and bind fills them for one item through
 * abstract hooks that subclasses implement for their item type.
 */
package app.clinical;

public abstract class PatientRowLayout extends CompoundWidgetBase
{
   /**
    * A third column weight equal to this leaves out the status icon column.
    */
   public static final int NO_SLOT = -1;
   private ImageView2 unreadDot = null;
   private PhotoCard details = null;
   private BoxLayout2 textColumn = null;
   private TextView alertLabel = null;
   private BoxLayout2 rightColumn = null;
   private TextView firstLabel = null;
   private TextView secondLabel = null;
   private ImageView2 statusIcon = null;
   
   public PatientRowLayout(MobileScreen screen)
   {
      super(screen);
      prepareLayout();
   }

   protected String getTitle(Patient w)
   {
      return w.getDisplayName();
   }

   // Weights of the alert column, the details, the status icon column (NO_SLOT to omit it)
   // and the right column
   protected abstract int[] getColumnWeights();

   protected abstract Patient toPatient(Object obj);

   protected abstract String getDetailText(Object obj);

   protected abstract boolean isAlertVisible(Object obj, TextView label);

   protected abstract boolean isRowVisible(Object obj, TextView label1, TextView label2);

   protected abstract Colours getUnreadIcon(Object obj);

   protected abstract String getImageName(Object obj);

   protected boolean getDefaultShadowMapKey()
   {
      return true;
   }

   protected Colours getRightIcon(Object obj)
   {
      return Colours.RED;
   }

   protected Colours getSecondaryIcon(Object obj)
   {
      return Colours.RED;
   }

   @Override
   protected ActionableLayout buildLayout(MobileScreen screen)
   {
      // At least four entries are needed, since indexes 0 to 3 are read.
      int[] weights = getColumnWeights();
      BoxLayout2 row = screen.newSectionLayout(Orientation.HORIZONTAL);
      row.setSpacing(2);
      
      unreadDot = screen.newImageIconSized(2, 78, "unread_dot");
      row.add(unreadDot, Alignment.CENTRED);
      
      BoxLayout2 inner = screen.newFlexRow(Orientation.HORIZONTAL);
      inner.setPadding(Spacing.NONE);
      // When true, the inner row is placed inside a PhotoCard header. Otherwise it is added
      // directly.
      if (getDefaultShadowMapKey())
      {
         row.add(PhotoCard.buildHeader(screen, inner), Alignment.CENTRED);
      }
      else
         row.add(inner, Alignment.CENTRED);
      
      textColumn = screen.newSectionLayout(Orientation.VERTICAL);
      textColumn.setMargins(Spacing.SMALL);
      inner.addWeighted(textColumn, Alignment.CENTRED, weights[0]);
      
      alertLabel = screen.newStyledBodyLabel(0);
      alertLabel.setTruncated(true);
      textColumn.add(alertLabel, Alignment.CENTRED);
      
      details = new PhotoCard(screen, false, false, false);
      inner.addWeighted(details, Alignment.CENTRED, weights[1]);
      
      // Optional status icon column
      if (weights[2] != NO_SLOT)
      {
         BoxLayout2 column = screen.newFlexRow(Orientation.VERTICAL);
         column.setMargins(Spacing.SMALL);
         column.setPadding(Spacing.NONE);
         inner.addWeighted(column, Alignment.CENTRED, weights[2]);
         // statusIcon stays null when the column is left out, and bind checks for that.
         statusIcon = screen.newIconButton(IconSize.SMALL);
         column.add(statusIcon);
      }
      
      rightColumn = screen.newSectionLayout(Orientation.VERTICAL);
      rightColumn.setMargins(Spacing.NONE);
      rightColumn.setPadding(Spacing.NONE);
      inner.addWeighted(rightColumn, Alignment.CENTRED, weights[3]);
      
      firstLabel = screen.newStyledBodyLabel(0);
      firstLabel.setTruncated(true);
      rightColumn.add(firstLabel, Alignment.CENTRED);
      
      secondLabel = screen.newStyledBodyLabel(0);
      secondLabel.setTruncated(true);
      rightColumn.add(secondLabel, Alignment.CENTRED);

      return row;
   }

   public void bind(Object obj)
   {
      // The item goes through toPatient before getTitle, so a subclass can convert it before it is
      // named.
      String title = getTitle(toPatient(obj));
      details.setTitle(title);
      
      String detailText = getDetailText(obj);
      details.setSubtitle(detailText);
      
      boolean alertVisible = isAlertVisible(obj, alertLabel);
      textColumn.setVisible(alertVisible);
      Colours rightIcon = getRightIcon(obj);
      // The colour comes from getRightIcon(Object), which is red unless a subclass overrides that
      // exact signature.
      textColumn.setColour(rightIcon);
      
      boolean rowVisible = isRowVisible(obj, firstLabel, secondLabel);
      rightColumn.setVisible(rowVisible);
      Colours secondaryIcon = getSecondaryIcon(obj);
      rightColumn.setColour(secondaryIcon);
      
      Colours unreadIcon = getUnreadIcon(obj);
      // A null unread colour hides the dot. Otherwise the same colour is used as both tint and
      // overlay.
      if (unreadIcon == null)
         unreadDot.setVisible(false);
      else
      {
         unreadDot.setVisible(true);
         unreadDot.setTint(unreadIcon);
         unreadDot.setOverlay(unreadIcon);
      }
      if (statusIcon != null)
      {
         String imageName = getImageName(obj);
         // A null image name hides the icon. Otherwise the image is set before the icon is shown.
         if (imageName == null)
            statusIcon.setVisible(false);
         else
         {
            statusIcon.setImage(imageName);
            statusIcon.setVisible(true);
         }
         
      }
   }
}
