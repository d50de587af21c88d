/*
 * Profile record pairing an id with a description and two int values, drawable and
 * btnPerfilDrawable, all mutable. There is no no-argument constructor, so every instance starts
 * from a given id, which may be null.
 */
package br.com.quatetor.v2.bean;

import java.io.Serializable;

public class Perfil implements Serializable {
    public final String TAG = getClass().getSimpleName();
    private static final long serialVersionUID = -5556541246333904476L;

    private Integer id;
    private String descricao;
    private int drawable;
    private int btnPerfilDrawable;

    /**
     * Leaves descricao null and both int values 0.
     */
    public Perfil(Integer id) {
        this.id = id;
    }

    public Perfil(Integer id, String descricao, int drawable, int btnPerfilDrawable) {
        this.id = id;
        this.descricao = descricao;
        this.drawable = drawable;
        this.btnPerfilDrawable = btnPerfilDrawable;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public int getBtnPerfilDrawable() {
        return btnPerfilDrawable;
    }

    public void setBtnPerfilDrawable(int btnPerfilDrawable) {
        this.btnPerfilDrawable = btnPerfilDrawable;
    }
}
