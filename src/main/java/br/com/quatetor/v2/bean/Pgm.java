/*
 * Describes one Pgm entry of a receiver: a description, its own number, the receiver id, an
 * enabled flag, a protocol command value and a user flag. The four-argument constructor delegates
 * to the six-argument one with fixed values for the last two fields; id is only set afterwards
 * through setId.
 */
package br.com.quatetor.v2.bean;

import java.io.Serializable;

public class Pgm implements Serializable {
    public final String TAG = getClass().getSimpleName();

    private static final long serialVersionUID = -741114496193359509L;

    private Integer id;
    private String descricao;
    private Integer idPgm;
    private Integer idReceptor;
    private boolean enable;
    private int protocolCommand;
    private boolean userPgm;

    /**
     * Leaves every field null, 0 or false.
     */
    public Pgm() {
    }

    public Pgm(String descricao, Integer idPgm, boolean enable, Integer idReceptor,
               int protocolCommand, boolean userPgm){
        this.descricao = descricao;
        this.idPgm = idPgm;
        this.enable = enable;
        this.idReceptor = idReceptor;
        this.protocolCommand = protocolCommand;
        this.userPgm = userPgm;
    }

    public Pgm(String descricao, Integer idPgm, Integer idReceptor, boolean enable) {
        // Supplies protocolCommand 1 and userPgm true. The parameter order differs between the two
        // constructors: here idReceptor comes before enable, while the six-argument one takes
        // enable first, so they are swapped when passed on.
        this(descricao, idPgm, enable, idReceptor,1, true);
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

    public Integer getIdPgm() {
        return idPgm;
    }

    public void setIdPgm(Integer idPgm) {
        this.idPgm = idPgm;
    }

    public Integer getIdReceptor() {
        return idReceptor;
    }

    public void setIdReceptor(Integer idReceptor) {
        this.idReceptor = idReceptor;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getProtocolCommand() {
        return protocolCommand;
    }

    public void setProtocolCommand(int protocolCommand) {
        this.protocolCommand = protocolCommand;
    }

    public boolean isUserPgm() {
        return userPgm;
    }

    public void setUserPgm(boolean userPgm) {
        this.userPgm = userPgm;
    }
}
