/*
 * Test screen that stacks a label for each text style, a series of captioned images and a
 * stretchable image section into one vertical layout. Its static helpers drive a chain of dialogs.
 * isReady asks about image shape. promptHorizontal and promptAlignment each move to a background
 * thread, wait, and return to the UI thread with the next question. openConfigured then pushes a
 * new screen with the three answers set on its fields. createLayout reads those fields, so they
 * must be set before the screen builds.
 */
package app.clinical;

public class ImagesScreen extends MobileScreen
{
  /**
   * Answer to the taller-than-wide question; addImage uses it to choose which image key to load.
   */
  private boolean patientsLikeMe = false;
  /**
   * When true, addImageRow wraps each image in its own horizontal row before adding it.
   */
  private boolean horizontal = false;
  /**
   * Alignment passed with every image or row that addImageRow adds.
   */
  private Alignment alignment = Alignment.START;
  /**
   * Every helper adds to this layout; it is only set at the start of createLayout, so the helpers
   * must run after that.
   */
  private BoxLayout2 layout = null;

  //CONSTRUCTORS

  public ImagesScreen()
  {
    setTitleTx2("Images");
  }

  @Override public Toggleable createLayout()
  {
    layout = newFlexRow(Orientation.VERTICAL);

    TextStyle[] styles = TextStyle.values();
    // Adds one label per TextStyle constant, in declaration order.
    for (int i = 0; i < styles.length; i++)
    {
      addStyledLabel(styles[i]);
    }

    addImage("This is a normal image:", newIconSized(128, 86));
    ImageView2 image2 = newIconSized(128, 86);
    image2.setPadding(Spacing.MEDIUM);
    image2.setOverlay(Colours.BRAND_BLUE);
    addImage("This is a normal image with background and padding:", image2);
    addImage("This is a circle image:", newIconSquare(128));
    ImageView2 image5 = newIconSquare(128);
    image5.setPadding(Spacing.MEDIUM);
    image5.setOverlay(Colours.BRAND_BLUE);
    addImage("This is a circle image with background and padding:", image5);
    addImage("This is an image with full width and cropped height:", newIconFixed(128));
    addImage("This is an image with full width and adjusted height:", newIconAuto());

    // With no active patient, the image keeps the key that addImage set; otherwise it is handed to
    // the patient to fill.
    Patient patient = PatientCache.getActivePatient();
    ImageView2 image9 = addImage("This is an image that will update to the current patient image once we've downloaded it:", newIconSquare(128));
    if (patient != null) {
      patient.setImage(image9);
    }
    // These rows pass an explicit key, so patientsLikeMe does not affect them; the returned image
    // takes a crimson tint.
    addImageRow("This image should be pink:", newIconSized(128, 128), "appointments").setTint(Colours.CRIMSON);
    addImageRow("This circular image should be pink:", newIconSquare(128), "appointments").setTint(Colours.CRIMSON);

    // A null key leaves each button's own icon in place, because addImageRow only sets an image
    // when the key is non-null.
    addImageRow("This is a small pink icon:", newStyledIconButton("appointments", IconSize.SMALL, IconTint.ACCENT), null);
    addImageRow("This is a medium blue icon:", newStyledIconButton("appointments", IconSize.MEDIUM, IconTint.PRIMARY), null);
    addImageRow("This is a large pink icon:", newStyledIconButton("appointments", IconSize.LARGE, IconTint.ACCENT), null);

    buildStretchSection();
    return layout;
  }

  /**
   * Adds a caption, then a horizontal row that holds the stretchable image beside a column of six
   * title-styled labels.
   */
  private void buildStretchSection()
  {
    layout.add(newLabelTranslatedStyled("This image stretches it's centre patches, but not the corners. Add more labels to see it stretch further.", 0));
    BoxLayout2 row = newFlexRow(Orientation.HORIZONTAL);
    row.setSpacing(1);
    row.addStretchable("stretchable_image_test", 0.34, 0.34, 0.66, 0.66);
    BoxLayout2 col2 = newFlexRow(Orientation.VERTICAL);
    for (int i = 0; i < 6; i++)
    {
      TextView label = newLabelTx("Label " + i);
      label.setStyle(TextStyle.TITLE);
      col2.add(label);
    }
    row.add(col2);
    layout.add(row);
  }

  /**
   * The label text takes the style's constant name through translateWithArg, so for TITLE it reads
   * "This is a label with style TITLE".
   */
  private TextView addStyledLabel(TextStyle textStyle)
  {
    TextView lblNewLabel = newLabelTx(TranslationCalls.translateWithArg("This is a label with style {0}", textStyle.name()));
    lblNewLabel.setStyle(textStyle);
    layout.add(lblNewLabel);
    return lblNewLabel;
  }

  /**
   * Every addImage call picks its key from patientsLikeMe, so all those images switch together
   * when the first answer changes.
   */
  private ImageView2 addImage(String label, ImageView2 image)
  {
    if (patientsLikeMe) {
      return addImageRow(label, image, "patients_like_me_new");
    }
    return addImageRow(label, image, "home_content_img");
  }

  /**
   * Adds a translated caption, then the image, either directly or inside a new horizontal row,
   * using the screen's alignment. It returns the image rather than the row, so callers can tint it
   * or hand it on.
   */
  private ImageView2 addImageRow(String label, ImageView2 image, String imageKey)
  {
    TextView lbl = newLabelTranslated(label);
    layout.add(lbl);
    if (imageKey != null) {
      image.setImage(imageKey);
    }
    if (this.horizontal)
    {
      BoxLayout2 row1 = newFlexRow(Orientation.HORIZONTAL);
      row1.add(image);
      layout.add(row1, this.alignment);
    }
    else {
      layout.add(image, this.alignment);
    }
    return image;
  }

  @Override
  public void onResume()
  {
    super.onResume();
  }

  @Override
  public void onPause()
  {
    super.onPause();
  }

  @Override
  public boolean getRefreshable()
  {
    return false;
  }

  @Override public Object loadData()
  {
    return null;
  }

  @Override public void onDataLoaded(Object data)
  {
  }

  @Override public DataList getToolbarButtonsImpl()
  {
    return null;
  }

  @Override public boolean handleCustomButton(String name)
  {
    return false;
  }

  //STATIC

  static void openConfigured(boolean patientsLikeMe, boolean horizontal, Alignment alignment)
  {
    // The three answers are set before the push because createLayout reads them.
    ImagesScreen screen = new ImagesScreen();
    screen.patientsLikeMe = patientsLikeMe;
    screen.horizontal = horizontal;
    screen.alignment = alignment;
    ScreenNavigator.push(screen);
  }

  /**
   * First step of the dialog chain; ImagesTestCallback receives the answer and calls
   * promptHorizontal.
   */
  public static void isReady()
  {
    Messages.showConfirmDialog(
      new ImagesTestCallback(),
      "Images test",
      "Use images that are taller than they are wide?",
      "Yes",
      "No",
      -1);
  }

  /**
   * Runs off the UI thread, so ImagesToggleTask can sleep for a second before it posts the next
   * dialog.
   */
  static void promptHorizontal(boolean patientsLikeMe)
  {
    ThreadUtils.runInBackground(new ImagesToggleTask(patientsLikeMe));
  }

  /**
   * Same hand-off as promptHorizontal, one step later, carrying both answers to
   * AlignmentPromptTask.
   */
  static void promptAlignment(boolean patientsLikeMe, boolean horizontal)
  {
    ThreadUtils.runInBackground(new AlignmentPromptTask(patientsLikeMe, horizontal));
  }
}
