/*
 * Stores one user's search table layout, an ordered list of columns and a number of rows per page,
 * tied to a username. copyState takes over the layout of another configuration and leaves the
 * username alone.
 */
package com.melvetor.ren.domain.configuration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WebUserConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<WebUserConfigurationColumn> arrangedColumns = new ArrayList<>();
	private long id;
	private int rowsPerSearchPage;
	private String username;

	public List<WebUserConfigurationColumn> getArrangedColumns() {
		return arrangedColumns;
	}

	public void setArrangedColumns(List<WebUserConfigurationColumn> arrangedColumns) {
		this.arrangedColumns = arrangedColumns;
	}

	public int getRowsPerSearchPage() {
		return rowsPerSearchPage;
	}

	public void setRowsPerSearchPage(int rowsPerSearchPage) {
		this.rowsPerSearchPage = rowsPerSearchPage;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Takes over the settings of another configuration (not its user): the columns and the rows
	 * per page.
	 */
	public void copyState(WebUserConfiguration other) {
		// Clearing and refilling keeps this object's own list instance, so anyone holding the list
		// from getArrangedColumns sees the change. The column objects become shared with other,
		// not copied. Both other and its column list must be non-null.
		this.arrangedColumns.clear();
		this.arrangedColumns.addAll(other.getArrangedColumns());
		this.rowsPerSearchPage = other.getRowsPerSearchPage();
	}
}
