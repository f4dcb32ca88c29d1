/*
 * Offers four test buttons whose labels onText matches to run one diagnostic action each: logging
 * the collections of the current medication bundle, logging column and record-source details for a
 * set of entity ids at warn level, filling the heap until allocation fails, and queuing six
 * template download jobs. Nothing runs on activation, and each action works only on data it loads
 * itself, so the frame keeps no state between clicks.
 */
package app.windows.screen.test;

import java.util.Collection;

import app.ui.windows.screen.widget.ScreenButton;

import app.clinical.BaseFrame;
import app.clinical.ColumnDefinition;
import app.clinical.Database;
import app.clinical.DataList;
import app.clinical.Entity;
import app.clinical.EntityDatabase;
import app.clinical.JobQueue;
import app.clinical.Log;
import app.clinical.MedicationBundle;
import app.clinical.RecordSource;
import app.clinical.QueuedJob;
import app.clinical.TemplateDownloadJob;
import app.clinical.UniqueEntity;

public final class LuwTestPanel extends BaseFrame
{
    public LuwTestPanel()
    {
        buildButtons();
    }

    private void buildButtons()
    {
        // Each label here is the exact string onText tests for, so renaming a button means
        // changing both places.
        add(new ScreenButton("Do Template Heartbeat"));
        add(new ScreenButton("Dump Table Metadata"));
        add(new ScreenButton("Allocate Memory"));
        add(new ScreenButton("Retrieve Medication Request Data"));
    }

    @Override
    public void onActivated()
    {
    }

    @Override
    public void onText(String actionCommand)
    {
        if (actionCommand.equals("Do Template Heartbeat"))
        {
            doTemplateHeartbeat();
        }
        else if (actionCommand.equals("Dump Table Metadata"))
        {
            dumpTableMetadata();
        }
        else if (actionCommand.equals("Allocate Memory"))
        {
            allocateMemory();
        }
        else if (actionCommand.equals("Retrieve Medication Request Data"))
        {
            retrieveMedicationData();
        }
        else
        {
            Log.debug("Unhandled actionCommand " + actionCommand);
        }
    }

    private void retrieveMedicationData()
    {
        // Each dumpEntities call gets a heading string and one collection from the loaded bundle,
        // giving five labelled dumps in a fixed order.
        MedicationBundle loadCurrent = MedicationBundle.loadCurrent();

        UniqueEntity.dumpEntities("Medications", loadCurrent.getDrugs());
        UniqueEntity.dumpEntities("MedicationTemplates", loadCurrent.getDrugTemplates());
        UniqueEntity.dumpEntities("PrescriptionRequests", loadCurrent.getChangeRequests());
        UniqueEntity.dumpEntities("PrescriptionRequestHeaders", loadCurrent.getPrescriptionRequestHeaders());
        UniqueEntity.dumpEntities("RecentPrescriptions", loadCurrent.getPrescriptions());
    }

    // Keeps allocating until the heap is exhausted
    private void allocateMemory()
    {
        DataList list = new DataList();

        // The loop has no exit; each 100000-slot array stays referenced from the list, so none can
        // be collected and the method ends only when an OutOfMemoryError is thrown out of it.
        while (true)
        {
            Object[] structure = new Object[100000];

            list.add(structure);
        }
    }

    private void dumpTableMetadata()
    {
        // This id array decides which tables are logged; an empty array logs nothing.
        int[] tableIds = Database.getEntityIdsFor(1);

        for (int x = 0; x < tableIds.length; x++)
        {
            int identity = tableIds[x];

            // A new entity is created for each id only to read its column definitions and, for
            // record sources, its settings.
            Entity entity = EntityDatabase.createEntity(identity);

            String tableName = EntityDatabase.getInstance().getEntityTag(identity);

            Log.warn("----- ENTITY ID " + identity + " -----");
            Log.warn("TableName: " + tableName);

            DataList columns = entity.getColumnDefinitions();

            for (int columnIdx = 0; columnIdx < columns.size(); columnIdx++)
            {
                ColumnDefinition columnDefinition = (ColumnDefinition) columns.get(columnIdx);

                String columnName = columnDefinition.getColumnName();

                int columnType = columnDefinition.getColumnType();

                long maxLength = columnDefinition.getMaxLength();

                // Each column logs its index, name, numeric type code and maximum length on one
                // line.
                Log.warn("Column " + columnIdx + ": " + columnName + " " + columnType + " " + maxLength);
            }

            // Only entities that are also RecordSource instances get the five extra lines; the
            // labels are the local variable names, while the values come from getSortExpression,
            // getAlias, getTableName, isSortable and getRecords.
            if (entity instanceof RecordSource)
            {
                RecordSource source = (RecordSource) entity;

                String filePath = source.getSortExpression();

                String changesFileName = source.getAlias();

                String fileName = source.getTableName();

                boolean includeInPatientApp = source.isSortable();

                DataList columnsToClearInPatientApp = source.getRecords();

                Log.warn("filePath: " + filePath);
                Log.warn("changesFileName: " + changesFileName);
                Log.warn("fileName: " + fileName);
                Log.warn("includeInPatientApp: " + includeInPatientApp);

                // The null check keeps DataList.join from being given null; a list that is present
                // is logged comma-separated.
                if (columnsToClearInPatientApp == null)
                {
                    Log.warn("columnsToClearInPatientApp: null");
                }
                else
                {
                    Log.warn("columnsToClearInPatientApp: " + DataList.join((Collection) columnsToClearInPatientApp, ", "));
                }
            }
        }

    }

    private void doTemplateHeartbeat()
    {
        DataList tasks = new DataList();

        // Six jobs are built with the arguments 0, 2, 1, 3, 4 and 5 and are enqueued in exactly
        // that list order.
        tasks.add(new TemplateDownloadJob(0));
        tasks.add(new TemplateDownloadJob(2));
        tasks.add(new TemplateDownloadJob(1));
        tasks.add(new TemplateDownloadJob(3));
        tasks.add(new TemplateDownloadJob(4));
        tasks.add(new TemplateDownloadJob(5));

        JobQueue queue = JobQueue.getInstance();

        for (int x = 0; x < tasks.size(); x++)
        {
            QueuedJob task = (QueuedJob) tasks.get(x);

            // enqueueIfAbsent is called once per job, so pressing the button again offers the same
            // six jobs to the queue again.
            queue.enqueueIfAbsent(task);
        }
    }

    @Override
    public boolean isBusy()
    {
        return false;
    }

    @Override
    public String getTitle()
    {
        return "LUW test";
    }
}
