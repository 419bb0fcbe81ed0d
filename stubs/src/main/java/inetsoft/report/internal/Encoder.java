// Stand-in for the report engine (inetsoft.report.internal): image encoding used to serialize images.
package inetsoft.report.internal;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;

/**
 * Turns an image into bytes and back: every pixel as one ARGB int, written big-endian, row after
 * row. The width and height are not part of the bytes; the caller keeps them.
 */
public final class Encoder {

    private Encoder() {
    }

    /**
     * Encodes the pixels of a fully loaded image as 4 bytes each (alpha, red, green, blue).
     */
    public static byte[] encodeImage(Image image) {
        int width = image.getWidth(null);
        int height = image.getHeight(null);
        if (width <= 0 || height <= 0) {
            return new byte[0];
        }
        int[] pixels = new int[width * height];
        if (image instanceof BufferedImage) {
            ((BufferedImage) image).getRGB(0, 0, width, height, pixels, 0, width);
        } else {
            PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
            try {
                if (!grabber.grabPixels()) {
                    throw new IllegalStateException("The image pixels could not be read");
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException("Interrupted while reading the image pixels", e);
            }
        }
        byte[] bytes = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            bytes[4 * i] = (byte) (p >>> 24);
            bytes[4 * i + 1] = (byte) (p >>> 16);
            bytes[4 * i + 2] = (byte) (p >>> 8);
            bytes[4 * i + 3] = (byte) p;
        }
        return bytes;
    }

    /**
     * Rebuilds an image of the given size from bytes made by {@link #encodeImage(Image)}.
     */
    public static Image decodeImage(int width, int height, byte[] bytes) {
        if (bytes.length != width * height * 4) {
            throw new IllegalArgumentException("Expected " + (width * height * 4) + " bytes for a "
                    + width + "x" + height + " image, got " + bytes.length);
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = ((bytes[4 * i] & 0xff) << 24) | ((bytes[4 * i + 1] & 0xff) << 16)
                    | ((bytes[4 * i + 2] & 0xff) << 8) | (bytes[4 * i + 3] & 0xff);
        }
        image.setRGB(0, 0, width, height, pixels, 0, width);
        return image;
    }
}
