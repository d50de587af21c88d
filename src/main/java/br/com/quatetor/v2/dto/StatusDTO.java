/*
 * Serializable holder for a list of status strings; the list starts empty and can be replaced
 * whole through the setter.
 */
package br.com.quatetor.v2.dto;

import java.io.Serializable;
import java.util.ArrayList;

public class StatusDTO implements Serializable {
	
	private static final long serialVersionUID = 4290679251624607774L;
	private ArrayList<String> listaStatus = new ArrayList<>();

	public StatusDTO() {
	}

	public ArrayList<String> getListaStatus() {
		return listaStatus;
	}
	public void setListaStatus(ArrayList<String> listaStatus) {
		this.listaStatus = listaStatus;
	}
}
