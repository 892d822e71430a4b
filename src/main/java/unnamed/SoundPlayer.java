/*
 * Plays MIDI resources through MIDP's Manager and keeps at most one Player per instance. Each play
 * closes the previous player, builds a new one from the resource stream, sets its loop count and
 * starts it. A static flag gates play for every instance at once, while stop and close act on the
 * current player whatever the flag says. Errors from creating or starting a player are printed and
 * then swallowed.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// 声音播放器，播放资源中的midi文件
public final class SoundPlayer
{
    // 声音开关，所有播放器共用
    private static boolean enabled = false;
    // play()播放的声音
    private String sound = null;
    // 当前播放器
    private Player player = null;

    public SoundPlayer(String sound)
    {
        this.sound = sound;
    }

    // 打开或关闭声音
    public final void setEnabled(boolean on)
    {
        // The field is static, so calling this on any instance switches sound for all of them.
        enabled = on;
    }

    // 播放一次本播放器的声音
    public final void play()
    {
        play(sound, 1);
    }

    // 播放声音，loopCount为-1时一直循环，为1时播放一次
    public final void play(String path, int loopCount)
    {
        // 声音关闭时不播放
        if (!enabled) {
            return;
        }
        // Closing first releases the previous player, so two tunes from one instance never
        // overlap.
        close();
        try {
            // A path that starts with "/" is resolved from the classpath root. A missing resource
            // gives a null stream, which createPlayer rejects with an exception that the catch
            // below handles.
            player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
            // The loop count must be set before start; -1 means loop forever.
            player.setLoopCount(loopCount);
            player.start();
        }
        catch (Exception ex) {
            // 没有声音设备时游戏照常运行
            ex.printStackTrace();
        }
    }

    // 停止播放
    public final void stop()
    {
        if (player != null) {
            try {
                // The player is only stopped, not nulled, so calling stop again is harmless and
                // close can still release it later.
                player.stop();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // 释放播放器
    public final void close()
    {
        if (player != null) {
            // Setting the field to null after closing makes a repeated close, or the close inside
            // play, skip the player.
            player.close();
            player = null;
        }
    }
}
