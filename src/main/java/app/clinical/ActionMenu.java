package app.clinical;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Pop-up menu of actions, each a title (with an optional icon name) and what runs when it is
 * chosen: a Runnable, a PxAction, or an ActionHandler told the title as its command.
 */
public class ActionMenu {
    /** One entry of the menu. */
    public static final class Entry {
        private final String title;
        private final String icon;
        private final Runnable action;

        Entry(String title, String icon, Runnable action) {
            this.title = title;
            this.icon = icon;
            this.action = action;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public void run() {
            if (action != null) {
                action.run();
            }
        }
    }

    private final DataList entries = new DataList();

    public ActionMenu() {
    }

    /** True for a null menu or one with no entries. */
    public static boolean isEmpty(ActionMenu menu) {
        return menu == null || menu.size() == 0;
    }

    /** Shows a menu of these PxActions at the target. */
    public static void showMenu(DataList actions, Object target) {
        ActionMenu menu = new ActionMenu();
        for (int i = 0; i < actions.size(); i++) {
            menu.add((PxAction) actions.get(i));
        }
        menu.showIfNotEmpty(target);
    }

    public int size() {
        return entries.size();
    }

    public Entry get(int index) {
        return (Entry) entries.get(index);
    }

    /** Adds the action under its name; choosing it performs it. */
    public void add(final PxAction action) {
        entries.add(new Entry(action.getName(), null, new Runnable() {
            public void run() {
                action.perform();
            }
        }));
    }

    /** Adds the action as an entry: MessagePoster posts each entry of an item's menu so. */
    public void show(PxAction action) {
        add(action);
    }

    public void addItem(PxAction action) {
        add(action);
    }

    public void addItem(String title, Runnable action) {
        entries.add(new Entry(title, null, action));
    }

    /** Choosing the entry calls handler.handleAction(title). */
    public void addItem(ActionHandler handler, String title) {
        addItem(handler, title, null);
    }

    public void addItem(final ActionHandler handler, final String title, String icon) {
        entries.add(new Entry(title, icon, new Runnable() {
            public void run() {
                handler.handleAction(title);
            }
        }));
    }

    public void addOption(String title, Runnable action) {
        addItem(title, action);
    }

    public void addOption(ActionHandler handler, String title, String icon) {
        addItem(handler, title, icon);
    }

    public void addAction(String title, Runnable action) {
        addItem(title, action);
    }

    public void addAction(ActionHandler handler, String title) {
        addItem(handler, title);
    }

    public void addButton(ActionHandler handler, String title) {
        addItem(handler, title);
    }

    /**
     * Pops the menu up under the anchor when it is a Swing component, else in the active window.
     */
    public void show(Object anchor) {
        JPopupMenu popup = new JPopupMenu();
        for (int i = 0; i < entries.size(); i++) {
            final Entry entry = get(i);
            JMenuItem item = new JMenuItem(Messages.translate(entry.getTitle()));
            item.addActionListener(e -> entry.run());
            popup.add(item);
        }
        Component owner = anchor instanceof Component ? (Component) anchor : null;
        if (owner != null && owner.isShowing()) {
            popup.show(owner, 0, owner.getHeight());
            return;
        }
        Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        if (window != null) {
            popup.show(window, window.getWidth() / 2, window.getHeight() / 2);
        }
    }

    public void showAt(Object anchor) {
        show(anchor);
    }

    /** Shows the menu unless it has no entries. */
    public void showIfNotEmpty(Object anchor) {
        if (size() > 0) {
            show(anchor);
        }
    }
}
