/*
 * Abstract base for menu screens. It shows a message banner over the tiled road background and
 * draws soft-key icons in the bottom corners. showMessage lays out the text and stores a type,
 * paintMenu draws only while that type is non-negative, and hideMessage sets it back to -1 and
 * clears the text. paintButtons takes icons by index from a vertical strip image and swaps the two
 * sides in left-handed mode.
 */
package com.valroto.car;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.GameApp;
import unnamed.ImageUtil;
import unnamed.SplashScreen;
import unnamed.TextBox;

/**
 * 基础菜单类 - 提供面板/侧边按钮/文本显示。
 *
 * <p>子类继承此类可快速搭建菜单界面。
 * 使用TextBox管理文本显示。
 * 支持左右侧手布局切换。
 */
public abstract class BaseMenu extends SplashScreen
{
  /** 缓存的屏幕宽度 */
  protected int screenWidth = GameApp.getInstance().getWidth();
  /** 缓存的屏幕高度 */
  protected int screenHeight = GameApp.getInstance().getHeight();
  /** 游戏应用配置单例 */
  protected GameApp settings = GameApp.getInstance();
  /** 文本显示面板 */
  public TextBox textPanel = new TextBox();
  /** 菜单模式 */
  protected byte mode = 0;

  /**
   * 显示带文字标签的消息菜单。
   * @param message 消息文本
   * @param type 消息类型
   */
  protected final void showMessage(String message, int type)
  {
    // The width is the screen width minus 20 and the height is the banner height minus 30. This
    // fits the 10-pixel offset at which paintMenu places the text inside the banner.
    textPanel.setText(message, settings.getFont(), 0, 0, this.screenWidth - 20, ImageUtil.loadImage("/banner.png").getHeight() - 30, 0);
    textPanel.setStyle(2);
    textPanel.setTextColor(0);
    // Any non-negative type makes paintMenu draw the message. Type 1 shows only icon 0; every
    // other type shows icons 3 and 4.
    this.messageType = type;
  }

  /**
   * -1 means no message is shown; hideMessage restores it.
   */
  private int messageType = -1;

  protected final void paintMenu(Graphics g)
  {
    if (this.messageType >= 0)
    {
      GameTables.drawRoad(g);
      // The banner's top is the screen height minus the banner and button-background heights, so
      // the banner sits directly above the buttons.
      int y = (this.screenHeight - ImageUtil.loadImage("/banner.png").getHeight()) - ImageUtil.loadImage("/bt.png").getHeight();
      ImageUtil.drawAnchored(g, ImageUtil.loadImage("/banner.png"), settings
                             .getCenterX(), y, Graphics.TOP | Graphics.HCENTER);
      textPanel.setTextColor(16777215);
      textPanel.setPosition(10, y + 10);
      textPanel.paint(g);
      if (this.messageType == 1)
      {
        paintButtons(g, (byte) 0, (byte) -1);
      }
      else
      {
        paintButtons(g, (byte) 3, (byte) 4);
      }
    }
  }

  public final int getMessageType()
  {
    return this.messageType;
  }

  public final void hideMessage()
  {
    this.messageType = -1;
    textPanel.clear();
  }

  public final void paintButtons(Graphics g, byte leftIdx, byte rightIdx)
  {
    Image icons = ImageUtil.loadImage("/bu.png");
    int iconWidth = icons.getWidth();
    // bu.png holds 13 icons of equal height stacked vertically. Index n starts at
    // y = n * iconHeight.
    int iconHeight = icons.getHeight() / 13;
    // In left-handed mode the two indices trade corners, so a -1 (no button) moves to the other
    // side too.
    if (settings.isLeftHanded())
    {
      int swap = leftIdx;
      leftIdx = rightIdx;
      rightIdx = (byte) swap;
    }
    Image btnBg = ImageUtil.loadImage("/bt.png");
    // border centres the icon horizontally in the button background. by is the distance from the
    // screen bottom to the icon's top, which centres the icon vertically. For example, a 40x40
    // background and a 20x20 icon give border 10 and by 30, so the icon spans 30..10 pixels above
    // the bottom.
    int border = (btnBg.getWidth() - iconWidth) / 2;
    int by = (btnBg.getHeight() - iconHeight) / 2 + iconHeight;
    if (leftIdx != -1)
    {
      // 左侧按钮背景
      ImageUtil.drawAnchored(g, btnBg, 0, this.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
      // 左侧按钮图标
      ImageUtil.drawFrame(g, icons, 0, leftIdx * iconHeight, iconWidth, iconHeight, Sprite.TRANS_NONE, border, this.screenHeight - by, Graphics.TOP | Graphics.LEFT);
    }
    if (rightIdx != -1)
    {
      // 右侧按钮背景
      ImageUtil.drawAnchored(g, btnBg, this.screenWidth, this.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
      // 右侧按钮图标
      ImageUtil.drawFrame(g, icons, 0, rightIdx * iconHeight, iconWidth, iconHeight, Sprite.TRANS_NONE, this.screenWidth - border - iconWidth, this.screenHeight - by, Graphics.TOP | Graphics.LEFT);
    }
  }

  public abstract void update();

  public abstract void paint(Graphics g);

  public abstract void onKeyPressed(int code);

  public abstract boolean consumeKey(int code);
}
