/*
 * Static drawing helpers: random numbers, image loading with a cache keyed by path, anchored
 * region drawing, numbers drawn from digit strips, and box overlap tests. Drawing goes through
 * drawFrame or drawAnchored. These either let Graphics.drawRegion apply the anchor or, when the
 * app asks for manual anchoring, shift the destination point themselves and draw with anchor 0.
 * loadImage reads plain images directly, or for encrypted resources XORs the bytes after a 4-byte
 * key before decoding. drawNumber splits an integer into digit cells that drawFrames lays out left
 * to right.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 图片控制类，用来实现一些图片的操作
 */
public final class ImageUtil
{

    private static Random random = new Random();

    // 提示消息字体（小号）
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    // 得到一个随机数
    public static int randomInt(int min, int max)
    {
        if (min < 0 || max < 0 || min > max) {
            new IllegalArgumentException();
        }
        if (min == max) {
            return min;
        } else {
            // The result is min..max inclusive, taken from the absolute remainder. randomInt(-2,
            // 2) takes a remainder by 5, giving 0..4 and then -2..2.
            return Math.abs(random.nextInt() % (max - min + 1)) + min;
        }
    }

    // 绘制区域
    public static void drawFrame(Graphics g, Image image, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor)
    {
        // isManualAnchor chooses between resolving the anchor here and passing it to drawRegion.
        if (GameApp.getInstance().isManualAnchor()) {
            drawAnchoredRegion(g, image, x_src, y_src, width, height, transform, x_dest, y_dest, anchor);
        } else {
            g.drawRegion(image, x_src, y_src, width, height, transform, x_dest, y_dest, anchor);
        }
    }

    // 绘制image
    public static void drawAnchored(Graphics g, Image image, int x_dest, int y_dest, int anchor)
    {
        if (GameApp.getInstance().isManualAnchor()) {
            drawAnchoredRegion(g, image, 0, 0, image.getWidth(), image.getHeight(), 0, x_dest, y_dest, anchor);
        } else {
            g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 0, x_dest, y_dest, anchor);
        }
    }

    // 绘制特定区域
    private static void drawAnchoredRegion(Graphics g, Image image, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor)
    {
        // Converts the anchor into a top-left point: HCENTER subtracts half the width, RIGHT the
        // whole width, VCENTER half the height, BOTTOM the whole height. TOP|RIGHT at x 100 with
        // width 30 draws from x 70. Other anchors, TOP|LEFT included, leave the point unchanged.
        switch (anchor) {
        case Graphics.HCENTER | Graphics.VCENTER:
            x_dest -= (width / 2);
            y_dest -= (height / 2);
            break;
        case Graphics.VCENTER | Graphics.LEFT:
            y_dest -= (height / 2);
            break;
        case Graphics.VCENTER | Graphics.RIGHT:
            x_dest -= width;
            y_dest -= (height / 2);
            break;
        case Graphics.TOP | Graphics.HCENTER:
            x_dest -= (width / 2);
            break;
        case Graphics.TOP | Graphics.RIGHT:
            x_dest -= width;
            break;
        case Graphics.BOTTOM | Graphics.HCENTER:
            x_dest -= (width / 2);
            y_dest -= height;
            break;
        case Graphics.BOTTOM | Graphics.LEFT:
            y_dest -= height;
            break;
        case Graphics.BOTTOM | Graphics.RIGHT:
            x_dest -= width;
            y_dest -= height;
            break;
        }
        g.drawRegion(image, x_src, y_src, width, height, transform, x_dest, y_dest, 0);
    }

    // 读取资源文件字节
    private static byte[] readResource(String resourcePath)
    {
        // Reads one byte at a time until -1 and returns the whole resource. A read error becomes a
        // RuntimeException that names the path.
        InputStream inputStream = resourcePath.getClass().getResourceAsStream(resourcePath);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int n;
        while (true) {
            try {
                if ((n = inputStream.read()) < 0) {
                    break;
                }
            }
            catch (IOException ex) {
                throw new RuntimeException("[" + resourcePath + "]没找到" + ex.getMessage());
            }
            byteArrayOutputStream.write(n);
        }
        return byteArrayOutputStream.toByteArray();
    }

    // 最近加载的图片
    private static Image lastImage = null;

    // 读入图片
    public static final Image loadImage(String path)
    {
        return loadImageCached(imageCache, path, GameApp.getInstance().isEncrypted());
    }

    // 图片缓存
    private static final Hashtable imageCache = new Hashtable(2);

    // 缓冲图片
    private static Image loadImageCached(Hashtable cache, String path, boolean isEncry)
    {
        // 返回缓冲
        if ((lastImage = (Image) cache.get(path)) == null) {
            if (isEncry) {
                // 前4字节为异或密钥，其后为加密的图片数据
                byte[] key = readResource(path);
                // The first 4 bytes are copied out as the key, and decoding then works in place on
                // the full array from offset 4.
                byte[] dataImage = new byte[4];
                System.arraycopy(key, 0, dataImage, 0, dataImage.length);
                byte[] dataKey = dataImage;
                int index = 4;
                byte[] dataAll = key;
                int j = dataAll.length - dataKey.length;
                int n = j / dataKey.length;
                int length = j % dataKey.length;
                int j2 = 0;
                int k = 0;
                // Each full 4-byte block after the key is XORed with the key, then any 1..3
                // leftover bytes with its first bytes. Example: 10 data bytes give n = 2 blocks
                // and length = 2 leftovers.
                for (int l = 0; l < n; l++) {
                    for (j2 = 0; j2 < dataKey.length; j2++) {
                        k = l * dataKey.length + j2;
                        dataAll[index + k] = (byte) (dataAll[index + k] ^ dataKey[j2]);
                    }
                }
                if (length > 0) {
                    int lastLength = index + n * dataKey.length;
                    for (int k1 = 0; k1 < length; k1++) {
                        dataAll[lastLength + k1] = (byte) (dataAll[lastLength + k1] ^ dataKey[k1]);
                    }
                }
                // The image is decoded from the bytes after the key. If createImage gives null,
                // the resource is loaded as a plain image instead.
                lastImage = Image.createImage(key, dataImage.length, key.length - dataImage.length);
                cache.put(path, lastImage);
                if (lastImage == null) {
                    try {
                        lastImage = Image.createImage(path);
                    }
                    catch (IOException ex) {
                        System.out.println("找不到文件[" + path + "]");
                    }
                    cache.put(path, lastImage);
                }
            } else {
                // Plain images are cached only on success. A missing file is logged and null is
                // returned, so the next call tries again.
                try {
                    lastImage = Image.createImage(path);
                    cache.put(path, lastImage);
                }
                catch (IOException ex) {
                    System.out.println("找不到文件[" + path + "]");
                }
            }
        }
        return lastImage;
    }

    // 清除缓冲
    public static final void clearCache()
    {
        // Clearing the cache makes the next loadImage of each path read the resource again.
        if (imageCache != null) {
            imageCache.clear();
        }
    }

    // 判断一个标记mask是不是包含标记flag
    public static final boolean hasFlag(int mask, int flag)
    {
        return (mask & flag) != 0;
    }

    // 在屏幕上绘制一张图片
    public static final void drawImageFile(Graphics g, String fileName)
    {
        // Anchor 0 puts the image's top-left at the origin on either drawing path.
        drawAnchored(g, loadImage(fileName), 0, 0, 0);
    }

    // 清除屏幕
    public static final void clearScreen(Graphics g, int color)
    {
        g.setColor(color);
        // The clip is reset to the whole screen first, so the fill covers it even if a smaller
        // clip was set.
        g.setClip(0, 0, GameApp.getInstance().getScreenWidth(), GameApp.getInstance().getScreenHeight());
        g.fillRect(0, 0, GameApp.getInstance().getScreenWidth(), GameApp.getInstance().getScreenHeight());
    }

    // 绘制一些序列帧,字符串框
    public static final void drawFrames(Graphics g, Image img, boolean numberedFromZero, int[] frames, int anchorX, int anchorY, int anchor)
    {
        // The strip holds 10 digit cells, or 11 when the flag is set. Index 10, which drawNumber
        // uses for the sign, has its own cell only with 11; with 10 it wraps to cell 0.
        int charCount = numberedFromZero ? 11 : 10;
        int cellWidth = img.getWidth() / charCount;
        int cellHeight = img.getHeight();
        // Anchor shifts use the total width of all cells: 3 cells of 8 px with HCENTER start 12 px
        // left of anchorX.
        if (hasFlag(anchor, Graphics.HCENTER)) {
            anchorX -= (cellWidth * frames.length >> 1);
        } else if (hasFlag(anchor, Graphics.RIGHT)) {
            anchorX -= cellWidth * frames.length;
        }
        if (hasFlag(anchor, Graphics.BOTTOM)) {
            anchorY -= cellHeight;
        } else if (hasFlag(anchor, Graphics.VCENTER)) {
            anchorY -= cellHeight >> 1;
        }
        int i = 0;
        for (i = 0; i < frames.length; i++) {
            // Frame values are reduced in place, so the caller's array is changed.
            frames[i] = frames[i] % charCount;
            drawFrame(g, img, cellWidth * frames[i], 0, cellWidth, cellHeight, 0, anchorX, anchorY, 0);
            anchorX += cellWidth;
        }
    }

    // 绘制数字
    public static final void drawNumber(Graphics g, Image img, boolean numberedFromZero, int number, int anchorX, int anchorY, int anchor)
    {
        int[] digits = null;
        int n = number;
        // A negative number gets one extra leading cell with index 10 for the sign. Digits are
        // filled from the right with n % 10, so -45 gives [10, 4, 5].
        if (n < 0) {
            n = -n;
            digits = new int[String.valueOf(n).toCharArray().length + 1];
            digits[0] = 10;
            int i = digits.length - 1;
            while (i > 0) {
                digits[i] = n % 10;
                n /= 10;
                i--;
            }
        } else {
            digits = new int[String.valueOf(n).toCharArray().length];
            int i = digits.length - 1;
            while (i >= 0) {
                digits[i] = n % 10;
                n /= 10;
                i--;
            }
        }
        drawFrames(g, img, numberedFromZero, digits, anchorX, anchorY, anchor);
    }

    // 边框检测函数
    public static boolean intersects(int[] bounds1, int[] bounds2)
    {
        if (bounds1 == null || bounds2 == null) {
            return false;
        }
        // Boxes are x, y, width, height. The overlap runs from the larger start to the smaller end
        // on each axis, and touching edges count: [0,0,10,10] and [10,0,5,5] meet at x 10.
        int xmax = Math.max(bounds1[0], bounds2[0]);
        int ymax = Math.max(bounds1[1], bounds2[1]);
        int xmin = Math.min(bounds1[0] + bounds1[2], bounds2[0] + bounds2[2]);
        int ymin = Math.min(bounds1[1] + bounds1[3], bounds2[1] + bounds2[3]);
        return (xmax <= xmin && ymax <= ymin);
    }
}
