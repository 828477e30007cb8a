/*
 * Holds the state a moving scene entity carries: a ten-entry tile path with per-step speeds, fine
 * coordinates, animation ids, four timed hit-splat slots and a ring of health bars. setPosition
 * resets the path to a single tile and derives fine coordinates from it, while move pushes a new
 * head tile and shifts older entries back. enqueueHit fills the hit-splat slots by expiry cycle
 * and priority. addHealthBar and removeHealthBar both resolve a HealthBarDef through
 * HealthBarDef.cache, decoding from the archive on a miss, before editing the ring.
 */
package unnamed;

public abstract class Actor extends RenderNode {
    int pathLength;
    int fineY;
    boolean moving;
    int runSequence;
    int size;
    int sceneCycle;
    int idleSequence;
    byte hitSplatCursor;
    int forceMoveStartY;
    int walkSequence;
    boolean dead;
  int sequencePathLength;
  int stalledCycles;
  MoveSpeed[] pathSpeeds;
  int[] pathY;
  int[] pathX;
  int turnLeftSequence;
  int walkRightSequence;
  int pendingOrientation;
  int runBackSequence;
  int spotAnimationHeight;
  byte flags;
  int turnCycles;
  String overheadText;
  int spotAnimationCycle;
  int sequenceId;
  int turnRightSequence;
  int fineX;
  int forceMoveStartX;
  int runRightSequence;
  int crawlSequence;
  int crawlBackSequence;
  int orientation;
  int turnRate;
  boolean hidden;
  boolean active;
  IterableRing healthBars;
  int spotAnimId;
  int runLeftSequence;
  int overheadTextColor;
  int overheadTextCycle;
  int walkLeftSequence;
  byte renderFlags;
  int[] hitSplatCycles;
  int[] hitSplatTypes;
  int[] hitSplatValues;
  int[] hitSplatTypes2;
  int[] hitSplatValues2;
  int sequenceFrame;
  int overheadTextEffect;
  int interactingIndex;
  boolean ghosted;
  int lastSeen;
  int forceMoveEndCycle;
  int forceMoveStartCycle;
  int spotAnimationFrameCycle;
  int movementSequence;
  int movementFrame;
  int movementFrameCycle;
  int movementLoopCount;
  int sequence;
  int forceMoveOrientation;
  int sequenceFrameCycle;
  int sequenceDelay;
  int sequenceLoopCount;
  int spotAnimation;
  int defaultHeight;
  int spotAnimationFrame;
  int walkBackSequence;
  int crawlRightSequence;
  int crawlLeftSequence;
  int forceMoveEndX;
  byte secondaryFlag;
  int targetSlot;
  byte specialFlag;
  int targetOrientation;
  int lastAnimFrame;
  int forceMoveEndY;
  boolean instantTurn;

  /**
   * Places a hit in one of four slots. A slot stays live while its hitSplatCycles entry is later
   * than gameCycle. A slot is reused only after it expires, unless every slot is live; then the
   * definition's priority decides which slot is overwritten, or whether the hit is dropped.
   */
  final void enqueueHit(int hitType, int damage, int secondaryType, int secondaryValue, int gameCycle, int hitDelay, int unused) {
    boolean queueClear = true;
    boolean queueFull = true;

    // queueClear ends true when no slot is live and queueFull when all four are live; mixed slots
    // leave both false.
    for (int i = 0; i < 4; ++i) {
      if (this.hitSplatCycles[i] > gameCycle) {
        queueClear = false;
      } else {
        queueFull = false;
      }
    }

    int insertIdx = -1;
    int requestedPriority = -1;
    int insertDelay = 0;
    // A negative hitType skips the lookup and keeps priority -1, so such a hit is dropped when all
    // four slots are live.
    if (hitType >= 0) {
      // The definition's shadow field is read as the priority, and its zoom field as extra cycles
      // added to the expiry.
      ItemDefinition type = HeapNode.getDefinition(hitType, -1598389394);
      requestedPriority = type.shadow;
      insertDelay = type.zoom;
    }

    if (queueFull) {
      if (requestedPriority == -1) {
        return;
      }

      // Any priority other than -1, 0 or 1 leaves insertIdx at 0, so slot 0 is overwritten.
      insertIdx = 0;
      int minExpiry = 0;
      // Priority 0 replaces the slot with the earliest expiry cycle, and priority 1 the slot with
      // the smallest stored value; the strict comparison keeps the lowest index on ties.
      if (requestedPriority == 0) {
        minExpiry = this.hitSplatCycles[0];
      } else if (requestedPriority == 1) {
        minExpiry = this.hitSplatValues[0];
      }

      int i;
      for (i = 1; i < 4; ++i) {
        if (requestedPriority == 0) {
          if (this.hitSplatCycles[i] < minExpiry) {
            insertIdx = i;
            minExpiry = this.hitSplatCycles[i];
          }
        } else if (requestedPriority == 1 && this.hitSplatValues[i] < minExpiry) {
          insertIdx = i;
          minExpiry = this.hitSplatValues[i];
        }
      }

      // Example: stored values 5, 3, 7, 4 pick slot 1 with 3; a damage of 3 is then dropped, while
      // a damage of 4 replaces it.
      if (requestedPriority == 1 && minExpiry >= damage) {
        return;
      }
    } else {
      // With every slot expired, the cursor restarts at slot 0.
      if (queueClear) {
        this.hitSplatCursor = 0;
      }

      // Round-robin scan from hitSplatCursor. The cursor also moves past the slot that is taken, so
      // the next hit starts at the following slot. At least one slot is free here, so the scan
      // always finds one.
      for (int i = 0; i < 4; ++i) {
        byte idx = this.hitSplatCursor;
        this.hitSplatCursor = (byte) ((1 + this.hitSplatCursor) % 4);
        if (this.hitSplatCycles[idx] <= gameCycle) {
          insertIdx = idx;
          break;
        }
      }
    }

    if (insertIdx >= 0) {
      this.hitSplatTypes[insertIdx] = hitType;
      this.hitSplatValues[insertIdx] = damage;
      this.hitSplatTypes2[insertIdx] = secondaryType;
      this.hitSplatValues2[insertIdx] = secondaryValue;
      // Example: gameCycle 100, hitDelay 5 and a definition delay of 30 keep the slot live until
      // cycle 135.
      this.hitSplatCycles[insertIdx] = gameCycle + hitDelay + insertDelay;
    }
  }

  /**
   * Only the two counters are cleared; pathX[0] and pathY[0] keep the newest tile.
   */
  final void resetState(int unused) {
    this.pathLength = 0;
    this.sequencePathLength = 0;
  }

  /**
   * Places the actor on tile (x, y) with an empty path, as after a teleport.
   */
  void setPosition(int x, int y, byte unused) {
    // Only a sequence whose loaded config has animIndexA equal to 1 is cancelled by the jump;
    // other sequences keep playing.
    if (this.sequence != -1 && ConfigLoader.loadConfig(this.sequence, 0).animIndexA == 1) {
      this.sequence = -1;
    }
    this.pathLength = 0;
    this.sequencePathLength = 0;
    this.stalledCycles = 0;
    this.pathX[0] = x;
    this.pathY[0] = y;
    // Fine units are 128 per tile, plus half the footprint to centre the actor: size 1 on tile 3
    // gives 384 + 64 = 448.
    this.fineX = (x << 7) + (this.size << 6);
    this.fineY = (y << 7) + (this.size << 6);
  }

  /**
   * Adds the tile one step from the newest path entry. Direction d moves by (d % 3 - 1, d / 3 -
   * 1) for d below 4 and by ((d + 1) % 3 - 1, (d + 1) / 3 - 1) from 4 on, as QueuedBlock
   * decodes steps. The path keeps its 10 newest entries.
   */
  void move(int direction, MoveSpeed speed) {
    // Skipping cell 4, the (0, 0) step, maps the eight directions onto the eight neighbours;
    // direction 4 becomes cell 5, a step of (+1, 0), and direction 0 gives (-1, -1).
    int cell = direction < 4 ? direction : direction + 1;
    int x = this.pathX[0] + cell % 3 - 1;
    int y = this.pathY[0] + cell / 3 - 1;
    if (this.sequence != -1 && ConfigLoader.loadConfig(this.sequence, 0).animIndexA == 1) {
      this.sequence = -1;
    }
    // pathLength stops at 9, so the shift writes at most index 9 and the oldest entry drops out of
    // the ten-slot arrays.
    if (this.pathLength < 9) {
      ++this.pathLength;
    }
    // The copy runs from the end downward so that each entry is moved before its slot is
    // overwritten.
    for (int i = this.pathLength; i > 0; --i) {
      this.pathX[i] = this.pathX[i - 1];
      this.pathY[i] = this.pathY[i - 1];
      this.pathSpeeds[i] = this.pathSpeeds[i - 1];
    }
    this.pathX[0] = x;
    this.pathY[0] = y;
    this.pathSpeeds[0] = speed;
  }

  boolean isIdle(int state) {
    return false;
  }

  /**
   * Every animation id starts at -1, meaning none. The hit-splat arrays have the four slots and
   * the path arrays the ten entries that the methods above index.
   */
  Actor() {
    this.moving = false;
    this.size = 1;
    this.idleSequence = -1;
    this.turnLeftSequence = -1;
    this.lastAnimFrame = -1;
    this.walkSequence = -1;
    this.walkBackSequence = -1;
    this.walkLeftSequence = -1;
    this.walkRightSequence = -1;
    this.runSequence = -1;
    this.runBackSequence = -1;
    this.runLeftSequence = -1;
    this.runRightSequence = -1;
    this.crawlSequence = -1;
    this.crawlBackSequence = -1;
    this.crawlLeftSequence = -1;
    this.crawlRightSequence = -1;
    this.overheadText = null;
    this.dead = false;
    this.overheadTextCycle = 100;
    this.overheadTextColor = 0;
    this.overheadTextEffect = 0;
    this.hitSplatCursor = 0;
    this.hitSplatTypes = new int[4];
    this.hitSplatValues = new int[4];
    this.hitSplatCycles = new int[4];
    this.hitSplatTypes2 = new int[4];
    this.hitSplatValues2 = new int[4];
    this.healthBars = new IterableRing();
    this.interactingIndex = -1;
    this.ghosted = false;
    this.pendingOrientation = -1;
    this.movementSequence = -1;
    this.movementFrame = 0;
    this.movementFrameCycle = 0;
    this.movementLoopCount = 0;
    this.sequence = -1;
    this.sequenceFrame = 0;
    this.sequenceFrameCycle = 0;
    this.sequenceDelay = 0;
    this.sequenceLoopCount = 0;
    this.spotAnimation = -1;
    this.spotAnimationFrame = 0;
    this.spotAnimationFrameCycle = 0;
    this.spotAnimationHeight = 0;
    this.defaultHeight = 200;
    this.lastSeen = -1;
    this.spotAnimId = -1;
    this.turnCycles = 0;
    this.turnRate = 32;
    this.pathLength = 0;
    this.pathX = new int[10];
    this.pathY = new int[10];
    this.pathSpeeds = new MoveSpeed[10];
    this.stalledCycles = 0;
    this.sequencePathLength = 0;
    this.targetSlot = -1;
  }

  /**
   * On a cache miss this decodes file id of group 33 and caches the result; missing bytes still
   * cache an undecoded default. The loop then expires only the first ring entry holding that same
   * definition object, compared by identity.
   */
  final void removeHealthBar(int id, byte unused) {
    HealthBarDef local = (HealthBarDef) HealthBarDef.cache.get(id);
    HealthBarDef info;
    if (null != local) {
      info = local;
    } else {
      byte[] healthBar = HealthBarDef.definitionArchive.getFileBytes(33, id, (byte) 1);
      local = new HealthBarDef();
      if (null != healthBar) {
        local.decode(new PacketBuffer(healthBar), (byte) 54);
      }

      HealthBarDef.cache.put(local, id);
      info = local;
    }

    for (AnimationIndex anim = (AnimationIndex) this.healthBars.getFirst(); anim != null; anim = (AnimationIndex) this.healthBars.next()) {
      if (anim.def == info) {
        anim.expire();
        return;
      }
    }
  }

  /**
   * Definition lookup matches removeHealthBar: a cache hit is reused, otherwise group 33 is
   * decoded and the result cached.
   */
  final void addHealthBar(int id, int cycle, int duration, int delay, int startWidth, int endWidth, int unused) {
    HealthBarDef local = (HealthBarDef) HealthBarDef.cache.get(id);
    HealthBarDef def;
    if (null != local) {
      def = local;
    } else {
      byte[] healthBar = HealthBarDef.definitionArchive.getFileBytes(33, id, (byte) 1);
      local = new HealthBarDef();
      if (null != healthBar) {
        local.decode(new PacketBuffer(healthBar), (byte) 72);
      }

      HealthBarDef.cache.put(local, id);
      def = local;
    }

    AnimationIndex insertNext = null;
    AnimationIndex toEvict = null;
    int highestPriority = def.priority;
    int animCount = 0;

    // In one pass, an entry with the same id is updated in place and nothing is added. insertNext
    // ends as the last entry whose rank is not above the new one's. toEvict ends as the entry with
    // the highest priority strictly above the new definition's.
    for (AnimationIndex check = (AnimationIndex) this.healthBars.getFirst(); check != null; check = (AnimationIndex) this.healthBars.next()) {
      ++animCount;
      if (check.def.id == def.id) {
        check.update(cycle + delay, startWidth, endWidth, duration, (short) -24757);
        return;
      }

      if (check.def.rank <= def.rank) {
        insertNext = check;
      }

      if (check.def.priority > highestPriority) {
        toEvict = check;
        highestPriority = check.def.priority;
      }
    }

    // A bar is added when fewer than four exist, or when a full ring holds a higher-priority
    // entry, which is expired after the insert; e.g. priorities 2, 5, 3, 1 with a new 4 evict the
    // 5. Otherwise the bar is dropped.
    if (toEvict != null || animCount < 4) {
      AnimationIndex anim = new AnimationIndex(def);
      // With no entry ranked at or below the new one, the bar is appended at the end; otherwise it
      // follows insertNext, keeping the ring in rank order.
      if (null == insertNext) {
        this.healthBars.addLast(anim);
      } else {
        IterableRing.insertAfter(anim, insertNext);
      }

      anim.update(delay + cycle, startWidth, endWidth, duration, (short) -2742);
      if (animCount >= 4) {
        toEvict.expire();
      }
    }
  }

  /**
   * idx must be a valid index into BitBuffer.BIT_MASKS.
   */
  public static int lookupTable(int idx, int unused) {
    return BitBuffer.BIT_MASKS[idx];
  }
}
