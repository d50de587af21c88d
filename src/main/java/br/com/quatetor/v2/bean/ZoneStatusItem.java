package br.com.quatetor.v2.bean;

import java.io.Serializable;

/**
 * Serializable pair of title and status strings. TAG is a non-static, non-transient field, so it
 * is serialized along with them.
 */
public class ZoneStatusItem implements Serializable {
	public final String TAG = getClass().getSimpleName();

	String itenTitle;
	String itenStatus;

	public ZoneStatusItem(String itenTitle, String itenStatus) {
		this.itenTitle = itenTitle;
		this.itenStatus = itenStatus;
	}

	public String getItenTitle() {
		return itenTitle;
	}

	public void setItenTitle(String itenTitle) {
		this.itenTitle = itenTitle;
	}

	public String getItenStatus() {
		return itenStatus;
	}

	public void setItenStatus(String itenStatus) {
		this.itenStatus = itenStatus;
	}
}
