// Stand-in for the maker's GUI framework, on Swing: the panel of a view.
package com.garlatec.gof.view;

import javax.swing.JPanel;

public class ViewPanel extends JPanel {
}
