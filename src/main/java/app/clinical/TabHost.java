package app.clinical;

/**
 * Group of screens shown one at a time, with or without tabs (BaseScreen2.newGroup).
 */
public interface TabHost extends Widget2, Toggleable {
}
