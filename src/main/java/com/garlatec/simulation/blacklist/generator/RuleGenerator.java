/*
 * Produces a node's rule records through the TaskQueue base class. canAccept lets only ids 0 to 9
 * through, and createItem encodes each accepted id into one attribute record. A single builder is
 * reset and reused for every record.
 */
package com.garlatec.simulation.blacklist.generator;

import com.garlatec.simulation.SimulatedNode;
import com.garlatec.simulation.commands.TaskQueue;
import com.garlatec.util.encoding.AttributeBuilder;
import com.garlatec.util.encoding.EncodingException;
import com.garlatec.util.timer.Scheduler;

/**
 * Generator 902 of a node: the rules the node reports, one record per rule (rule tag, node key, action).
 */
public class RuleGenerator extends TaskQueue {
  private static final int RULES = 10;

  private final AttributeBuilder ruleBuilder = AttributeBuilder.create(32);

  public RuleGenerator(Scheduler cfg, SimulatedNode node) {
    super(cfg, node);
  }

  @Override
  protected boolean canAccept(int lastId) {
    // With RULES = 10, the last record accepted is the one for lastId 9.
    return lastId < RULES;
  }

  @Override
  protected Object createItem(int lastId) {
    try {
      ruleBuilder.reset();
      // Attribute 20 holds the 1-based rule number, so lastId 0 gives 1.
      ruleBuilder.put(20, lastId + 1);
      ruleBuilder.putLong(1, owner.getNodeDefinition().getKey());
      // Attribute 133 alternates with lastId: even ids give 0 and odd ids give 1.
      ruleBuilder.put(133, lastId % 2);
      return ruleBuilder.encode();
    } catch (EncodingException e) {
      throw new RuntimeException("Failed to generate rule", e);
    }
  }

  @Override
  protected Object transform(Object object) {
    return null;
  }
}
