/*
 * Keeps the game's settings in one lazily created instance: screen size, frame interval, help and
 * contact text, record-store name, screen mode and font. It also holds one static SoundPlayer for
 * background music, which exists before any instance does. Setters store values as given, with no
 * checks, and getters return them; the centre coordinates are the only derived values. The sound
 * switch, playback and stopping all go to that shared player, and its on/off flag is static in
 * SoundPlayer, so the switch reaches every SoundPlayer.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

// 游戏配置单例：GameMidlet设置，其余类读取
public final class GameApp
{
    /**
     * Stays null until the first getInstance call, which creates the object.
     */
    private static GameApp instance = null;
    // 背景音乐播放器
    private static final SoundPlayer player = new SoundPlayer("/bg.mid");
    // 屏幕宽高
    private int width = 0;
    private int height = 0;
    private boolean fullScreen = false;
    // 每帧间隔(毫秒)
    private int frameInterval = 0;
    private boolean showHints = false;
    private int hintDuration = 0;
    private String helpText = "";
    // 关于界面显示的联系方式
    private String contactInfo = "";
    // 记录存储名称
    private String appKey = null;
    private int screenMode = 0;
    /**
     * Keeps the platform default font until setFont replaces it; a null passed to setFont is
     * stored as it is.
     */
    private Font font = Font.getDefaultFont();
    // 没有设置方法的配置保持默认值
    private int defaultX = 0;
    private int gcThreshold = 0;
    private MIDlet midlet = null;
    private boolean moreGames = false;
    private boolean encrypted = false;
    private boolean leftHanded = false;
    private boolean manualAnchor = false;
    private boolean softKeySwapped = false;
    private boolean touchEnabled = false;
    private boolean doubleBuffer = false;

    // 得到单例
    public static GameApp getInstance()
    {
        // The first caller creates the instance, and every later call returns that same object.
        if (instance == null) {
            instance = new GameApp();
        }
        return instance;
    }

    // 得到背景音乐播放器
    public static SoundPlayer getPlayer()
    {
        return player;
    }

    public final void setWidth(int width)
    {
        this.width = width;
    }

    public final void setHeight(int height)
    {
        this.height = height;
    }

    public final void setFullScreen(boolean fullScreen)
    {
        this.fullScreen = fullScreen;
    }

    // 声音开关
    public final void setSoundEnabled(boolean on)
    {
        // This only flips the flag, so music that is already playing keeps going until stopMusic;
        // while the flag is off, later play calls return at once.
        player.setEnabled(on);
    }

    // 每帧间隔(毫秒)
    public final void setFrameRate(int interval)
    {
        this.frameInterval = interval;
    }

    public final void setShowHints(boolean showHints)
    {
        this.showHints = showHints;
    }

    public final void setHintDuration(int hintDuration)
    {
        this.hintDuration = hintDuration;
    }

    public final void setHelpText(String helpText)
    {
        this.helpText = helpText;
    }

    public final void setContactInfo(String contactInfo)
    {
        this.contactInfo = contactInfo;
    }

    // 应用标识，同时作为记录存储名称
    public final void setAppKey(String appKey)
    {
        // This value starts as null; the tests delete the record store under this same name to
        // simulate a first run.
        this.appKey = appKey;
    }

    public final void setScreenMode(int screenMode)
    {
        this.screenMode = screenMode;
    }

    public final void setFont(Font font)
    {
        this.font = font;
    }

    public final int getWidth()
    {
        return width;
    }

    public final int getHeight()
    {
        return height;
    }

    /**
     * This returns the same field as getWidth, because no separate screen size is stored.
     */
    public final int getScreenWidth()
    {
        return width;
    }

    public final int getScreenHeight()
    {
        return height;
    }

    public final int getCenterX()
    {
        // Shifting right halves the value and rounds down for non-negative widths: 240 gives 120,
        // and 241 also gives 120.
        return width >> 1;
    }

    public final int getCenterY()
    {
        return height >> 1;
    }

    public final int getDefaultX()
    {
        return defaultX;
    }

    public final Font getFont()
    {
        return font;
    }

    public final int getFrameInterval()
    {
        return frameInterval;
    }

    public final int getGcThreshold()
    {
        return gcThreshold;
    }

    public final String getHelpText()
    {
        return helpText;
    }

    // 关于界面显示联系方式
    public final String getAboutText()
    {
        return contactInfo;
    }

    public final String getRecordStoreName()
    {
        return appKey;
    }

    public final MIDlet getMidlet()
    {
        return midlet;
    }

    public final boolean hasMoreGames()
    {
        return moreGames;
    }

    public final boolean isEncrypted()
    {
        return encrypted;
    }

    public final boolean isLeftHanded()
    {
        return leftHanded;
    }

    public final boolean isManualAnchor()
    {
        return manualAnchor;
    }

    public final boolean isSoftKeySwapped()
    {
        return softKeySwapped;
    }

    public final boolean isTouchEnabled()
    {
        return touchEnabled;
    }

    public final boolean useDoubleBuffer()
    {
        return doubleBuffer;
    }

    // 播放背景音乐，loop为-1时循环
    public final void playMusic(String path, int loop)
    {
        // The loop count goes to the MIDP player: -1 loops forever and 1 plays once. Nothing plays
        // while sound is switched off.
        player.play(path, loop);
    }

    public final void stopMusic()
    {
        // This stops the player without closing it; the player is released by the next play or by
        // close.
        player.stop();
    }
}
