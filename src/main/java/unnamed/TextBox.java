/*
 * Breaks a string into lines that fit a pixel width, then paints as many of them as the height
 * allows, starting at firstLine. setText must be called before painting or scrolling, because it
 * sets the font, line height and lines and resets the scroll. The scroll methods move firstLine
 * one line at a time, within 0 to the line count minus one page. Painting can draw a shadow one
 * pixel down and right before each line.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// 文本框：按宽度断行，按高度分页显示，可上下滚动
public final class TextBox
{
    // 断好的行
    private Vector lines = new Vector();
    // 显示的第一行
    private int firstLine = 0;
    private Font font = Font.getDefaultFont();
    private int x = 0;
    private int y = 0;
    private int width = 0;
    private int height = 0;
    // 行高：字高加行距
    private int lineHeight = 1;
    // 样式0无阴影，其他样式在文字右下方画阴影
    private int style = 0;
    // 对齐2居中，其他左对齐
    private int alignment = 0;
    private int textColor = 0;
    private int shadowColor = 0;

    // 设置文字和显示区域，lineGap为行距
    public final void setText(String text, Font font, int x, int y, int width, int height, int lineGap)
    {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // lineHeight must stay positive, because pageLines divides by it.
        lineHeight = font.getHeight() + lineGap;
        lines.removeAllElements();
        firstLine = 0;
        int start = 0;
        // A newline ends the line and is dropped. Otherwise the width of start..i, including
        // character i, is measured; if it exceeds the width, the line ends before i and i starts
        // the next one. For example, if three characters fit, the check at i=3 fails, the first
        // three characters are added and start becomes 3.
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                lines.addElement(text.substring(start, i));
                start = i + 1;
            } else if (i > start && font.substringWidth(text, start, i - start + 1) > width) {
                // 中文没有空格，任意两个字之间都可以断行
                lines.addElement(text.substring(start, i));
                start = i;
            }
        }
        // The remaining text is always added, so empty text gives one empty line and a trailing
        // newline gives a trailing empty line.
        lines.addElement(text.substring(start));
    }

    public final void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public final void setStyle(int style)
    {
        this.style = style;
    }

    public final void setTextColor(int color)
    {
        textColor = color;
    }

    public final void setShadowColor(int color)
    {
        shadowColor = color;
    }

    public final void setAlignment(int alignment)
    {
        this.alignment = alignment;
    }

    // 一页能显示的行数
    private int pageLines()
    {
        // Integer division drops any partial line: a height of 2h with lineHeight h gives 2 lines
        // per page.
        return height / lineHeight;
    }

    // 绘制当前页
    public final void paint(Graphics g)
    {
        g.setFont(font);
        int anchor = Graphics.TOP | Graphics.LEFT;
        int lx = x;
        // Centred text anchors at the horizontal middle of the box instead of its left edge.
        if (alignment == 2) {
            anchor = Graphics.TOP | Graphics.HCENTER;
            lx = x + width / 2;
        }
        // Clamping to the line count lets the last page show fewer lines than a full page.
        int end = Math.min(lines.size(), firstLine + pageLines());
        for (int i = firstLine; i < end; i++) {
            String line = (String) lines.elementAt(i);
            int ly = y + (i - firstLine) * lineHeight;
            // The shadow is drawn before the text, so the text covers it.
            if (style != 0) {
                g.setColor(shadowColor);
                g.drawString(line, lx + 1, ly + 1, anchor);
            }
            g.setColor(textColor);
            g.drawString(line, lx, ly, anchor);
        }
    }

    // 清空文字
    public final void clear()
    {
        lines.removeAllElements();
        // Resetting firstLine here keeps the scroll checks consistent with an empty list.
        firstLine = 0;
    }

    // 回到第一行
    public final void reset()
    {
        firstLine = 0;
    }

    public final void scrollUp()
    {
        if (canScrollUp()) {
            firstLine--;
        }
    }

    public final void scrollDown()
    {
        if (canScrollDown()) {
            firstLine++;
        }
    }

    public final boolean canScrollUp()
    {
        return firstLine > 0;
    }

    public final boolean canScrollDown()
    {
        // This is true while some line lies below the page. With 4 lines and 2 per page, firstLine
        // 0 gives true and firstLine 2 gives false.
        return firstLine + pageLines() < lines.size();
    }
}
