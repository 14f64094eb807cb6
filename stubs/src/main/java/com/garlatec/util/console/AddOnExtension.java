// Stand-in for the maker's platform console extension (com.garlatec.util.console.AddOnExtension): a named
// group of add-on handlers; the console hands a typed line to the first handler that matches it.
package com.garlatec.util.console;

import java.util.ArrayList;
import com.garlatec.util.command.CommandLine;

import java.util.List;

public class AddOnExtension {
	private final String name;
	private final String description;
	private final List<AddOnHandler> handlers = new ArrayList<AddOnHandler>();

	public AddOnExtension(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public void addHandler(AddOnHandler handler) {
		handlers.add(handler);
	}

	/** The first matching handler's answer, or null when none matches. */
	public Object execute(List<String> words) throws Exception {
		for (AddOnHandler h : handlers) {
			if (h.isMatch(words))
				return h.execute(new CommandLine(words));
		}
		return null;
	}
}
