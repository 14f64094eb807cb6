// Stand-in for the maker's GUI framework: the actions plug-ins add to the menus of a kind of component.
package com.garlatec.gof.tree.menu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Action;

public final class MenuRegistry {
	private static final Map<Class<?>, List<Action>> ACTIONS = new ConcurrentHashMap<Class<?>, List<Action>>();

	private MenuRegistry() {
	}

	public static void addActions(Class<?> target, Action[] actions) {
		ACTIONS.computeIfAbsent(target, k -> new ArrayList<Action>()).addAll(Arrays.asList(actions));
	}

	public static List<Action> getActions(Class<?> target) {
		return ACTIONS.getOrDefault(target, new ArrayList<Action>());
	}
}
