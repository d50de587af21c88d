/*
 * Plain bean with an Integer id and five string fields. Each field has a getter and a setter with
 * no checks, so any of them may be null.
 */
package br.com.quatetor.v2.bean;

import java.io.Serializable;

/**
 * Row of the "parceiro" table: the partner shown on the login screen. Serializable because it is
 * passed as the "partner" extra.
 */
public class Parceiro implements Serializable {

    /**
     * TAG is an instance field that is neither static nor transient, so Java serialization writes
     * it along with the partner. The class declares no serialVersionUID, so the default one
     * derived from the class is used.
     */
    public final String TAG = getClass().getSimpleName();

    private Integer id;
    private String nome;
    private String email;
    private String telefone;
    private String site;
    private String pathImagem;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getPathImagem() {
        return pathImagem;
    }

    public void setPathImagem(String pathImagem) {
        this.pathImagem = pathImagem;
    }
}
