// Stand-in for the maker's GUI framework: a view the host can open by id (registered when described),
// with its title from the loaded resource bundles ("T_<id>").
package com.garlatec.gof.info;

import java.awt.Component;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ViewDescriptor {
	private static final Map<Integer, ViewDescriptor> VIEWS = new ConcurrentHashMap<Integer, ViewDescriptor>();
	private static final List<ResourceBundle> RESOURCES = new CopyOnWriteArrayList<ResourceBundle>();
	private final int id;
	private final String name;
	private final Class<?> viewClass;

	public ViewDescriptor(int id, String name, Class<?> viewClass, Class<?> context) {
		this.id = id;
		this.name = name;
		this.viewClass = viewClass;
		VIEWS.put(id, this);
	}

	public static ViewDescriptor get(int id) {
		return VIEWS.get(id);
	}

	/** The host's part: a resource bundle of a plug-in. */
	public static void addResources(ResourceBundle bundle) {
		RESOURCES.add(bundle);
	}

	public static String titleOf(int id) {
		for (ResourceBundle b : RESOURCES) {
			try {
				return b.getString("T_" + id);
			} catch (MissingResourceException e) {
				// next bundle
			}
		}
		ViewDescriptor d = VIEWS.get(id);
		return d != null ? d.name : "View " + id;
	}

	public Component createView() {
		try {
			return (Component) viewClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create view " + name, e);
		}
	}
}
