/*
 * Holds a title and a status string, both set by the constructor and replaceable through setters;
 * it is serializable, and TAG holds the runtime class's simple name.
 */
package br.com.quatetor.v2.bean;

import java.io.Serializable;

public class StatusItem implements Serializable {
	public final String TAG = getClass().getSimpleName();

	String itemTitle;
	String itemStatus;

	public StatusItem(String itemTitle, String itemStatus) {
		this.itemTitle = itemTitle;
		this.itemStatus = itemStatus;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public String getItemStatus() {
		return itemStatus;
	}

	public void setItemStatus(String itemStatus) {
		this.itemStatus = itemStatus;
	}
}
