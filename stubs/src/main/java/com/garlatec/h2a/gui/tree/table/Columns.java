// Stand-in for the management client's node tables: the common columns.
package com.garlatec.h2a.gui.tree.table;

public interface Columns {
	Column NAME = new Column("Name");
	Column STATUS = new Column("Status");
	Column ENABLED = new Column("Enabled");
	Column CREATED = new Column("Created");
	Column EXPIRES = new Column("Expires");
}
