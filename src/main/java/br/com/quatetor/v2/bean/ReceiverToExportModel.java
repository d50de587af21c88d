/*
 * Wraps one Receptor with a selected flag that starts false, so each receiver in a list can be
 * marked selected or not.
 */
package br.com.quatetor.v2.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure.
 */
public class ReceiverToExportModel implements Serializable {

    private Receptor receiver;
    private boolean selected;

    public ReceiverToExportModel(Receptor receiver) {
        this.receiver = receiver;
    }

    public Receptor getReceiver() {
        return receiver;
    }

    public void setReceiver(Receptor receiver) {
        this.receiver = receiver;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
