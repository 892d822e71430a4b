/*
 * Holds the raw codes that the phone keys send; the fields are public and not final, so any code
 * can reassign them for another handset.
 */
package unnamed;

// 手机按键码，取值为模拟器默认机型发送的键码
public final class KeyCodes
{
    public static int up = -1;
    public static int down = -2;
    public static int left = -3;
    public static int right = -4;
    public static int fire = -5;
    public static int leftSoft = -6;
    public static int rightSoft = -7;
    public static int clear = -8;
    // 模拟器没有返回键，取一个其他键不用的键码
    public static int back = -11;
}
