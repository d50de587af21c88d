package br.com.quatetor.v2.bean;

import java.io.Serializable;

/**
 * Row of the "usuario" table: a panel user's name. Serializable because it travels inside the
 * panel passed between screens.
 */
public class Usuario implements Serializable {

    public final String TAG = getClass().getSimpleName();

    private Integer id;
    private Integer idUsuario;
    private Integer idReceptor;
    private String nome;

    public Usuario() {
    }

    /**
     * id stays null, so the user is inserted on save.
     */
    public Usuario(Integer idUsuario, Integer idReceptor, String nome) {
        this.idUsuario = idUsuario;
        this.idReceptor = idReceptor;
        this.nome = nome;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Integer idUsuario) {
        this.idUsuario = idUsuario;
    }

    public Integer getIdReceptor() {
        return idReceptor;
    }

    public void setIdReceptor(Integer idReceptor) {
        this.idReceptor = idReceptor;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
