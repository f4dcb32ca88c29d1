package app.clinical;

import java.awt.BorderLayout;

import javax.swing.JComponent;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Card showing one stored record by its description. Only records already uploaded can be
 * deleted from the device.
 */
public class EntityRecordCard extends BasePanel implements DeletableContent
{
	private final Entity entity;
	private final int typeId;
	private final ReusableLabel label = new ReusableLabel();

	public EntityRecordCard(Entity entity, String description, int typeId)
	{
		this.entity = entity;
		this.typeId = typeId;
		setLayout(new BorderLayout());
		setBorder(WidgetUtils.defaultPaddingBorder());
		label.setText(description);
		add(label, BorderLayout.CENTER);
	}

	public Entity getEntity()
	{
		return entity;
	}

	/** A record still waiting to be uploaded cannot be deleted. */
	@Override
	public boolean getDeleteButtonVisible()
	{
		return !entity.getInsertMode() && !entity.getDirty();
	}

	/** Deletes the record from the device's database. */
	@Override
	public void onDelete()
	{
		EntityDatabase.getInstance().deleteEntities(DataList.singleton(entity.getUniqueId()), typeId);
	}

	@Override
	public JComponent getContent()
	{
		return this;
	}
}
