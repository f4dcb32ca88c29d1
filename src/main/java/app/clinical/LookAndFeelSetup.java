/*
 * Switches Swing to the Nimbus look and feel when the runtime offers it, then overrides three
 * Nimbus base colours and adds pre-rendered 25 by 25 image icons for check box and radio button
 * states alongside their painters. installNimbus drives the whole sequence. The static
 * nimbusInstalled flag it sets later decides which UIManager keys the selection colour getters
 * read. Failures are logged through DiagnosticLog rather than thrown.
 */
package app.clinical;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.Painter;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

public class LookAndFeelSetup
{
  private static final int ICON_WIDTH = 25;
  private static final int ICON_HEIGHT = 25;
  /**
   * Set only after setLookAndFeel succeeds; stays false when no Nimbus entry exists or switching
   * throws.
   */
  private static boolean nimbusInstalled = false;

  /**
   * Install the Nimbus look and feel if it is available.
   */
  public static void installNimbus()
  {
    try
    {
      // Matches the display name exactly; with no match the loop ends and both the current look
      // and feel and the flag stay unchanged.
      for (UIManager.LookAndFeelInfo laf : UIManager.getInstalledLookAndFeels())
      {
        if (laf.getName().equals("Nimbus"))
        {
          UIManager.setLookAndFeel(laf.getClassName());
          nimbusInstalled = true;
          // Must follow setLookAndFeel, because it edits the defaults table of the look and feel
          // now in force. If it throws, the flag is already true.
          applyNimbusColors();
          return;
        }
      }
    }
    catch (Throwable t)
    {
      DiagnosticLog.logWithHeader("No lookAndFeel?");
      DiagnosticLog.logException(t);
    }
  }

  private static void applyNimbusColors()
  {
    UIDefaults defaults = UIManager.getDefaults();
    defaults.put("control", new Color(255, 255, 255));
    defaults.put("nimbusBase", new Color(55, 106, 153));
    defaults.put("nimbusOrange", new Color(71,102,255));
    paintIconPainters(defaults);
  }

  private static void paintIconPainters(UIDefaults defaults)
  {
    DataList prefixes = new DataList();
    // Keys are gathered first and painted in a second pass, because paintIcon puts new keys into
    // this same table, and adding to it while iterating its entry set would break the iteration.
    for (Map.Entry entry : defaults.entrySet())
    {
      Object key = entry.getKey();
      if (key instanceof String)
      {
        String name = (String)key;
        {
          if (name.startsWith("CheckBox[") || name.startsWith("RadioButton["))
          {
            if (name.endsWith(".iconPainter"))
            {
              // For example CheckBox[Selected].iconPainter yields the prefix CheckBox[Selected],
              // whose image is later stored under CheckBox[Selected].icon.
              prefixes.add(name.substring(0, name.indexOf(".iconPainter")));
            }
          }
        }
      }
    }

    int size = prefixes.size();
    for (int i = 0; i < size; i++)
    {
      paintIcon((String)prefixes.get(i), defaults, ICON_WIDTH, ICON_HEIGHT);
    }
  }

  private static void paintIcon(String name, UIDefaults defaults, int width, int height)
  {
    try
    {
      Painter painter = (Painter)defaults.get(name + ".iconPainter");
      BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      Graphics2D graphics = image.createGraphics();
      graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      final Composite composite = graphics.getComposite();
      // The Clear composite wipes the whole image to transparent pixels; the saved composite is
      // then restored so the painter draws normally.
      graphics.setComposite(AlphaComposite.Clear);
      graphics.fillRect(0, 0, width, height);
      graphics.setComposite(composite);
      painter.paint(graphics, null, width, height);
      graphics.dispose();
      ImageIcon icon = new ImageIcon(image);
      defaults.put(name + ".icon", icon);
    }
    catch (Throwable t)
    {
      // A failing painter is logged and skipped, and the remaining prefixes are still painted.
      DiagnosticLog.logWithHeader("Problem with " + name);
      DiagnosticLog.logException(t);
    }
  }

  public static Color selectionBackground()
  {
    // Nimbus stores table selection colours under its own state keys, so the key read depends on
    // whether installNimbus succeeded.
    if (nimbusInstalled)
    {
      return UIManager.getColor("Table[Enabled+Selected].textBackground");
    }
    return UIManager.getColor("Table.selectionBackground");
  }

  public static Color selectionForeground()
  {
    if (nimbusInstalled)
    {
      return UIManager.getColor("Table[Enabled+Selected].textForeground");
    }
    return UIManager.getColor("Table.selectionForeground");
  }
}
