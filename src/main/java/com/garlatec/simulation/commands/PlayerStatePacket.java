/*
 * Reports the configured players one group at a time. Each call starts at the cursor, writes that
 * player's group id and name, then emits key and value blocks for the consecutive players that
 * share the group id. The delay counters come from computeDelay, which uses static state shared by
 * every instance: a per-player count map, a shuffled rotation deque and the time of the last
 * rotation, all guarded by the map's lock. Return 2 means the call stopped at a player of another
 * group; 0 means the list ended and the cursor wrapped to 0.
 */
package com.garlatec.simulation.commands;

import com.garlatec.h2a.mgtserver.tools.dummy.DummyPlayer;
import com.garlatec.simulation.DummyEngine;
import com.garlatec.simulation.SimulationTemplates;
import com.garlatec.simulation.dummyfirewall.LogSender2;
import com.garlatec.util.encoding.AttributeBuilder;
import com.garlatec.util.encoding.EncodingException;
import com.garlatec.util.db.ByteSink;

import gnu.trove.TObjectIntHashMap;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

public final class PlayerStatePacket extends BasePacket {
  /**
   * Must stay below the current player list size, since get(cursor) is called on it without a
   * range check.
   */
  private int cursor;
  private final int datatype;
  private final static int headerSize = 12;
  private final static int baseSize = 22;
  private final static int keySize = 60;
  private final static int entrySize = 88;

  private final static TObjectIntHashMap<DummyPlayer> delayCounts = new TObjectIntHashMap<>();
  private final static Deque<DummyPlayer> recentPlayers = new ArrayDeque<>();
  private static long lastRotation;

  public PlayerStatePacket(LogSender2 logSender, int datatype) {
    // Example: five players give 22 + 5*88 = 462 bytes; a null list gives 22.
    super(logSender, headerSize, baseSize + (entrySize * (logSender.getSimulationItem().getConfig().getPlayers() == null ? 0 : logSender.getSimulationItem().getConfig().getPlayers().size())));
    // the header is built again now that the datatype (14 or 15, the type it is created for) is set
    this.datatype = datatype;
    this.header = buildHeader(AttributeBuilder.allocate(headerSize));
    this.cursor = 0;
    this.delay = SimulationTemplates.FREE_SWAP_HEADER.getInterval();
    this.nextSendTime = -1;
  }

  @Override
  protected int readRecord() throws EncodingException {
    if (owner.getSimulationItem().getConfig().isActive()) {
      int result = 0;
      buffer.reset();
      buffer.putTime(1, getPeriod());

      List<DummyPlayer> players = owner.getSimulationItem().getConfig().getPlayers();
      if (players != null) {
        // Only consecutive players are grouped, so players with the same group id separated by
        // another group are reported in separate calls.
        DummyPlayer player = players.get(cursor);
        int groupId = player.getGroupId();
        buffer.put(501, player.getGroupId());
        buffer.put(502, player.getGroupName());

        AttributeBuilder subBuffer = AttributeBuilder.allocate(entrySize * players.size());
        AttributeBuilder keyBuffer = AttributeBuilder.allocate(keySize);
        boolean more = true;
        // Emits consecutive players of the same group; the cursor carries over to the next call
        while (more) {
          keyBuffer.reset();
          keyBuffer.put(504, player.getName());
          keyBuffer.put(505, player.getSource());
          keyBuffer.put(506, player.getTarget());
          subBuffer.put(1, keyBuffer.array(), 0, keyBuffer.size());

          keyBuffer.reset();
          // Both delay counters carry the same value; dmg is below 50 and heal is 0 or 1, so dmg -
          // heal can reach -1.
          long delay = computeDelay(player);
          keyBuffer.putCounter(508, delay);
          keyBuffer.putCounter(509, delay);
          int dmg = DummyEngine.getRandom().nextInt(50);
          int heal = DummyEngine.getRandom().nextInt(2);
          keyBuffer.putCounter(510, dmg);
          keyBuffer.putCounter(511, DummyEngine.getRandom().nextInt(50));
          keyBuffer.putCounter(512, dmg - heal);
          keyBuffer.putCounter(513, heal);
          subBuffer.put(2, keyBuffer.array(), 0, keyBuffer.size());

          cursor++;
          if (cursor == players.size()) {
            more = false;
            result = 0;
            cursor = 0;
          } else {
            player = players.get(cursor);
            if (player.getGroupId() != groupId) {
              more = false;
              result = 2;
            }
          }
        }
        buffer.putNested(507, subBuffer.array(), 0, subBuffer.size());
      }
      currentRecord = ByteSink.concat(new ByteSink(buffer.array(), 0, buffer.size()), header);
      return result;
    } else {
      return 1;
    }
  }

  // The player at the tail of the rotation gets no delay; the head's delay grows by powers of ten
  private static long computeDelay(DummyPlayer player) {
    // Both the map and the deque are static, so this lock serializes all instances.
    synchronized (delayCounts) {
      long result;
      rotateRecent(player);

      if (player.matches(recentPlayers.peekLast())) {
        delayCounts.put(player, 0);
        result = 0;
      } else {
        int count = delayCounts.get(player);
        // A count of 0, left when the player was last at the tail, is replaced by a fresh draw in
        // 0..7; a draw of 0 stays 0.
        if (count == 0) {
          count = DummyEngine.getRandom().nextInt(8);
          delayCounts.put(player, count);
        } else if (player.equals(recentPlayers.peekFirst())) {
          if (count < 10) {
            delayCounts.put(player, ++count);
          }
        }
        // Example: count 3 gives 1000 plus a draw below 100, so 1000..1099; count 0 gives 1..10
        // and count 1 gives 10..19, because both draw below 10.
        result = (long) Math.pow(10, count) + DummyEngine.getRandom().nextInt((int) Math.pow(10, Math.max(count - 1, 1)));
      }
      return result;
    }
  }

  // A new player reshuffles the rotation; every six minutes the head moves to the tail
  private static void rotateRecent(DummyPlayer player) {
    long now = System.currentTimeMillis();
    // An unseen player gets a random count, and the rotation is rebuilt as a shuffle of every
    // known player, so its order restarts whenever a new player appears.
    if (!delayCounts.containsKey(player)) {
      delayCounts.put(player, DummyEngine.getRandom().nextInt(8));
      recentPlayers.clear();
      ArrayList<DummyPlayer> keys = new ArrayList<>(Arrays.asList(delayCounts.keys(new DummyPlayer[delayCounts.size()])));
      Collections.shuffle(keys);
      recentPlayers.addAll(keys);
      lastRotation = now;
    }

    // 6 * 60 * 1000 = 360000; once that much time has passed since the last rotation or rebuild,
    // the head moves to the tail once, so even a long gap gives a single step.
    if (lastRotation <= now - (6 * 60 * 1000)) {
      recentPlayers.addLast(recentPlayers.pollFirst());
      lastRotation = now;
    }
  }

  @Override
  public int getDatatype() {
    return datatype;
  }
}
