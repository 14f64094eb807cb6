// Stand-in for the maker's GUI framework: the marker of a component shown as a view.
package com.garlatec.gof.app;

public interface ViewComponent {
}
