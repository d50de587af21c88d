/*
 * Pairs a problem id with a description text, both mutable after construction.
 */
package br.com.quatetor.v2.bean;

import java.io.Serializable;

public class Problema implements Serializable {
    public final String TAG = getClass().getSimpleName();
    private static final long serialVersionUID = 3942983571522336873L;

    private Integer idProblema;
    private String problemDescription;

    public Problema(Integer idProblema, String problemDescription) {
        this.idProblema = idProblema;
        this.problemDescription = problemDescription;
    }

    public Problema(String problemDescription) {
        // -1 is autoboxed to an Integer, so an object built from a description alone carries -1
        // rather than null as its id.
        this.idProblema = -1;
        this.problemDescription = problemDescription;
    }


    public Integer getIdProblema() {
        return idProblema;
    }

    public void setIdProblema(Integer idProblema) {
        this.idProblema = idProblema;
    }

    public String getProblemDescription() {
        return problemDescription;
    }

    public void setProblemDescription(String problemDescription) {
        this.problemDescription = problemDescription;
    }
}
