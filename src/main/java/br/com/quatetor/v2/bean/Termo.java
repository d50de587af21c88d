/*
 * Serializable holder for three nullable Integer values, a row id, a start-selection value and a
 * current state value, with plain getters and setters and a toString that prints all three.
 */
package br.com.quatetor.v2.bean;

import java.io.Serializable;

public class Termo implements Serializable{

	/**
	 * Instance field, not static, holding the runtime simple class name, so a subclass instance
	 * reports its own name; each Integer field below starts as null until its setter is called.
	 */
	public final String TAG = getClass().getSimpleName();

	private Integer id;
	private Integer seleciounouTermoInicio;
	private Integer estadoAtualTermo;

	public Integer getSeleciounouTermoInicio() {
		return seleciounouTermoInicio;
	}
	public void setSeleciounouTermoInicio(Integer seleciounouTermoInicio) {
		this.seleciounouTermoInicio = seleciounouTermoInicio;
	}
	public Integer getEstadoAtualTermo() {
		return estadoAtualTermo;
	}
	public void setEstadoAtualTermo(Integer estadoAtualTermo) {
		this.estadoAtualTermo = estadoAtualTermo;
	}
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
	@Override
	public String toString() {
		return "Termo{" +
				"id=" + id +
				", seleciounouTermoInicio=" + seleciounouTermoInicio +
				", estadoAtualTermo=" + estadoAtualTermo +
				'}';
	}
}
