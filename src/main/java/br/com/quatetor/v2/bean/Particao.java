/*
 * Describes one partition of a receiver: its number, description, a user-partition char, an
 * arm-stay flag, a status string and the owning receiver id. The constructors set only number,
 * description and char, plus optionally the flag; id, status and receiver id are filled later
 * through setters.
 */
package br.com.quatetor.v2.bean;

import java.io.Serializable;

public class Particao implements Serializable {
    public final String TAG = getClass().getSimpleName();
    private static final long serialVersionUID = 7290498079920725414L;
    
    private Integer id;
    /**
     * Primitive int, so it reads 0 when unset, unlike id and idReceptor, which stay null.
     */
    private int idParticao;
    private String descricao;
    /**
     * Holds the char value 0 when built with the no-argument constructor.
     */
    private char userPartition;
    private boolean armStayEnbled;
    /**
     * Set only through setPartitionStatus; no constructor assigns it.
     */
    private String partitionStatus;
    private Integer idReceptor;


    public Particao(){
    }

    /**
     * armStayEnbled stays false with this constructor.
     */
    public Particao (int idParticao, String descricao, char userPartition) {
        this.idParticao = idParticao;
        this.descricao = descricao;
        this.userPartition = userPartition;
    }

    public Particao (int idParticao, String descricao, char userPartition, boolean armStayEnbled) {
        this.idParticao = idParticao;
        this.descricao = descricao;
        this.userPartition = userPartition;
        this.armStayEnbled = armStayEnbled;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public int getIdParticao() {
        return idParticao;
    }

    public void setIdParticao(int idParticao) {
        this.idParticao = idParticao;
    }

    public char getUserPartition() {
        return userPartition;
    }

    public void setUserPartition(char userPartition) {
        this.userPartition = userPartition;
    }

    public boolean isArmStayEnbled() {
        return armStayEnbled;
    }

    public void setArmStayEnbled(boolean armStayEnbled) {
        this.armStayEnbled = armStayEnbled;
    }

    public String getPartitionStatus() {
        return partitionStatus;
    }

    public void setPartitionStatus(String partitionStatus) {
        this.partitionStatus = partitionStatus;
    }

    public Integer getIdReceptor () {
        return idReceptor;
    }

    public void setIdReceptor (Integer idReceptor) {
        this.idReceptor = idReceptor;
    }

    public Integer getId () {
        return id;
    }

    public void setId (Integer id) {
        this.id = id;
    }
}
