// Stand-in for the maker's GUI framework: the cell renderer class for the values of a class.
package com.garlatec.gof.view.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RendererRegistry {
	private static final Map<Class<?>, Class<?>> RENDERERS = new ConcurrentHashMap<Class<?>, Class<?>>();

	private RendererRegistry() {
	}

	public static void registerRenderer(Class<?> valueClass, Class<?> rendererClass) {
		RENDERERS.put(valueClass, rendererClass);
	}

	public static Class<?> getRenderer(Class<?> valueClass) {
		return RENDERERS.get(valueClass);
	}
}
