/*
 * Shows one patient attachment as a bordered card with its event date, file name and size, notes
 * and a save marker, plus View and Amend Notes buttons. populate must run first because it stores
 * the record and patient that every later handler reads. View hands the panel to
 * MainWindow.runActivity as its ActivityListener: onActivate sets the save marker from whether the
 * record's data is cached, and onDeactivate writes the record's parts to a temporary folder and
 * opens the first. Amend Notes opens a NotesEditPanel on this panel as its NotesHolder, and its
 * setNotes stores the new text and redraws it.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.util.Collection;

import javax.swing.BorderFactory;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;
import app.windows.util.WindowsUtils;

public class AttachmentEntryPanel extends BasePanel implements TextListener, NotesHolder, ActivityListener
{
   /**
    * Record shown by this card; it stays null until populate, and the note, activity and view
    * handlers all dereference it.
    */
   private AttachmentRecord attachment = null;
   /**
    * Patient owning the record, used when updating the note text and to look up the file cleanup
    * helper.
    */
   private Patient context = null;
   
   public AttachmentEntryPanel()
   {
      try
      {
         buildLayout();
         
         // Icons are loaded only at run time, so a GUI builder can create the panel without
         // reading image files.
         if (!Beans.isDesignTime())
         {
            saveIcon.setIcon(IconFactory.effectIcon("res\\windows\\patientRecord\\", "Save.png", true, true, null, 0.5f, true));
            fileValue.setIcon(IconFactory.scaledIcon("res\\windows\\patientRecord\\", "attachment.png", 0.5f));
         }
      }
      catch (Throwable th)
      {
         // Any failure while building is logged rather than thrown, so creating the panel never
         // fails outright.
         DiagnosticLog.logException(th);
      }
   }
   
   private void buildLayout()
   {
      setBorder(BorderFactory.createCompoundBorder(
         BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR),
         BorderFactory.createEmptyBorder(5, 5, 5, 5)));
      setLayout(new BorderLayout(5, 5));
      
      add(contentPanel, BorderLayout.CENTER);
      
      ColumnWrapLayout columnLayout = new ColumnWrapLayout();
      columnLayout.setVerticalGap(10);
      contentPanel.setLayout(columnLayout);
      
      contentPanel.add(infoRow);
      contentPanel.add(fileRow);
      contentPanel.add(notesRow);
      
      FlowLayout notesLayout = new FlowLayout();
      notesLayout.setVgap(0);
      notesLayout.setHgap(0);
      // Alignment 0 is FlowLayout.LEFT, so the label and value sit flush left, and the zero gaps
      // keep the value right after its label.
      notesLayout.setAlignment(0);
      notesRow.setLayout(notesLayout);
      notesRow.add(notesLabel);
      notesRow.add(notesValue);
      
      FlowLayout fileLayout = new FlowLayout();
      fileLayout.setVgap(0);
      fileLayout.setHgap(0);
      fileLayout.setAlignment(0);
      fileRow.setLayout(fileLayout);
      fileRow.add(fileLabel);
      fileRow.add(fileValue);
      
      infoRow.setLayout(new BorderLayout(0,0));
      infoRow.add(dateLabel, BorderLayout.WEST);
      
      // 130 pixels leaves room for the 120-wide buttons plus the 5-pixel flow gaps; the height is
      // stretched by the EAST region of the BorderLayout.
      buttonPanel.setPreferredSize(new Dimension(130,10));
      add(buttonPanel, BorderLayout.EAST);
      
      buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
      
      viewButton.setPreferredSize(new Dimension(120,30));
      buttonPanel.add(viewButton);
      viewButton.setText("View");
      
      amendButton.setPreferredSize(new Dimension(120,30));
      amendButton.setText("Amend Notes");
      buttonPanel.add(amendButton);
      
      infoRow.add(saveIcon, BorderLayout.EAST);
      
      notesLabel.setForeground(WidgetUtils.DARK_BLUE_COLOR);
      notesLabel.setText("Notes: ");
      
      fileLabel.setForeground(WidgetUtils.DARK_BLUE_COLOR);
      fileLabel.setText("File: ");
   }
   
   private final ScreenButton viewButton = new ScreenButton();
   private final BasePanel infoRow = new BasePanel();
   private final BasePanel contentPanel = new BasePanel();
   private final ReusableLabel notesValue = new ReusableLabel();
   private final ReusableLabel fileValue = new ReusableLabel();
   private final BasePanel buttonPanel = new BasePanel();
   private final ScreenButton amendButton = new ScreenButton();
   private final NotesEditPanel noteDialogController = new NotesEditPanel();
   private final ReusableLabel saveIcon = new ReusableLabel();
   private final ReusableLabel dateLabel = new ReusableLabel();
   private final ReusableLabel notesLabel = new ReusableLabel();
   private final BasePanel notesRow = new BasePanel();
   private final BasePanel fileRow = new BasePanel();
   private final ReusableLabel fileLabel = new ReusableLabel();

   public void populate(Patient patient, AttachmentRecord attachment, boolean showSaveIcon)
   {
      this.attachment = attachment;
      context = patient;
      
      String fileName = attachment.getFileName();
      FuzzyDate dtEvent = attachment.getDtEvent();
      long fileSize = attachment.getFileSize();
      String wrappedNote = PxNote.wrapHtml(attachment.getNoteText());
      String sizeText = StringUtils.formatFileSize(fileSize);
      String dateText = FuzzyDate.format(dtEvent, 0);
      
      dateLabel.setText(dateText);
      notesValue.setText(wrappedNote);
      
      // The name is escaped because the label renders HTML, so a name such as a<b>.txt shows
      // literally instead of being read as markup.
      String escapedName = HtmlText.escapeHtml(fileName);
      
      // With an empty size text only the name is shown; otherwise a size text of, say, 12 KB gives
      // <HTML>scan.pdf (12 KB)</HTML>.
      if (StringUtils.isEmpty(sizeText))
      {
         fileValue.setText("<HTML>" + escapedName + "</HTML>");
      }
      else
      {
         fileValue.setText("<HTML>" + escapedName + " (" +
            sizeText + ")</HTML>");
      }

      // Both labels are re-laid out at 600 pixels after their text changes so long HTML wraps at
      // that width; setNotes repeats this for the notes.
      notesValue.layoutForWidth(600);
      fileValue.layoutForWidth(600);

      saveIcon.setVisible(showSaveIcon);
   }

   @Override
   public void onText(String actionCommand)
   {
      // These strings are the texts given to the two buttons in buildLayout; any other command is
      // only logged.
      if (actionCommand.equals("View"))
      {
         MainWindow.runActivity(viewButton, this);
      }
      else if (actionCommand.equals("Amend Notes"))
      {
         openNoteDialog();
      }
      else
      {
         DiagnosticLog.logErrorMessage("Invalid actionCommand " + actionCommand);
      }
   }

   private void openNoteDialog()
   {
      // Notes are loaded before the panel is shown, and onBeforeShow runs once it is displayed.
      noteDialogController.loadNotes((NotesHolder)this);
      WidgetUtils.showPanel(noteDialogController);
      noteDialogController.onBeforeShow();
   }
   
   @Override
   public void onDeactivate()
   {
      // Ending the activity is what opens the attachment, using the record stored by populate
      // rather than any argument.
      viewAttachment(attachment);
   }
   
   @Override
   public void onActivate()
   {
      BinaryData cachedData = attachment.loadCachedData();
      // The save marker is shown only when cached data for the record exists.
      saveIcon.setVisible(cachedData != null);
   }
   
   public void viewAttachment(AttachmentRecord attachment)
   {
      DataList parts = AttachmentRecord.retrieveFor(attachment);
      
      try
      {
         // An empty part list shows a message instead of opening anything; any failure while
         // writing or opening is logged, not thrown.
         if (!CollectionUtils.isEmpty((Collection)parts))
         {
            extractAndOpen(parts, attachment);
         }
         else
         {
            Messages.showMessage("You cannot view this attachment.");
         } 
      }
      catch (Throwable th)
      {
         DiagnosticLog.logException(th);
      } 
   }

   /**
    * Parts go into one new folder under temp named from the data id, or S1 when it is empty, plus
    * the current timestamp, e.g. A7_<timestamp>. Each file is named <timestamp>_<index>_<base
    * name> with spaces removed, so my scan.pdf as part 0 becomes <timestamp>_0_myscan.pdf. Every
    * written path is registered with the patient's PatientFileCleanup helper.
    */
   private void extractAndOpen(DataList parts, AttachmentRecord attachment) throws IOException
   {
      String dataId = attachment.getDataId();
      FuzzyDate now = FuzzyDate.now();
      String prefix = "";
      String folderName;
            
      if (StringUtils.isEmpty(dataId))
      {
         folderName = "S1_" + now.format(CommunicationPanel.timestampFormat);
      }
      else
      {
         folderName = dataId + "_" + now.format(CommunicationPanel.timestampFormat);
      }
      
      File dir = new File("temp\\", folderName);
      // mkdirs also creates the temp folder itself when it is absent.
      dir.mkdirs();
      
      PatientFileCleanup cleanup = (PatientFileCleanup)context.getHelper(PatientFileCleanup.class);
      File toOpen = null;
      int size = parts.size();
      
      for (int i = 0; i < size; i++)
      {
         FileAttachment part = (FileAttachment)parts.get(i);
         String fileName = part.getFileName();
         byte[] data = part.getData();
         String safeName = StringUtils.replace(now.format(CommunicationPanel.timestampFormat) + "_" +
            i + "_" + baseName(fileName), " ", "");
         File partFile = new File(dir, safeName);
         
         WindowsUtils.writeBytes(partFile, data);
         cleanup.addFile(partFile.getAbsolutePath());
         
         // Only the first part is opened; viewAttachment calls this only with a non-empty list, so
         // toOpen is set by the end of the loop.
         if (toOpen == null)
         {
            toOpen = partFile;
            
            // Unrecognised content: open the containing folder instead
            if (!FileTypeValidator.hasValidSignature(fileName, data))
            {
               toOpen = toOpen.getParentFile();
            }
         }
      }

      WindowsUtils.openFile(toOpen.getAbsolutePath());
   }

   /**
    * Strips any folder or drive prefix by cutting after the last '/', '\' or ':'. For
    * C:\docs\scan.pdf the '\' at index 7 is the highest, giving scan.pdf; a name with none of
    * these gives -1 and is kept whole, and null gives an empty string.
    */
   private static String baseName(String fileName)
   {
      if (fileName == null)
      {
         return "";
      }
      
      int cut = Math.max(fileName.lastIndexOf('/'), Math.max(fileName.lastIndexOf('\\'), fileName.lastIndexOf(':')));
      return fileName.substring(cut + 1);
   }

   @Override
   public String getNotes()
   {
      return attachment.getNoteText();
   }

   @Override
   public void setNotes(String notes)
   {
      // The record is updated first, then the label is redrawn with the same wrapping and width
      // used by populate.
      attachment.updateNoteText(notes, context);
      
      String wrappedNote = PxNote.wrapHtml(notes);
      notesValue.setText(wrappedNote);
      notesValue.layoutForWidth(600);
   }

   @Override
   public String getComponentDescription()
   {
      return "Attachment comments";
   }
}
