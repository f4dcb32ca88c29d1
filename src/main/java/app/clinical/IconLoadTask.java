/*
 * Background job that loads one icon and hands it to every consumer waiting for it. requestIcon
 * returns a cached icon when there is one. Otherwise it reuses a queued job with job id 304 and
 * the same icon id, or creates one. It then adds the consumer, puts the job at the front of the
 * queue and returns the default icon. execute loads the icon and posts it back through
 * IconApplier.
 */
package app.clinical;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

public final class IconLoadTask extends DownloadJob
{
    private String iconId = null;
    private int    iconType = -1;

    //used to collect consumers who want the icon and also notify them.
    DataList consumers   = new DataList();

    public IconLoadTask(String iconId, int iconType)
    {
        this.iconId   = iconId;
        this.iconType = iconType;
    }

    @Override
    public String getDescription()
    {
        return Messages.translate("Loading icons");
    }

    @Override
    public String getQueueName()
    {
        return this.iconId;
    }

    @Override
    public int execute()
    {
        Icon icon = ScaledIcon.loadIcon(iconType, iconId);
        // When loading gives null, nobody is notified and consumers keep the default icon; the job
        // still reports 0.
        if (icon != null)
        {
            SwingUtilities.invokeLater(new IconApplier(this, icon));
        }
        return 0;
    }

    @Override
    public int getId()
    {
        return 304;
    }

    @Override
    public boolean isBlocking()
    {
        return false;
    }

    @Override
    public boolean isAvailable()
    {
        return true;
    }

    public String getIconId()
    {
        return iconId;
    }

    public int getIconType()
    {
        return iconType;
    }

    public DataList getConsumers()
    {
        return this.consumers;
    }

    public static Icon requestIcon(IconConsumer consumer, Icon defaultIcon)
    {
        String iconId = consumer.getIconUniqueId();
        int    iconType = consumer.getIconType();

        // An empty id returns null, not the default icon.
        if (StringUtils.isEmpty(iconId))
            return null;

        Icon icon = ScaledIcon.getCachedIcon(iconId);
        if (icon != null)
        {
            return icon;
        }
        JobQueue tq = JobQueue.getInstance();
        DataList requests = tq.extractJobs(304, iconId);

        IconLoadTask task = null;

        // Reusing a queued request for the same icon means one load serves every consumer that
        // asked for it.
        if (!CollectionUtils.isEmpty(requests))
        {
            task = (IconLoadTask)requests.getSingleOrNull();
        }
        else
        {
            task = new IconLoadTask(iconId, iconType);
        }


        //attach new consumer
        task.getConsumers().add(consumer);

        //load it in front
        tq.enqueueFront(task);

        return defaultIcon;
    }
}
