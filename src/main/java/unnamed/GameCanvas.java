/*
 * A full-screen canvas that runs the game loop and turns key and touch input into bit masks for
 * the current scene. Input callbacks only OR bits into pendingDown and pendingUp under the canvas
 * lock. Once per frame, run moves those bits into pressedKeys and heldKeys, paints, updates the
 * scene, then passes it the held mask (consumeKey) and the new-press mask (onKeyPressed).
 * hideNotify pauses, which stops the music and clears all key state, and a key or touch resumes.
 * stop ends the loop, after which the player is closed and the MIDlet destroyed.
 */
package unnamed;

import com.valroto.car.BaseMenu;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// 游戏画布
public final class GameCanvas extends Canvas implements Runnable
{
    // 本帧新按下的键
    private static int pressedKeys = 0;
    // 每次游戏更新循环扫描时按下并未放开的键
    private static int heldKeys = 0;
    // 下次游戏更新循环时应该按下的键
    private int pendingDown = 0;
    // 下次游戏更新循环时应该释放的键
    private int pendingUp = 0;
    // 游戏场景对象
    private static BaseMenu scene = null;
    // 是否退出游戏
    private static boolean exiting = false;
    /**
     * Told it is destroyed once the loop ends.
     */
    private MIDlet midlet = null;
    // 双缓冲用
    private Image buffer = null;
    private boolean repaintPending = false;
    // 剩余计数，每秒减一
    private static int hintTicks = 0;
    private static int frameCounter = 0;
    /**
     * Time of the last hintTicks decrement, so paint counts it down once per second.
     */
    private static long lastHintTime = 0;
    // 是否暂停
    private boolean paused = false;
    // 提供双缓冲逻辑绘制
    private Graphics bufferGraphics = null;
    // 按键与触屏有无标志
    private static boolean keyEventSeen, pointerEventSeen;
    // 可点击区域：热键，左上角x坐标，左上角y坐标，宽，高
    private int[][] touchRegions = null;
    // 记录当前点击的区域
    private int touchedRegion = -1;

    // 初始化画布
    public GameCanvas(MIDlet midlet)
    {
        this.midlet = midlet;
        // 全屏
        setFullScreenMode(true);
        // 可点的区域
        if (hasPointerEvents()) {
            // Five regions of key, x, y, width and height. They are only created when touch is
            // enabled; without them findTouchRegion returns 0.
            touchRegions = new int[5][5];
        }
        // The offscreen image is used only when both the app setting and isDoubleBuffered are
        // true; otherwise paint draws straight to the screen Graphics.
        if (GameApp.getInstance().useDoubleBuffer() && this.isDoubleBuffered()) {
            buffer = Image.createImage(GameApp.getInstance().getScreenWidth(), GameApp.getInstance().getScreenHeight());
            bufferGraphics = buffer.getGraphics();
        }
    }

    // 运行负责执行动画
    public final void run()
    {
        try {
            long t;
            while (!exiting) {
                t = System.currentTimeMillis();
                // 更新每次扫描用按键状态
                keyEventSeen = false;
                pointerEventSeen = false;
                // The swap uses the same lock as the key and pointer callbacks, so bits that
                // arrive mid-frame wait for the next frame. pressedKeys gets only the new presses;
                // heldKeys adds them and drops released bits.
                synchronized (this) {
                    pressedKeys = pendingDown;
                    heldKeys |= pendingDown;
                    heldKeys &=  ~pendingUp;
                    pendingDown = 0;
                    pendingUp = 0;
                }
                // 更新
                if (scene != null) {
                    // serviceRepaints blocks until paint returns, so the frame is drawn before
                    // scene.update changes state.
                    repaint();
                    serviceRepaints();
                    if (!paused && scene != null) {
                        scene.update();
                    }
                    if (paused) {
                        if (heldKeys != 0) {
                            setPaused(false);
                        }
                    } else {
                        // 处理热键
                        if (heldKeys != 0 && scene.consumeKey(heldKeys)) {
                            pressedKeys = 0;
                        }
                        // 处理按键事件
                        if (pressedKeys != 0) {
                            scene.onKeyPressed(pressedKeys);
                        }
                    }
                }
                // 本帧处理期间有新按键时不休眠
                if (pendingDown == 0 && pendingUp == 0) {
                    // A positive threshold enables a forced gc whenever used heap (total minus
                    // free) exceeds it.
                    if (GameApp.getInstance().getGcThreshold() > 0 && (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory() > GameApp.getInstance().getGcThreshold())) {
                        System.gc();
                    }
                    // The sleep fills the rest of the frame interval: a 50 ms interval after 30 ms
                    // of work sleeps 20 ms. An overrun still sleeps 1 ms.
                    long sleep = GameApp.getInstance().getFrameInterval() - (System.currentTimeMillis() - t);
                    if (sleep > 0) {
                        Thread.sleep(sleep);
                        continue;
                    }
                    Thread.sleep(1);

                }
            }
            // After stop there is a half-second pause, then the player is closed and the MIDlet
            // notified.
            Thread.sleep(500);
            GameApp.getPlayer().close();
            midlet.notifyDestroyed();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 按键事件处理
    protected final synchronized void keyPressed(int keyCode)
    {
        // Callbacks only record bits; run applies them at the start of the next frame.
        pendingDown |= mapKeyCode(keyCode);
    }

    // 按键事件处理
    protected final synchronized void keyRepeated(int keyCode)
    {
        // Repeats go straight into heldKeys and skip pendingDown, so they never count as a new
        // press.
        heldKeys |= mapKeyCode(keyCode);
    }

    // 按键事件处理
    protected final synchronized void keyReleased(int keyCode)
    {
        pendingUp |= mapKeyCode(keyCode);
        // Releasing any key clears every held bit, not just the released one.
        heldKeys = 0;
    }

    // 绘制画面
    public final void paint(Graphics g)
    {
        // Both branches clear to black, set the app font and draw either the pause screen or the
        // scene. The buffered branch then copies the image to the screen at (0,0).
        if (buffer != null) {
            bufferGraphics.setColor(0x000000);
            bufferGraphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            bufferGraphics.setFont(GameApp.getInstance().getFont());
            if (paused) {
                drawPauseScreen(bufferGraphics);
            } else if (scene != null) {
                scene.paint(bufferGraphics);
            }
            if (hintTicks <= 0) {
                g.drawImage(buffer, 0, 0, 0);
            } else {
                // While positive, hintTicks drops by one each time more than a second has passed
                // between paints.
                if (System.currentTimeMillis() - lastHintTime > 1000) {
                    hintTicks--;
                    lastHintTime = System.currentTimeMillis();
                }
                // 绘制双缓冲
                ImageUtil.randomInt(0, 1);
                g.drawImage(buffer, 0, 0, 0);
            }
        } else {
            g.setColor(0x000000);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            g.setFont(GameApp.getInstance().getFont());
            if (paused) {
                drawPauseScreen(g);
            } else if (scene != null) {
                scene.paint(g);
            }
            if (hintTicks > 0) {
                if (System.currentTimeMillis() - lastHintTime > 1000) {
                    hintTicks--;
                    lastHintTime = System.currentTimeMillis();
                }
                ImageUtil.randomInt(0, 1);
                g.translate(0, 0);
            } else
                g.translate(0, 0);
        }
    }

    // 游戏暂停屏
    private void drawPauseScreen(Graphics g)
    {
        g.setColor(0x000000);
        g.fillRect(0, 0, GameApp.getInstance().getScreenWidth(), GameApp.getInstance().getScreenHeight());
        g.setColor(0xFF0000);
        g.setFont(GameApp.getInstance().getFont());
        if (hasPointerEvents()) {
            // 支持触摸屏机型就显示这个
            g.drawString("点击屏幕继续", GameApp.getInstance().getScreenWidth() >> 1, GameApp.getInstance().getScreenHeight()  >> 1, Graphics.TOP | Graphics.HCENTER);
        } else {
            // 否则显示这个
            g.drawString("按任意键继续", GameApp.getInstance().getScreenWidth() >> 1, GameApp.getInstance().getScreenHeight()  >> 1, Graphics.TOP | Graphics.HCENTER);
        }
    }

    // 设置场景
    public static void setScene(BaseMenu s)
    {
        scene = s;
    }

    // 触屏释放
    protected final synchronized void pointerReleased(int x, int y)
    {
        // A touch while paused only resumes play; its position is ignored.
        if (paused) {
            setPaused(false);
            return;
        }
        if (hasPointerEvents() && touchRegions != null) {
            // A release inside a region adds its key to pendingUp, so run clears that bit from
            // heldKeys.
            pendingUp |= findTouchRegion(x, y);
            if (touchedRegion != -1) {
                // 清除本帧按键
                pressedKeys = 0;
            }
        }
    }

    // 结束游戏
    public static void stop()
    {
        exiting = true;
    }

    // 触屏按下
    protected final synchronized void pointerPressed(int x, int y)
    {
        if (paused) {
            setPaused(false);
            return;
        }
        if (hasPointerEvents() && touchRegions != null) {
            // A press inside a region adds its key to pendingDown, and a hit also drops the
            // current frame's new presses.
            pendingDown |= findTouchRegion(x, y);
            if (touchedRegion != -1) {
                // 清除本帧按键
                pressedKeys = 0;
            }
        }
    }

    // 按键处理
    private static int mapKeyCode(int keyCode)
    {
        // Each key maps to one bit. Digits 0..9 map to bits 0..9, with the listed letters sharing
        // them; * and # map to 18 and 19; the KeyCodes game keys map to 10..16, 20 and 21. Unknown
        // codes give 0.
        switch (keyCode) {
        case Canvas.KEY_STAR:
        case 'u':
            return (1 << 18);
        case Canvas.KEY_POUND:
        case 'j':
            return (1 << 19);
        case '0':
        case 'm':
            return (1 << 0);
        case '1':
        case 'r':
            return (1 << 1);
        case '2':
        case 't':
            return (1 << 2);
        case '3':
        case 'y':
            return (1 << 3);
        case '4':
        case 'f':
            return (1 << 4);
        case '5':
        case 'g':
            return (1 << 5);
        case '6':
        case 'h':
            return (1 << 6);
        case '7':
        case 'v':
            return (1 << 7);
        case '8':
        case 'b':
            return (1 << 8);
        case '9':
            return (1 << 9);
        default:
            // 游戏按键
            if (keyCode == KeyCodes.up) {
                return (1 << 10);
            } else if (keyCode == KeyCodes.down) {
                return (1 << 11);
            } else if (keyCode == KeyCodes.left) {
                return (1 << 12);
            } else if (keyCode == KeyCodes.right) {
                return (1 << 13);
            } else if (keyCode == KeyCodes.fire) {
                return (1 << 14);
            } else if (keyCode == KeyCodes.leftSoft) {
                return (1 << 15);
            } else if (keyCode == KeyCodes.rightSoft) {
                return (1 << 16);
            } else if (keyCode == KeyCodes.clear) {
                return (1 << 20);
            } else if (keyCode == KeyCodes.back) {
                return (1 << 21);
            }
            return 0;
        }
    }

    // 添加屏幕切换时触发事件
    protected final void showNotify()
    {
        super.showNotify();
    }

    // 屏幕切换时触发事件
    protected final void hideNotify()
    {
        super.hideNotify();
        // Hiding the canvas pauses and stops the music. showNotify does not resume; only a key or
        // touch does.
        setPaused(true);
    }

    // 是否支持触屏
    public final boolean hasPointerEvents()
    {
        // Touch counts only when the app enables it and the device reports pointer support.
        return GameApp.getInstance().isTouchEnabled() && super.hasPointerEvents();
    }

    // 判断是否需要暂停
    public final void setPaused(boolean newValue)
    {
        // Music changes only on an actual change and only when a scene is set. Resuming plays
        // bg.mid with a count of -1.
        if (paused != newValue) {
            paused = newValue;
            if (scene != null) {
                // 恢复时播放背景音乐，暂停时停止
                if (!paused) {
                    GameApp.getPlayer().play("/bg.mid", -1);
                } else {
                    GameApp.getPlayer().stop();
                }
            }
        }
        // 执行键值清空
        pendingDown = 0;
        pendingUp = 0;
        pressedKeys = 0;
        heldKeys = 0;
    }

    // 返回所点区域对应的热键
    private int findTouchRegion(int x, int y)
    {
        if (touchRegions == null) {
            return 0;
        }
        touchedRegion = -1;
        // Regions are scanned from the last index down, so a later region wins where two overlap,
        // and edges are inclusive. touchedRegion stays -1 when nothing matches.
        for (int i = touchRegions.length - 1; i >= 0; i--) {
            if (x >= touchRegions[i][1] && y >= touchRegions[i][2] && x <= touchRegions[i][1] + touchRegions[i][3] && y <= touchRegions[i][2] + touchRegions[i][4]) {
                touchedRegion = i;
                return touchRegions[i][0];
            }
        }
        return 0;
    }
}
