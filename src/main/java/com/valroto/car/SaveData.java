/*
 * Keeps the player's coins, per-level progress, unlock flags and purchase flags, and stores them
 * as record 1 of a RecordStore named by GameApp. load creates the single instance with defaults,
 * then either reads the record or writes the defaults when the store is empty. Each mutator
 * changes the data and calls save, which opens the store, writes or replaces record 1, and closes
 * it again. The record is one int of coins followed by one byte per entry of levelProgress,
 * achievements and purchased, in that order, so the array lengths set in the constructor fix the
 * format.
 */
package com.valroto.car;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.GameApp;
import unnamed.GameConfig;

/**
 * 存档数据类，负责持久化存储游戏进度、金币和解锁状态。
 * <p>
 * SaveData使用GameApp中配置的记录存储名称进行RMS持久化操作。
 * 采用单例模式，通过静态方法load()获取实例。数据在每次修改后都会
 * 自动保存到RMS存储中。
 * </p>
 */
public final class SaveData
{

  /** 关卡进度等级 */
  private byte[] levelProgress;
  /** 解锁状态 */
  private byte[] achievements;
  /** 商品购买状态 */
  private byte[] purchased;
  /** 金币余额 */
  private int coins;
  /** 记录存储名称 */
  private String storeName;

  /** RMS存储对象 */
  private RecordStore recordStore;

  private static SaveData instance = null;

  /**
   * Returns the field itself, so changes made through it are written at the next save.
   */
  public final byte[] getLevelProgress()
  {
    return levelProgress;
  }

  /**
   * 加载游戏数据，如果不存在则创建新数据。
   *
   * @return SaveData实例
   */
  public static SaveData load()
  {
    if (instance == null)
    {
      SaveData s = new SaveData();
      // The instance is assigned before reading. If reading throws, the fields keep the defaults
      // plus any values already read.
      instance = s;
      s.openStore();
      try
      {
        // An empty store means no saved data, so the defaults are written as the first record,
        // which RMS numbers 1.
        if (s.getRecordStore().getNumRecords() != 0)
        {
          // Fields are read in the same order serialize writes them.
          byte[] record = s.getRecordStore().getRecord(1);
          DataInputStream dis = new DataInputStream(new ByteArrayInputStream(record));
          s.coins = dis.readInt();

          for (int i = 0; i < s.levelProgress.length; i++)
          {
            s.levelProgress[i] = dis.readByte();
          }

          for (int i = 0; i < s.achievements.length; i++)
          {
            s.achievements[i] = dis.readByte();
          }

          for (int i = 0; i < s.purchased.length; i++)
          {
            s.purchased[i] = dis.readByte();
          }
        }
        else
        {
          byte[] data = s.serialize();
          s.getRecordStore().addRecord(data, 0, data.length);
        }
      }
      catch (Exception e)
      {
        // 读取失败时沿用默认数据
      }
      finally
      {
        s.closeStore();
      }
    }

    return instance;
  }

  private byte[] serialize()
  {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();

    DataOutputStream dos = new DataOutputStream(baos);
    try
    {
      dos.writeInt(coins);

      for (int i = 0; i < levelProgress.length; i++)
      {
        dos.writeByte(levelProgress[i]);
      }

      for (int i = 0; i < achievements.length; i++)
      {
        dos.writeByte(achievements[i]);
      }

      for (int i = 0; i < purchased.length; i++)
      {
        dos.writeByte(purchased[i]);
      }

    }
    catch (IOException e)
    {
      // An IOException is only printed, and the bytes written so far are still returned.
      e.printStackTrace();
    }

    return baos.toByteArray();
  }

  /**
   * 保存游戏数据到RMS。
   */
  private void save()
  {
    openStore();
    byte[] data = serialize();
    try
    {
      // The first save into an empty store adds record 1; later saves overwrite it in place.
      if (getRecordStore().getNumRecords() == 0)
      {
        getRecordStore().addRecord(data, 0, data.length);
      }
      else
      {
        getRecordStore().setRecord(1, data, 0, data.length);
      }

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      closeStore();
    }
  }

  /**
   * 打开记录存储。
   */
  private void openStore()
  {
    // A missing name, or one shorter than 2 characters, throws IllegalArgumentException before any
    // store is opened.
    if ( (storeName == null) || (storeName.length() < 2))
    {
      throw new IllegalArgumentException("Rms 库名未设置 或者 库名长度 <2");
    }
    try
    {
      // An already-open store is reused. closeStore clears the field, so the next call opens it
      // again.
      if (recordStore != null)
      {
        return;
      }

      recordStore = RecordStore.openRecordStore(storeName, true);
    }
    catch (RecordStoreNotOpenException e)
    {
      e.printStackTrace();
    }
    catch (RecordStoreException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * 关闭记录存储。
   */
  private void closeStore()
  {
    if (recordStore == null)
    {
      return;
    }
    try
    {
      recordStore.closeRecordStore();
    }
    catch (RecordStoreNotOpenException e)
    {
      e.printStackTrace();
    }
    catch (RecordStoreException e)
    {
      e.printStackTrace();
    }
    // The field is cleared even if closing failed, so the next openStore tries a fresh open.
    recordStore = null;
  }

  /**
   * 获取RMS存储对象。
   *
   * @return RecordStore实例，如果存储未打开则自动打开
   */
  private RecordStore getRecordStore()
  {

    // Reopens when needed, so calls made after closeStore still reach a store.
    if (recordStore == null)
    {
      openStore();
    }

    return recordStore;
  }

  /**
   * 构造函数，初始化默认存档数据和RMS记录存储名称。
   */
  private SaveData()
  {
    // Defaults: level 0 starts open at 1, purchased entry 0 is owned, and the balance is 10000
    // coins.
    levelProgress = new byte[] {
        1, 0, 0, 0, 0, 0, 0, 0, 0};
    achievements = new byte[11];

    purchased = new byte[] {
        1, 0, 0, 0, 0, 0};

    coins = 10000;

    storeName = GameApp.getInstance().getRecordStoreName();

  }

  /**
   * Entries 0..8 are only ever raised, never lowered. A progress above 1 opens the next entry
   * (levels 0..7) if it is still 0. For example, setLevelProgress(2, 3) stores 3 and opens entry 3.
   * The data is saved even when nothing changed.
   */
  public final void setLevelProgress(int level, byte progress)
  {
    if ( (level < levelProgress.length) && (levelProgress[level] < progress))
    {
      levelProgress[level] = progress;
    }

    if ( (progress > 1) && (level < levelProgress.length - 1) && (levelProgress[(level + 1)] == 0))
    {
      levelProgress[(level + 1)] = 1;
    }

    save();
  }

  public final int getCoins()
  {
    return coins;
  }

  public final byte[] getPurchased()
  {
    return purchased;
  }

  /**
   * index must be 0..5, and it also sets achievements[index + 3], so achievements entries 3..8. A
   * balance that goes negative is set to 1.
   */
  public final void purchase(int index)
  {
    purchased[index] = 1;
    coins -= GameConfig.carPrices[index];

    if (coins < 0)
    {
      coins = 1;
    }

    achievements[(index + 3)] = 1;
    save();
  }

  public final byte[] getAchievements()
  {
    return achievements;
  }

  /**
   * Saves only when the flag changes from 0. Repeated calls, such as RaceScreen's speed unlocks on
   * every frame, do not rewrite the store.
   */
  public final void unlock(int index)
  {
    if (achievements[index] == 0)
    {
      achievements[index] = 1;
      save();
    }
  }

  public final void addCoins(int bonus)
  {
    // The balance is capped at 999999999. For example, 999999990 plus 50 stores 999999999.
    if (coins + bonus > 999999999)
    {
      coins = 999999999;
    }
    else
    {
      coins += bonus;
    }
    save();
  }
}
