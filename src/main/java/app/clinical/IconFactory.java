/*
 * Loads images from resource folders and turns them into Swing icons, optionally cropped,
 * brightened, greyed, tinted, scaled or padded. Most named entry points fill in fixed effect flags
 * and funnel into cachedEffectIcon, which builds a string key from every argument and keeps the
 * finished icon in a static map, so later requests with the same arguments share one icon object.
 * Reading goes through readImage, which never returns null: empty names give a transparent pixel
 * and unreadable files give a small placeholder. The pixel effects each copy the image into a new
 * ARGB buffer rather than altering their input, except setAlpha, which edits in place.
 */
package app.clinical;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import app.ui.windows.screen.widget.WidgetUtils;
import app.windows.util.WindowsUtils;

public final class IconFactory {
    /**
     * Folder prefixes end with a backslash because file names are appended directly, as in
     * readImageFile's dir + fileName.
     */
    public static final String windowsPath = "res\\windows\\";
    public static final String miscPath = "res\\windows\\misc\\";
    public static final String statusBarPath = "res\\windows\\statusBar\\";
    public static final String homeScreenPath = "res\\windows\\homeScreen\\";
    public static final String patientRecordPath = "res\\windows\\patientRecord\\";
    public static final String logonPath = "res\\windows\\logon\\";
    public static final String prescribingPath = "res\\windows\\prescribing\\";
    public static final String oohPath = "res\\windows\\ooh\\";
    public static final String appPath = "res\\windows\\app\\";

    /** The tint of plain action icons: the dark blue of the screens' buttons. */
    public static final Color DEFAULT_STYLE = WidgetUtils.DARK_BLUE_COLOR;

    /** fully opaque alpha */
    public static final int maxAlpha = 0xff;

    public static final int markerSize = 9;
    public static final int markerHeight = 9;

    /** #31D40A */
    public static final Color okColor = new Color(49, 212, 10);
    public static final Color alertColor = new Color(255, 9, 9);

    /**
     * Shared by every caller and keyed by the string built in cachedEffectIcon; entries are only
     * ever added here, and values are stored as Icon.
     */
    private static HashMap iconCache = new HashMap();

    public static BufferedImage readImage(String dir,
                                          String fileName) {
        BufferedImage image = null;
        // Only when both parts are empty does it return a single fully transparent pixel (ARGB
        // value 0); if just one part is empty the other is still read as a path.
        if (StringUtils.isEmpty(dir) && StringUtils.isEmpty(fileName)) {
            image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
            image.setRGB(0, 0, 0);
        } else {
            image = readImageFile(dir, fileName);
        }
        return image;
    }

    public static BufferedImage readImageFile(String dir,
                                              String fileName) {
        BufferedImage image = null;
        try {
            // The path is the plain concatenation of dir and fileName, so dir must carry its own
            // trailing separator.
            image = ImageIO.read(new File(dir + fileName));
            // A format that no reader decodes gives null; it is treated as unreadable.
            if (image == null) throw new IOException("no image decoded from " + dir + fileName);
        } catch (IOException e) {
            DiagnosticLog.logError("failed to load " + dir + fileName);
            DiagnosticLog.logException(e);
            // On any read failure the caller still gets an image: a 16x16 RGB buffer, which has no
            // alpha and starts all black, after the error and its exception are logged.
            image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        }
        return image;
    }

    public static Icon toIcon(BufferedImage image) {
        return toScaledIcon(image, null);
    }

    public static Icon toScaledIcon(Image image,
                                    Dimension size) {
        // With a null size the image keeps its own dimensions; otherwise getScaledInstance yields
        // a smoothly resampled copy at exactly the given width and height, with no aspect-ratio
        // correction.
        if (size != null) {
            image = image.getScaledInstance((int)size.getWidth(),
                                            (int)size.getHeight(),
                                            Image.SCALE_SMOOTH);
        }
        ImageIcon icon = new ImageIcon(image);
        return new ScaledIcon(icon);
    }

    public static Icon iconFor(BinaryDataSource source) {
       return iconForSized(source, null);
    }

    public static Icon iconForSized(BinaryDataSource source,
                                    Dimension size) {
        BufferedImage image = WindowsUtils.decodeImage(source);
        // Returns null when the source cannot be decoded, unlike the file-based methods, so
        // callers must check.
        if (image == null) return null;
        return toScaledIcon(image, size);
    }

    public static Icon sizedIcon(String dir,
                                 String fileName,
                                 int width,
                                 int height) {
        return sizedTintedIcon(dir, fileName, width, height, null);
    }

    public static Icon sizedTintedIcon(String dir,
                                       String fileName,
                                       int width,
                                       int height,
                                       Color color) {
        BufferedImage image = readImage(dir, fileName);
        // The tint is applied before resizing, so it works on the full-resolution pixels.
        if (color != null) {
            image = tint(image, color);
        }
        return toScaledIcon(image, new Dimension(width, height));
    }

    public static Icon scaledIcon(String dir,
                                  String fileName,
                                  float factor) {
        BufferedImage image = readImage(dir, fileName);
        // Each dimension is multiplied and then truncated, e.g. a 32x20 image at factor 0.5 gives
        // 16x10 and at 0.75 gives 24x15.
        int width = image.getWidth();
        int height = image.getHeight();
        return toScaledIcon(image,
                            new Dimension((int)(width * factor),
                                          (int)(height * factor)));
    }

    public static Icon recordIcon(short iconCode,
                                  boolean disabled) {
        String fileName = SummaryImages.getImageFileName(iconCode);
        // Returns null when the code has no image file; otherwise the record image is always
        // brightened and greyed, drawn at 0.75 of its size, or 0.50 when disabled.
        if (fileName == null) {
            return null;
        }
        float scale = 0.75f;
        if (disabled) {
            scale = 0.50f;
        }
        return effectIcon(patientRecordPath, fileName, true, true, null, scale);
    }

    public static Icon styledIcon(String dir,
                                  String fileName,
                                  Color tint,
                                  Float scale,
                                  Integer border) {
        // Unlike the other shortcuts this passes a border, so the icon gets transparent padding
        // after any tint and scale.
        return cachedEffectIcon(dir, fileName, false, false, tint, scale, false, border);
    }

    public static Icon croppedIcon(String dir,
                                   String fileName) {
        // Crop trims away fully transparent rows and columns before caching, with no other effect.
        return effectIconWithCrop(dir, fileName, false, false, null, null, true);
    }

    public static Icon plainIcon(String dir,
                                 String fileName) {
        return effectIcon(dir, fileName, false, false, null, null);
    }

    /** Same as plainIcon. */
    public static Icon loadIcon(String dir,
                                String fileName) {
        return plainIcon(dir, fileName);
    }

    public static Icon tintedIcon(String dir,
                                  String fileName,
                                  Color tint) {
        return effectIcon(dir, fileName, false, false, tint, null);
    }

    public static Icon tintedScaledIcon(String dir,
                                        String fileName,
                                        Color tint,
                                        Float scale) {
        return effectIcon(dir, fileName, false, false, tint, scale);
    }

    public static Icon effectIcon(String dir,
                                  String fileName,
                                  boolean grey,
                                  boolean brighten,
                                  Color tint,
                                  Float scale) {
        return effectIconWithCrop(dir, fileName, grey, brighten, tint, scale, false);
    }

    /** Same as effectIconWithCrop; crop trims the transparent margin first. */
    public static Icon effectIcon(String dir,
                                  String fileName,
                                  boolean grey,
                                  boolean brighten,
                                  Color tint,
                                  Float scale,
                                  boolean crop) {
        return effectIconWithCrop(dir, fileName, grey, brighten, tint, scale, crop);
    }

    public static Icon effectIconWithCrop(String dir,
                                  String fileName,
                                  boolean grey,
                                  boolean brighten,
                                  Color tint,
                                  Float scale,
                                  boolean crop) {
        return cachedEffectIcon(dir, fileName, grey, brighten, tint, scale, crop, null);
    }

    public static Icon cachedEffectIcon(String dir,
                                  String fileName,
                                  boolean grey,
                                  boolean brighten,
                                  Color tint,
                                  Float scale,
                                  boolean crop,
                                  Integer border) {
        // Every argument goes into the key, with tint and scale rendered through toString (null
        // becomes "null"), so two calls share a cached icon only when all their effects match.
        // Example key: res\windows\misc\Info.png~false~false~null~null~false~null.
        String key = dir + fileName + "~" + Boolean.toString(grey)
                + "~" + Boolean.toString(brighten) + "~" + tint + "~" + scale + "~"
                + crop + "~" + border;
        // A hit returns the very same Icon instance without rereading the file, so a changed file
        // on disk is not picked up.
        Icon icon = (Icon)iconCache.get(key);
        if (icon != null) {
            return icon;
        }
        BufferedImage input = readImage(dir, fileName);
        Image output = applyEffects(grey, brighten, tint, scale, crop, input, border);
        icon = new ScaledIcon(new ImageIcon(output));
        iconCache.put(key, icon);
        return icon;
    }

    public static Image applyEffects(boolean grey,
                                     boolean brighten,
                                     Color tint,
                                     Float scale,
                                     boolean crop,
                                     BufferedImage input,
                                     Integer border) {
        // Steps run in a fixed order: crop, brighten, grey, tint, scale, pad. Tint replaces every
        // colour channel and keeps only alpha, so with a tint the colour results of brighten and
        // grey are overwritten. Padding comes last so border counts output pixels, not pixels
        // before scaling.
        BufferedImage output = input;
        if (crop) {
            output = cropToContent(output);
        }
        if (brighten) {
            output = brighten(output);
        }
        if (grey) {
            output = toGrayscale(output);
        }
        if (tint != null) {
            output = tint(output, tint);
        }
        // After scaling the result is a general Image rather than a BufferedImage, which is why
        // padding takes an Image.
        Image result = output;
        if (scale != null) {
            result = scaleImage(scale, output);
        }
        if (border != null) {
            result = withPadding(result, border);
        }
        return result;
    }

    private static Image withPadding(Image input, Integer padding) {
        int inputWidth = input.getWidth(null);
        int inputHeight = input.getHeight(null);
        // The border is added on each side, so a 16x16 image with border 2 becomes 20x20 with the
        // image drawn at (2,2).
        int outputWidth = inputWidth + (2 * padding);
        int outputHeight = inputHeight + (2 * padding);
        BufferedImage result = new BufferedImage(outputWidth, outputHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics g = result.getGraphics();
        // The ARGB buffer is filled with fully transparent black so the margin shows whatever lies
        // behind the icon.
        g.setColor(new Color(0, 0, 0, 0));
        g.fillRect(0, 0, outputWidth, outputHeight);
        g.drawImage(input, padding, padding, null);
        return result;
    }

    private static Image  scaleImage(Float scale,
                                     BufferedImage output) {
        int scaleMode = Image.SCALE_SMOOTH;
        int inputWidth = output.getWidth();
        int inputHeight = output.getHeight();
        // Width and height are truncated after multiplying, e.g. scale 0.75 on a 30x30 image gives
        // 22x22.
        int outputWidth = (int)(inputWidth * scale);
        int outputHeight = (int)(inputHeight * scale);
        return output.getScaledInstance(outputWidth, outputHeight, scaleMode);
    }

    private static BufferedImage cropToContent(BufferedImage input) {
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();

        // The bounds start inverted (min at the far edge, max at zero) so the first pixel with any
        // alpha sets all four; each later pixel with alpha above zero only widens the box.
        int minX = inputWidth;
        int minY = inputHeight;
        int maxX = 0;
        int maxY = 0;

        for (int x = 0; x < inputWidth; x++) {
            for (int y = 0; y < inputHeight; y++) {
                int inputRGBA = input.getRGB(x, y);
                int cropAlpha = (inputRGBA >> 24) & 0xFF;
                if (cropAlpha > 0) {
                    minX = Math.min(x, minX);
                    minY = Math.min(y, minY);
                    maxX = Math.max(x, maxX);
                    maxY = Math.max(y, maxY);
                }
            }
        }

        // Bounds are inclusive, hence the +1: visible pixels spanning x 3 to 12 give a width of
        // 10.
        int outputWidth = (maxX - minX) + 1;
        int outputHeight = (maxY - minY) + 1;
        BufferedImage output = new BufferedImage(outputWidth, outputHeight, BufferedImage.TYPE_INT_ARGB);

        for (int x = 0; x < outputWidth; x++) {
            for (int y = 0; y < outputHeight; y++) {
                int inX = x + minX;
                int inY = y + minY;
                // Pixels are copied unchanged, alpha included, shifted by (minX, minY).
                output.setRGB(x, y, input.getRGB(inX, inY));
            }
        }

        return output;
    }

    private static BufferedImage tint(BufferedImage input,
                                      Color tint) {
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();

        BufferedImage output = new BufferedImage(inputWidth, inputHeight, BufferedImage.TYPE_INT_ARGB);

        int cropR = tint.getRed();
        int cropG = tint.getGreen();
        int cropB = tint.getBlue();

        for (int x = 0; x < inputWidth; x++) {
            for (int y = 0; y < inputHeight; y++) {

                int inputRGBA = input.getRGB(x, y);
                // Only the source alpha is kept; red, green and blue all come from the tint. With
                // okColor, a pixel 0x80FF0000 becomes 0x8031D40A, a half-transparent green.
                int cropA = (inputRGBA >> (3 * 8)) & 0xFF;

                int outputRGBA = (cropA & 0xFF) << (3 * 8) |
                                   (cropR & 0xFF) << (2 * 8) |
                                   (cropG & 0xFF) << (1 * 8) |
                                   (cropB & 0xFF) << (0 * 8);

                output.setRGB(x, y, outputRGBA);

            }
        }

        return output;
    }

    private static BufferedImage toGrayscale(BufferedImage input) {
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();

        BufferedImage output = new BufferedImage(inputWidth, inputHeight, BufferedImage.TYPE_INT_ARGB);

        for (int x = 0; x < inputWidth; x++) {
            for (int y = 0; y < inputHeight; y++) {

                int inputRGBA = input.getRGB(x, y);
                int cropA = (inputRGBA >> (3 * 8)) & 0xFF;
                int cropR = (inputRGBA >> (2 * 8)) & 0xFF;
                int cropG = (inputRGBA >> (1 * 8)) & 0xFF;
                int cropB = (inputRGBA >> (0 * 8)) & 0xFF;

                // Integer mean of the three channels, truncated: R 90, G 121, B 60 gives 271 / 3 =
                // 90.
                int cropAvg = (cropR + cropG + cropB) / 3;

                int outputRGBA = (cropA & 0xFF) << (3 * 8) |
                                   (cropAvg & 0xFF) << (2 * 8) |
                                   (cropAvg & 0xFF) << (1 * 8) |
                                   (cropAvg & 0xFF) << (0 * 8);

                output.setRGB(x, y, outputRGBA);

            }
        }

        return output;
    }

    private static BufferedImage brighten(BufferedImage input) {
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();

        BufferedImage output = new BufferedImage(inputWidth, inputHeight, BufferedImage.TYPE_INT_ARGB);

        // Each colour channel is raised by 110 and capped at 255, so 50 becomes 160 and 200
        // becomes 255; alpha is untouched.
        int delta = 110;
        int max = (1 << 8) - 1;

        for (int x = 0; x < inputWidth; x++) {
            for (int y = 0; y < inputHeight; y++) {

                int inputRGBA = input.getRGB(x, y);
                int cropA = (inputRGBA >> (3 * 8)) & 0xFF;
                int cropR = (inputRGBA >> (2 * 8)) & 0xFF;
                int cropG = (inputRGBA >> (1 * 8)) & 0xFF;
                int cropB = (inputRGBA >> (0 * 8)) & 0xFF;

                cropR = Math.min(cropR + delta, max);
                cropG = Math.min(cropG + delta, max);
                cropB = Math.min(cropB + delta, max);

                int outputRGBA = (cropA & 0xFF) << (3 * 8) |
                                   (cropR & 0xFF) << (2 * 8) |
                                   (cropG & 0xFF) << (1 * 8) |
                                   (cropB & 0xFF) << (0 * 8);

                output.setRGB(x, y, outputRGBA);

            }
        }

        return output;
    }

    public static void setAlpha(
            BufferedImage buffer,
            int alpha) {
        int width = buffer.getWidth();
        int height = buffer.getHeight();
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int rgb = buffer.getRGB(x, y);
                // Unlike the effect methods this overwrites the given buffer in place. Only the
                // low eight bits of alpha are used, so 0x1ff acts as 0xff, and the colour bits are
                // kept.
                rgb = (rgb & 0x00ffffff) | ((alpha & 0xff) << 24);
                buffer.setRGB(x, y, rgb);
            }
        }
    }

    /**
     * Resolves the folder path of the images for a given image type.
     *
     * @param aImageType The type of the image.
     * @return The folder path for the given type, or an empty string for an
     *         unknown type.
     */
    public static String imageFolderFor(int aImageType) {
        // Codes 0 to 6 follow the declaration order of the fields from miscPath to oohPath, and
        // appPath has no code; any other code is logged as a warning and gives an empty string,
        // which readImage then treats as no folder.
        switch (aImageType) {
            case 0:
                return miscPath;
            case 1:
                return statusBarPath;
            case 2:
                return homeScreenPath;
            case 3:
                return patientRecordPath;
            case 4:
                return logonPath;
            case 5:
                return prescribingPath;
            case 6:
                return oohPath;
            default:
                DiagnosticLog.logWarning("Unnexpected Image Type: " + aImageType);
                return "";
        }
    }

    public static String pngName(String aName) {
        return aName + ".png";
    }

    /**
     * Looks up name plus .png in appPath with no effects, through the same cache as the other
     * icons.
     */
    public static Icon appIcon(String name) {
        return plainIcon(appPath, pngName(name));
    }

}
