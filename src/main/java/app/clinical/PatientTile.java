/*
 * Shows one patient as a clickable card with a photo, name, NHS number, date of birth with
 * identifier, phone, a test patient marker and save and deducted status icons. bind fills the card
 * after clearing every field, so a reused tile keeps nothing from its previous patient. The photo
 * comes from the search panel's static icon cache. On a cache miss a placeholder is shown and a
 * fetch job is queued; its callback sizes and caches the image, then refreshes the tile on the
 * event thread through PatientTileRefresher. Hover and click change the background, and a click
 * passes the patient to the ComponentAttacher.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.SwingUtilities;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.IconPanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class PatientTile extends BasePanel
  implements MouseListener, ImageView
{
  /**
   * The photo size; it is also part of the icon cache key, so icons cached at other sizes are not
   * used here.
   */
  private static final int  ICON_WIDTH    = 45;
  private static final int  ICON_HEIGHT   = 45;

  // CONSTRUCTORS

  /**
   * Constructor for PatientTile.
   */
  public PatientTile()
  {
    try
    {
      buildLayout();
      saveIcon.setIcon(IconFactory.effectIcon("res\\windows\\patientRecord\\", "Save.png", true, true, null, 0.5f, true));
      deductedIcon.setIcon(IconFactory.effectIcon("res\\windows\\patientRecord\\", "Deducted.png", true, true, null, 0.5f, true));
      
      bodyPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
      setFocusable(true);
      // bind and setListener remove this registration before adding it again, so each mouse event
      // reaches the tile once.
      addMouseListener(this);
      WidgetUtils.setFontStyleAndSize(nameLabel,  Font.BOLD, 16);
      WidgetUtils.setFontSize((Component) identityLabel, 16);
      WidgetUtils.setFontSize((Component) detailLabel, 16);
      WidgetUtils.setFontStyleAndSize(testLabel,    Font.BOLD, 11);
      WidgetUtils.setFontSize((Component) phoneLabel,    14);
      
      // The inner panels are transparent so the tilePanel background set on hover and click shows
      // through.
      details.setOpaque(false);
      bodyPanel.setOpaque(false);
      iconPanel.setOpaque(false);
      infoPanel.setOpaque(false);
      rowPanel.setOpaque(false);
      nameRow.setOpaque(false);
    }
    catch (Throwable xx)
    { DiagnosticLog.logException(xx); }
  }

  /**
   * Builds the layout for this Panel
   */
  private void buildLayout()
  {
    setLayout(new BorderLayout());

    bodyPanel.setLayout(new BorderLayout(5,0));
    bodyPanel.add(photo, BorderLayout.WEST);
    bodyPanel.add(details, BorderLayout.CENTER);
    
    details.setLayout(detailsLayout);
    details.add(infoPanel);
    details.add(rowPanel);  // wraps
    
    infoPanel.setLayout(new BorderLayout());
    FlowLayout fl_rowPanel = new FlowLayout(FlowLayout.LEFT);
    fl_rowPanel.setHgap(10);
    fl_rowPanel.setVgap(0);
    FlowLayout fl_namePanel = new FlowLayout(FlowLayout.LEFT);
    fl_namePanel.setVgap(0);
    rowPanel.setLayout(fl_rowPanel);
    nameRow.setLayout(fl_namePanel);
    infoPanel.add(nameRow, BorderLayout.CENTER);
    infoPanel.add(iconPanel, BorderLayout.EAST);
    nameRow.add(nameLabel);
    nameRow.add(detailLabel);
    rowPanel.add(identityLabel);
    rowPanel.add(phoneLabel);
    rowPanel.add(testLabel);
    
    BaselineFlowLayout fl_iconPanel = new BaselineFlowLayout();
    iconPanel.setLayout(fl_iconPanel);
    iconPanel.add(deductedIcon);
    iconPanel.add(saveIcon);

    tilePanel.setLayout(new BorderLayout());
    add(tilePanel);
    tilePanel.add(bodyPanel, BorderLayout.CENTER);
  }

  //   DATA ENTRY CONTROLS

  final IconPanel photo = new IconPanel();
  private final BasePanel details = new BasePanel();
  private final BasePanel infoPanel = new BasePanel();
  private final BasePanel rowPanel = new BasePanel();
  private final BasePanel bodyPanel = new BasePanel();
  private final BasePanel nameRow = new BasePanel();
  private final ColumnWrapLayout detailsLayout = new ColumnWrapLayout(0,0,0,true,false);
  private final ReusableLabel nameLabel = new ReusableLabel();
  private final IconPanel saveIcon = new IconPanel();
  private final ReusableLabel identityLabel = new ReusableLabel();
  private final ReusableLabel detailLabel = new ReusableLabel();
  private final BasePanel tilePanel = new BasePanel();
  private final ReusableLabel testLabel = new ReusableLabel();
  private final BasePanel iconPanel = new BasePanel();
  private final IconPanel deductedIcon = new IconPanel();
  private final ReusableLabel phoneLabel = new ReusableLabel();
  
  //    SCREEN DATA

  private ComponentAttacher listener = null;
  private Patient        patient  = null;

  /**
   * Bind this tile to a patient
   */
  public void bind(Patient patient, ComponentAttacher listener)
  {
    // Mouse handling is attached only with a non-null listener, since mouseClicked passes the
    // patient to it; removing first avoids a second registration.
    this.listener = listener;
    this.patient = patient;
    
    removeMouseListener(this);
    if (listener != null)
      addMouseListener(this);
    
    // Resets photo, name, identity, NHS number, phone, test patient marker and status icons before
    // the new patient's values are filled in.
    clearFields();
    // A cached image is used at once; otherwise requestImage sets the placeholder and may queue a
    // fetch.
    image = loadCachedIcon();
    
    if (image == null)
      requestImage();
    
    String fullName = patient.getPersonName().getDisplayName();
    String dob = FuzzyDate.formatDate(patient.getDateOfBirth(), 1);
    String id = patient.getIdentifier();
    
    String phone = patient.getPhoneNumber();
    
    // With no number the phone label stays empty, as cleared above.
    if (!StringUtils.isNullOrEmpty(phone)) 
    {
      String number = PhoneNumberFormatter.format(phone);
      String number1 = "Tel: "+number;
      
      phoneLabel.setText(number1);
    }
    
    String nhsNumber = patient.getNhsNumber();
   
    boolean dirty = patient.isDirty();
            
    boolean del = patient.isDeducted();
    
    photo.setIcon(image);
    nameLabel.setText(fullName);
    // Shows the date of birth followed by the identifier in brackets, for example D (X).
    identityLabel.setText(dob+" ("+id+")");
    detailLabel.setText(nhsNumber);
    // Status icons appear only when the patient is dirty or deducted.
    saveIcon.setVisible(dirty);
    deductedIcon.setVisible(del);
    
    // The test label and its icon are set only for test patients; clearFields has already emptied
    // them.
    if (patient.isTestPatient())
    { 
      testLabel.setText("Test Patient");
      
      Icon i = IconFactory.effectIcon("res\\windows\\statusBar\\", "TestPatient.png", false, false, null, 0.75f, true);
      
      testLabel.setIcon(i);
    }
  }
  
  /**
   * If the Patient image is cached then returns it, else returns null;
   * 
   * @return The Patient icon or null.
   */
  private Icon loadCachedIcon()
  {
    // Looks up this patient's id at 45 by 45.
    Icon iconImage = PatientSearchPanel.getCachedIcon(patient.getUniqueId(), ICON_WIDTH, ICON_HEIGHT);
    
    return(iconImage);
  }
  
  /**
   * Clears all the fields.
   */
  private void clearFields()
  {
    photo.setIcon((Icon) null);
    nameLabel.setText("");
    identityLabel.setText("");
    detailLabel.setText("");
    saveIcon.setVisible(false);
    deductedIcon.setVisible(false);
    phoneLabel.setText("");
    testLabel.setText("");
    testLabel.setIcon((Icon) null);
  }
  
  public void requestImage()
  {    
    // The placeholder is only stored in image here; bind puts it on the photo after this returns.
    image = loadSearchIcon();  // Display the default icon for now
    
    String patientIcon = patient.getImageFilename();
    
    String guid = patient.getUniqueId();
    
    String filename = patientIcon;
    
    // Without an image filename no fetch is queued and the placeholder stays.
    if (!StringUtils.isNullOrEmpty(filename))
    {
      PatientImageFetchTask task = new PatientImageFetchTask(guid, filename, this);
      // Queued at the front, ahead of jobs already waiting.
      JobQueue.getInstance().enqueueFront(task);
    }
  }

  //    IMAGE VIEW

  /**
   * Sets the image displayed for the given binary data. And
   * refreshes the screen.
   */
  @Override
  public void setImageFromCachedDataAndRefresh(BinaryDataSource data)
  {
    String guid = patient.getUniqueId();
    
    // Sized to 45 by 45 and cached, so later binds of the same patient find the image without
    // another fetch.
    image = IconFactory.iconForSized(data, new Dimension(ICON_WIDTH, ICON_HEIGHT));
    
    PatientSearchPanel.cacheIcon(guid, image, ICON_WIDTH, ICON_HEIGHT);

    // The photo is updated on the Swing event thread; the refresher reads image when it runs.
    SwingUtilities.invokeLater(new PatientTileRefresher(this));
  }

  /**
   * Not supported; logs an invalid call.
   */
  @Override
  public void setImage(String path)
  {
    // Tiles take images only from fetched data, so this call is just logged.
    Log.logInvalidMethod();
  }

  //    P U B L I C   I N T E R F A C E

  public ComponentAttacher getListener()
  { return listener; }

  public void setListener(ComponentAttacher listener)
  {
    this.listener = listener;
    // A null listener leaves the mouse registration as it was.
    if (listener != null)
    {
      removeMouseListener(this);
      addMouseListener(this);
    }
  }
  
  private static Icon searchIcon = null;
  
  private Icon loadSearchIcon()
  {
    // The placeholder is built once and shared by all tiles.
    if (searchIcon == null)
    {
      searchIcon = IconFactory.sizedIcon("res\\windows\\homeScreen\\", "search.png", PatientTile.ICON_WIDTH, PatientTile.ICON_HEIGHT);
    }
    
    return(searchIcon);
  }

  // icon interface methods

  Icon image = null;

  public Icon getImage()
  { return image; }
  
  public Patient getPatient()
  { return patient; }

  // MOUSE LISTENER INTERFACE

  @Override
  public void mouseClicked(MouseEvent e)
  {
    // Passes the patient and this tile to the listener, then clears the hover colour.
    listener.attachComponent(patient, this);
    tilePanel.setBackground(WidgetUtils.WHITE_COLOR);
    tilePanel.getParent().repaint();
  }

  @Override
  public void mousePressed(MouseEvent e)
  {}

  @Override
  public void mouseReleased(MouseEvent e)
  {}

  /*** Mouse over state */
  @Override
  public void mouseEntered(MouseEvent e)
  {
    // Repainting the parent redraws the tile area in the new colour.
    tilePanel.setBackground(WidgetUtils.MINT_COLOR);
    tilePanel.getParent().repaint();
  }

  /*** Mouse out state */
  @Override
  public void mouseExited(MouseEvent e)
  {
    tilePanel.setBackground(WidgetUtils.WHITE_COLOR);
    tilePanel.getParent().repaint();
  }
}
