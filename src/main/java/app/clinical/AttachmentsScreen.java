/*
 * Lists the current patient's attachments as AttachmentEntryPanel cards and lets the user add one
 * from disk or switch to the webcam screen. loadPatient stores the patient, fills a static set of
 * unique ids once, and rebuilds the cards, whose save markers show whether each data id is in that
 * set. onResults adds the ids of BinaryData results to the same set. A chosen file must pass
 * validateFile before FileUtils2 attaches it and the list is rebuilt.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.util.HashSet;

import javax.swing.JFileChooser;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.WidgetUtils;

public class AttachmentsScreen extends BaseScreen implements TextListener, ResultListener
{
   /**
    * 768000 bytes, that is 750 KiB; validateFile rejects anything longer.
    */
   private static final long MAX_FILE_SIZE = 768000L;
   /**
    * Shared by all instances and filled only while empty, so ids loaded for one screen and ids
    * added by onResults carry over to later screens.
    */
   private static HashSet uniqueIds = null;
   
   private DataList attachments = null;
   private Patient context = null;
      
   public AttachmentsScreen()
   {
      try
      {
         buildLayout();
      }
      catch (Throwable th)
      {
         DiagnosticLog.logException(th);
      }
   }
   
   private void buildLayout()
   {
      setLayout(new BorderLayout(0, 0));
      
      add(scrollPane, BorderLayout.CENTER);
      attachmentsPanel.setGhostText("The patient has no record attachments recorded.");
      ((FlowLayout)buttonBar.getLayout()).setAlignment(2);
      add(buttonBar, BorderLayout.NORTH);
      attachmentsPanel.setLayout(new ColumnWrapLayout());
      attachmentsPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
      
      buttonBar.add(recordButton);
      buttonBar.setOpaque(false);
      recordButton.setCaption("Record new attachment");
      recordButton.setButtonIcon(IconFactory.plainIcon("res\\windows\\patientRecord\\", "attachment.png"));
      photoButton.setCaption("Take photo");
      photoButton.setButtonIcon(IconFactory.plainIcon("res\\windows\\patientRecord\\", "Camera.png"));
      buttonBar.add(photoButton);
   }
   
   private final BasePanel attachmentsPanel = new BasePanel();
   private final AnimatedScrollPane scrollPane = new AnimatedScrollPane(attachmentsPanel, 20, 30);
   private final BasePanel buttonBar = new BasePanel();
   private final ActionButton recordButton = new ActionButton();
   private final ActionButton photoButton = new ActionButton();
   
   @Override
   public void loadPatient(Patient patient)
   {
      context = patient;
      loadAttachedIds();
      refreshAttachments();
   }
   
   private void loadAttachedIds()
   {
      if (CollectionUtils.isEmpty(uniqueIds))
      {
         DataList ids = EntityDatabase.getInstance().getUniqueIds(50);
         uniqueIds = new HashSet(ids);
      }
   }
   
   private void refreshAttachments()
   {
      // Old cards are uninitialised and removed first, so repeated refreshes do not stack
      // duplicate cards.
      attachmentsPanel.unInitAndRemoveAll();
      
      attachments = context.getAttachments();
      // Cards are added in the order this event-date sort leaves the list.
      attachments.sortBy(AbstractClinicalEntry.DT_EVENT_KEY, true);
      
      for (int i = 0; i < attachments.size(); i++)
      {
         AttachmentRecord attachment = (AttachmentRecord)attachments.get(i);
         String dataId = attachment.getDataId();
         boolean contains = uniqueIds.contains(dataId);
         AttachmentEntryPanel entryPanel = new AttachmentEntryPanel();
         // The third argument decides whether the card's save marker is visible.
         entryPanel.populate(context, attachment, contains);
         
         attachmentsPanel.add(entryPanel);
      }
      
      // validate and repaint make the new set of cards appear after components were removed and
      // added.
      validate();
      repaint();
   }

   @Override
   public void onText(String actionCommand)
   {
      // These strings match the captions of the two buttons; any other command is only logged.
      if (actionCommand.equals("Record new attachment"))
      {
         chooseFile();
      }
      else if (actionCommand.equals("Take photo"))
      {
         openCamera();
      }
      else
      {
         DiagnosticLog.logErrorMessage("Unexpected actionCommand " + actionCommand);
      }
   }

   private void openCamera()
   {
      MainWindow.getVxScreen().showScreenOfType(WebcamCaptureScreen.class);
   }

   private void chooseFile()
   {
      Object guess = null;
      File initialDir = null;

      try
      {
         JFileChooser chooser = new JFileChooser(initialDir);
         
         // 0 is JFileChooser.APPROVE_OPTION, so cancelling or closing the dialog attaches nothing.
         if (chooser.showDialog(MainWindow.getInstance(), "Attach file") == 0)
         {
            File selectedFile = chooser.getSelectedFile();
            
            if (validateFile(selectedFile))
            {
               attachFile(selectedFile);
            }
         }
      }
      catch (Throwable th)
      {
         DiagnosticLog.logException(th);
      }
   }

   /**
    * Checks run in the order null, missing, directory, too big, empty; the first failure shows a
    * three-second message and returns false. A file of 800000 bytes fails the size check, while
    * one of exactly 768000 bytes passes.
    */
   private boolean validateFile(File file)
   {
      if (file == null)
      {
         WidgetUtils.showMessageTimed("You must select a file to attach.", 3000);
         
         return false;
      }
         
      if (!file.exists())
      {
         WidgetUtils.showMessageTimed("You must select an existing file.", 3000);
         
         return false;
      }
      
      if (file.isDirectory())
      {
         WidgetUtils.showMessageTimed("You cannot attach a directory to the patient record. You must select a file.", 3000);
         
         return false;
      }
      
      long length = file.length();
      
      if (length > MAX_FILE_SIZE)
      {
         WidgetUtils.showMessageTimed("The file is too big to be attached on a mobile device.", 3000);
         
         return false;
      }
        
      // Only lengths up to MAX_FILE_SIZE reach here, so this rejects zero-length files, and
      // File.length also returns 0 when the length cannot be read.
      if (length <= 0)
      {
         WidgetUtils.showMessageTimed("You cannot attach an empty file.", 3000);
         
         return false;
      }
      
      return true;
   }

   private void attachFile(File file)
   {
      FileUtils2.attachFile(context, file);
      // Rebuilding the list shows the new card straight away.
      refreshAttachments();
   }

   @Override
   public DataList getPatientActionButtons()
   {
      return null;
   }

   @Override
   public String getScreenTitle()
   {
      return "Attachments";
   }

   /**
    * Adds the unique id of each BinaryData result to the shared set. Other entity types are
    * ignored.
    */
   @Override
   public void onResults(DataList results)
   {
      int size = results.size();
      
      for (int i = 0; i < size; i++)
      {
         Entity entity = (Entity)results.get(i);
         
         if (entity instanceof BinaryData)
         {
            String uniqueId = ((BinaryData)entity).getUniqueId();
            uniqueIds.add(uniqueId);
         }
      }
   }

   public boolean isScreenAvailable()
   {
      return true;
   }
}
