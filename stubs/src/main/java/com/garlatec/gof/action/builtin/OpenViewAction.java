// Stand-in for the maker's GUI framework, on Swing: opens the view registered under an id, in its own window.
package com.garlatec.gof.action.builtin;

import com.garlatec.gof.action.ActionContext;
import com.garlatec.gof.action.BaseAction;
import com.garlatec.gof.info.ViewDescriptor;

import java.awt.Component;
import java.util.function.Consumer;

import javax.swing.JFrame;

public class OpenViewAction extends BaseAction {
	/** How the host shows an opened view (a window of its own by default). */
	public static Consumer<Component> display = view -> {
		JFrame frame = new JFrame(view.getName());
		frame.add(view);
		frame.setSize(640, 300);
		frame.setVisible(true);
	};
	private final int viewId;

	public OpenViewAction(int viewId) {
		super(ViewDescriptor.titleOf(viewId));
		this.viewId = viewId;
	}

	@Override
	public void execute(ActionContext context) {
		ViewDescriptor descriptor = ViewDescriptor.get(viewId);
		if (descriptor == null)
			throw new IllegalStateException("No view " + viewId);
		Component view = descriptor.createView();
		view.setName(ViewDescriptor.titleOf(viewId));
		display.accept(view);
	}
}
