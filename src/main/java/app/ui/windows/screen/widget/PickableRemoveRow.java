package app.ui.windows.screen.widget;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.MatteBorder;

import app.clinical.IconFactory;
import app.clinical.LabelSource;
import app.clinical.SourceObject;

/**
 * Option row with a 'Remove' button.
 */
class PickableRemoveRow extends BasePanel implements ActionListener, SourceObject {
	/**
	 * Loaded once and shared by every row, since the field is static.
	 */
	private static Icon deleteIcon = IconFactory.loadIcon("res\\windows\\misc\\", "Delete.png");

	private OptionListPanel owner = null;
	private LabelSource pickable = null;

	public PickableRemoveRow() {
		setPreferredSize(new Dimension(100, 40));
		// buildLayout can use removeButton and nameLabel even though they are declared further
		// down, because field initialisers run before the constructor body.
		buildLayout();

		removeButton.setMargin(new Insets(0, 0, 0, 0));
		removeButton.setPreferredSize(new Dimension(40, 40));
		// This command string must match the check in actionPerformed, or clicks are ignored.
		removeButton.setActionCommand("Remove");
		removeButton.setIcon(deleteIcon);
		removeButton.addActionListener(this);
	}

	/**
	 * Pickable/option row constructor.
	 *
	 * @param owner
	 *            Pickable list panel that owns this Pickable row.
	 * @param pickable
	 *            The Pickable we represent.
	 */
	public PickableRemoveRow(OptionListPanel owner, LabelSource pickable) {
		// Runs the default constructor first so the layout and button exist before the label text
		// is set.
		this();
		this.owner = owner;
		this.pickable = pickable;
		// pickable must be non-null, because its title is read at once.
		String label = pickable.getTitle();
		nameLabel.setHtml(label, true);
	}

	private void buildLayout() {
		setLayout(new BorderLayout(0, 0));
		setOpaque(false);
		add(removeButton, BorderLayout.WEST);
		add(nameLabel, BorderLayout.CENTER);
		// This replaces the 100 by 40 size set in the constructor, so rows prefer 150 by 40.
		setPreferredSize(new Dimension(150, 40));
		setBorder(new MatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));
	}

	private final JButton removeButton = new JButton("");
	private final ReusableLabel nameLabel = new ReusableLabel();

	/**
	 * Return the underlying Pickable we represent.
	 *
	 * @return The Pickable.
	 */
	public LabelSource getPickable() {
		return pickable;
	}

	/**
	 * Set the underlying Pickable we represent.
	 *
	 * @param pickable
	 *            The Pickable we represent.
	 */
	public void setPickable(LabelSource pickable) {
		// Only the reference changes; the label keeps the title shown at construction.
		this.pickable = pickable;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("Remove")) {
			// The owning list removes this row.
			owner.removeOption(this);
		}
	}
} // End of class PickableRemoveRow
