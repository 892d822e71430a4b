package unnamed;

// 精灵基类，保存位置、状态和边界
public abstract class Sprite
{
    // 横坐标
    protected int position = 0;
    // 运动状态
    protected byte state = 0;
    // 边界：x, y, 宽, 高
    protected int[] bounds = null;
    // 起始速度等级
    protected int baseLevel = 0;
}
