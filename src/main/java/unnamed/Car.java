/*
 * Models one racer. reset places it relative to the car ahead. updateStatus and updateAnimation
 * raise its speed level and turn that level into distance steps through advance. paint derives the
 * sprite, screen x and collision bounds from distance, the road piece and the boost state. Cars
 * form a chain through leader: the car with no leader gets a fixed lane y and the boost flame, and
 * the others are placed on their road piece with a side offset. advance marks a car finished once
 * its distance reaches the level cost and takes its finish order from the shared RaceScreen
 * counter.
 */
package unnamed;

import com.valroto.car.GameTables;
import com.valroto.car.RaceScreen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 赛车类
public final class Car extends Sprite implements GameConfig
{
    // 前车，第一辆车没有前车
    private Car leader = null;
    // 当前帧
    private int frame = 0;
    // 速度更新计数器
    private int ticker = 0;
    // 速度等级
    private int level = 0;
    // 做动画状态
    private int animState = -1;
    // 做动画计时器
    private int animTicks = 0;
    // 做动画延迟
    private int animDelay = 0;
    // 加速器
    private int boost = 0;
    // 喷火加速剩余时间
    private int boostTime = 0;
    // 皮肤样式
    private int skin = 0;
    // 车身偏移
    private int tilt = 0;
    // 车身半宽
    private int halfWidth = 0;
    // 已行驶距离
    private int distance = 0;
    // 车道
    private int lane = 0;
    // 左右偏移方向
    private int side = 0;
    // 车类型
    private int type = 0;
    // 顺位
    private int finishOrder = 0;
    // 记录次数
    private int ticks = 0;
    // 最短圈时
    private int minDelta = 0;
    // 上一圈时间
    private int lastTick = 0;
    // 赛道段
    private RoadPiece road = null;
    // 前进步计数
    private int stepCount = 0;
    // 玩家选的车，reset后仍保留
    private int car = 0;

    // 重置赛车状态
    public final void reset(Car prev, int startLevel, int skin, int lane, int type)
    {
        this.type = type;
        this.lane = lane;
        this.leader = prev;
        this.baseLevel = startLevel;
        this.skin = skin;
        // Cleared first, so advance below also moves a car that finished the last race.
        setState((byte) 0);
        // Frame, level, ticks and distance are zeroed before advance, so the leader's distance is
        // the only input to the starting distance.
        frame = 0;
        level = 0;
        ticks = 0;
        distance = 0;
        if (prev == null) {
            // advance(0) leaves distance at 0 and only moves stepCount forward.
            advance(0);
        } else {
            // Turns the leader's screen x back into a world x by adding scrollOffset, the inverse
            // of getPosition.
            setPositionRaw(leader.getPosition() + TrackManager.scrollOffset);
            // stepCount is set to 1 so the next advance bumps it to 2 and applies its step at
            // once. Example: leader distance 10 in lane 2 gives distance 20.
            stepCount = 1;
            advance(leader.distance + (lane * 5));
            // The starting speed level equals the lane number and is assigned directly, without
            // setLevel's 0..9 clamp.
            level = this.lane;
            // side picks paint's horizontal offset: 0 none, 1 left, anything else right. Lane 4
            // gives side 1.
            side = lane % 3;
        }
        // recordTime(0) resets the timing counters and leaves ticks at 1.
        recordTime(0);
        // bounds is dropped so paint allocates a new array; until then getBounds returns null and
        // intersects reports no overlap.
        bounds = null;
        boost = 0;
        boostTime = 0;
        // minDelta is cleared again after recordTime(0), because that call computes delta from the
        // old lastTick and stores it as minDelta.
        minDelta = 0;
    }

    // 设置横坐标
    public final void setPosition(int pos)
    {
        this.position = pos;
    }

    // 设置精灵运动状态
    public final void setState(byte st)
    {
        if (this.state != st) {
            this.state = st;
        }
    }

    // 设置横坐标
    public final void setPositionRaw(int pos)
    {
        this.position = pos;
    }

    // 相对移动
    public final void move(int dx, boolean steered)
    {
        // 如果转向，增加视角转角
        if (steered) {
            // Steering left shows frame 2 and steering right shows frame 0. tilt moves one step
            // per call and is clamped to -5..5. paint sets frame back to 1 after each draw.
            if (dx < 0) {
                frame = 2;
                tilt--;
                if (tilt < -5) {
                    tilt = -5;
                }
            } else if (dx > 0) {
                frame = 0;
                tilt++;
                if (tilt > 5) {
                    tilt = 5;
                }
            }
        }
        position += dx;
        // 边界检查
        if (road != null) {
        	// The road piece gets to adjust the car right after the move.
        	road.resolveCollision(this);
        }
    }

    // 得到玩家位置
    public final int getPosition()
    {
        // Without a road piece the app's default x is used. Otherwise world x becomes screen x by
        // subtracting the scroll offset.
        if (road == null) {
            return GameApp.getInstance().getDefaultX();
        } else {
            return position - TrackManager.scrollOffset;
        }
    }

    // 得到车宽度
    public final int getHalfWidth()
    {
        return halfWidth;
    }

    // 绘制精灵
    public final void paint(Graphics g, boolean isPlayer)
    {
        int carX, carY;
        int carWidth, carHeight;

        if (road == null) {
            return;
        }
        // Collision is resolved before drawing so the position read below reflects
        // resolveCollision.
        road.resolveCollision(this);
        // 获取车辆在赛道上的纵坐标
        carY = getLaneY() - 10;
        int carMood = 0;
        // 计算车辆间距
        if (leader != null) {
            // carMood is the gap to the leader in steps of 4, clamped to 0..4. Example: distance
            // 30 against leader 21 gives 9 / 4 = 2. It selects the sprite and shrinks the side
            // offset.
            carMood = (distance - leader.distance) / 4;
            if (carMood < 0) {
                carMood = 0;
            } else if (carMood > 4) {
                carMood = 4;
            }
        }
        // 加速状态
        if (boostTime > 0 && leader == null) {
            // Only the leaderless car adds 2 while boosting, so its mood is 0 or 2 and picks a
            // different image.
            carMood += 2;
        }
        // 加载赛车皮肤
        Image carImage = ImageUtil.loadImage("/sc/c" + skin + carMood + ".png");
        // 确定车辆宽度,高度
        carWidth = (carImage.getWidth() / 3);
        halfWidth = carWidth / 2;
        carHeight = carImage.getHeight();
        // 计算车辆横坐标
        carX = getPosition();
        if (leader != null) {
            // Cars with a leader are drawn at their road piece's x plus a side offset of (8 -
            // mood) * 5: 40 pixels at mood 0, 20 at mood 4.
            carX = road.getWorldX();
            // 赛车的左右的调整
            if (side == 0) {
                // 不偏移
            } else if (side == 1) {
                // 左
                carX -= (8 - carMood) * 5;
            } else {
                carX += (8 - carMood) * 5;
            }
            // 撞车时抖动
            if (state == 1) {
                // In state 1 the x jitters by up to 2 pixels each frame.
                carX += ImageUtil.randomInt(-2, 2);
            }
        }
        // 确定车辆边界
        if (bounds == null) {
            bounds = new int[4];
        }
        // Bounds are x, y, width, height. The box is half the frame's width and height, centred on
        // carX and starting at carY.
        bounds[2] = carWidth / 2;
        bounds[3] = carHeight / 2;
        bounds[0] = carX - bounds[2] / 2;
        bounds[1] = carY;
        if (animState != -1) {
            // 超过动画时间停止动画
            animTicks++;
            if (animTicks > 2) {
                setAnimState(-1);
            }
        }
        if (animState == 0) {
            if (isPlayer) {
                ImageUtil.drawAnchored(g, ImageUtil.loadImage("/sc/zhuang0.png"), carX - carWidth / 4, carY, Graphics.TOP | Graphics.RIGHT);
            }
            // Both animation states drop the speed level by one every two counted frames.
            // animDelay is not reset between animations, so the count carries over.
            animDelay++;
            if (animDelay >= 2) {
                animDelay = 0;
                setLevel(level - 1);
            }
        }
        // 撞车效果
        else if (animState == 1) {
            animDelay++;
            if (animDelay >= 2) {
                animDelay = 0;
                setLevel(level - 1);
            }
            // 撞击效果隔帧绘制
            if (isPlayer) {
                Image zjImg = ImageUtil.loadImage("/sc/zhuang1.png");
                // animTicks is 1 or 2 here, so the hit image is drawn on the second frame only.
                if (animTicks % 2 == 0) {
                    ImageUtil.drawAnchored(g, zjImg, carX + carWidth / 4, carY, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        // 绘制车辆
        if (isPlayer) {
            // Only the player's car sprite and flames are drawn; for other cars this method only
            // updates position and bounds.
            ImageUtil.drawFrame(g, carImage, carWidth * frame, 0, carWidth, carHeight, 0, carX, carY, Graphics.TOP | Graphics.HCENTER);
            // 喷火效果
            if (boostTime > 0) {
                ImageUtil.drawAnchored(g, ImageUtil.loadImage("/sc/penhuo.png"), carX - carWidth / 4, carY + carHeight - 5, Graphics.TOP | Graphics.HCENTER);
                ImageUtil.drawAnchored(g, ImageUtil.loadImage("/sc/penhuo.png"), carX + carWidth / 4, carY + carHeight - 5, Graphics.TOP | Graphics.HCENTER);
            }
        }
        // 复原车身
        frame = 1;
        // carX becomes world x again by adding scrollOffset, so getPosition next returns the x
        // just drawn, including the side offset and jitter.
        position = TrackManager.scrollOffset + carX;
    }

    // 得到纵坐标
    public final int getLaneY()
    {
        if (leader == null) {
            // Subtraction binds before the shift, so pieceCount 60 gives (10 << 1) + 228 = 248.
            return (TrackManager.pieceCount - 50 << 1) + 228;
        } else {
            if (road != null) {
                return road.getScreenY();
            } else {
                return 0;
            }
        }
    }
    
    // 设置所在赛道段
    public final void setRoad(RoadPiece road)
    {
        this.road = road;
    }

    // 玩家更新函数
    public final void updateAnimation()
    {
        // State 0 freezes the car, and reset sets that state.
        if (state == 0) {
            return;
        }
        // 非加速状态下积累加速值
        if (boostTime == 0 && boost < 100) {
            boost += level / 10;
        }
        // 前车加速时本车有机会后退
        if (leader != null && leader.boostTime > 0 && ImageUtil.randomInt(0, 1) == 1) {
            // While the leader is boosting, this car has about a one-in-two chance per call to
            // take a step back, which advance applies at once.
            advance(-1);
        }
        // 经过时间不能循环太快
        ticker++;
        // levelParams[level][0] is how many calls pass between moves, and [1] is how many forward
        // steps are then taken. advance applies a positive step only on every second call, so 4
        // steps add 2 to distance.
        if (ticker >= levelParams[level][0]) {
            ticker = 0;
        } else {
            return;
        }
        // 确定步长
        int stepTicks = levelParams[level][1];
        // 按照不同速度的步长重复循环
        while (stepTicks-- > 0) {
            advance(1);
        }
    }

    // 更新状态，速度，加速值等
    public final void updateStatus()
    {
        // 加速状态中消耗加速值
        if (boostTime > 0) {
            // While boosting, each call spends one unit of boostTime and 20 boost, floored at 0.
            // Otherwise boost refills by 5 and is capped at 100, so from this method alone an
            // empty bar fills in 20 calls.
            boostTime--;
            // 加速器降低
            boost -= 20;
            if (boost < 0) {
                boost = 0;
            }
        } else {
            boost += 5;
        }
        // 限制加速器范围0,100
        if (boost > 100) {
            boost = 100;
        }
        // 非第一辆车
        if (leader != null) {
            // A car with a leader steps back when ra < 5 + 10 * lane, which is 25 of the 101
            // values for lane 2. Otherwise it climbs one level, up to baseLevel + 7.
            int ra = ImageUtil.randomInt(0, 100);
            // 电脑车有机会后退
            if (ra < 5 + 10 * lane) {
                advance(-1); // 后退一步
            } else if (level < baseLevel + 7) {
                setLevel(level + 1); 
            }
        }
        // 处理第一辆车
        else {
            // 第一辆车可进行加速攻击
            if (boostTime > 0) {
                // The leaderless car climbs toward baseLevel + 6, or + 7 while boosting. setLevel
                // still caps the level at 9.
                if (level < baseLevel + 7) {
                    setLevel(level + 1);
                }
            } else if (level < baseLevel + 6) {
                setLevel(level + 1);
            }
        }
    }

    // 返回边界
    public final int[] getBounds()
    {
        return bounds;
    }

    // 设置动画状态
    public final void setAnimState(int state)
    {
        // A new animation starts only when none is running, and -1 always cancels. animTicks
        // restarts; animDelay does not.
        if (animState == -1 || state == -1) {
            animState = state;
            animTicks = 0;
        }
    }

    // 得到车速等级
    public final int getLevel()
    {
        return level;
    }

    // 设置车速等级
    public final void setLevel(int level)
    {
        // Clamps to 0..9, the range updateAnimation uses to index levelParams.
        if (level < 0) {
            level = 0;
        } else if (level > 9) {
            level = 9;
        }
        this.level = level;
    }

    // 得到当前加速值
    public final int getBoost()
    {
        return boost;
    }

    // 得到车身偏移
    public final int getTilt()
    {
        return tilt;
    }

    // 加速攻击
    public final void activateBoost()
    {
        // Only an exactly full bar triggers. The level jumps to baseLevel + 7 (clamped to 9), and
        // the boost lasts five updateStatus calls.
        if (boost != 100) {
            return;
        }
        setLevel(baseLevel + 7);
        boost = 0;
        boostTime = 5;
    }

    // 得到加速剩余时间
    public final int getBoostTime()
    {
        return boostTime;
    }

    // 记录时间
    public final void recordTime(int tick)
    {
        // delta is the gap since the previous recorded tick, and minDelta keeps the smallest, with
        // 0 meaning unset. After reset, recording 100 then 180 gives minDelta 80 and ticks 3.
        int delta = tick - lastTick;
        if (tick == 0) {
            ticks = 0;
            minDelta = 0;
            lastTick = 0;
        }
        if (minDelta > delta || minDelta == 0) {
            minDelta = delta;
        }
        lastTick = tick;
        ticks++;
    }

    // 返回记录次数
    public final int getTicks()
    {
        // Clamps the stored count to levelStats[type][1] when read, so extra recordTime calls
        // don't raise the reported count.
        if (ticks > GameTables.levelStats[type][1]) {
            ticks = GameTables.levelStats[type][1];
        }
        return ticks;
    }

    // 返回最短圈时
    public final int getMinDelta()
    {
        return minDelta;
    }

    // 返回已行驶距离
    public final int getDistance()
    {
        return distance;
    }

    // 更新车辆距离
    public final void advance(int d)
    {
        // A finished car with a leader stops moving; a finished car without one keeps adding
        // distance.
        if (state == 2 && leader != null) {
            return;
        }
        // Zero and positive steps apply on every second call and negative steps apply at once.
        // Each applied step resets the counter, and distance is floored at 0.
        stepCount++;
        if (stepCount == 2 || d < 0) {
            stepCount = 0;
            distance += d;
            if (distance < 0) {
                distance = 0;
            }
            // 达到赛段长度
            if (state != 2 && distance >= GameTables.getLevelCost(type)) {
                // finishOrder takes the current counter and then increments it, so the first
                // finisher gets its starting value. Only the first crossing counts.
                state = 2;
                finishOrder = RaceScreen.finishedCount++;
            }
        }
    }

    // 得到名次
    public final int getFinishOrder()
    {
        return finishOrder;
    }
    
    // 返回赛道类型
    public final int getType()
    {
        return type;
    }

    // 设置玩家选的车
    public final void setCar(int car)
    {
        this.car = car;
    }

    // 返回玩家选的车，用作起始等级、皮肤和车辆参数的行号
    public final int getCar()
    {
        return car;
    }
}
