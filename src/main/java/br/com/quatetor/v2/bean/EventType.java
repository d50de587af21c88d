/*
 * Describes a kind of event: an index, an event code, a description, a type string and three
 * flags. It can be built from the three strings or copied from another instance, and every field
 * stays mutable through setters. equals and hashCode both cover every field plus TAG, so two
 * copies made by the copy constructor compare equal and hash alike until one of them is changed.
 */
package br.com.quatetor.v2.bean;

import java.io.Serializable;
import java.util.Objects;

public class EventType implements Serializable {
    private static final long serialVersionUID = -832685488660900137L;

    /**
     * Derived from getClass(), so once equals has checked that the classes match, this value
     * matches too.
     */
    public final String TAG = getClass().getSimpleName();

    private String indice;
    private String evento;
    private String descricao;
    private String type;

    private boolean deviceExpander8000;
    private boolean sirenSound;
    private boolean multichannelVideoZone;

    /**
     * Copies each field through the getters; a null argument throws NullPointerException at the
     * first getter call. TAG is not copied but recomputed for the new object's class.
     */
    public EventType(EventType eventType) {
        this.indice =                       eventType.getIndice();
        this.evento =                       eventType.getEvento();
        this.descricao =                    eventType.getDescricao();
        this.type =                         eventType.getType();
        this.deviceExpander8000 =           eventType.isDeviceExpander8000();
        this.sirenSound =                   eventType.isSirenSound();
        this.multichannelVideoZone =        eventType.isMultichannelVideoZone();
    }

    /**
     * type stays null and the three flags stay false until their setters are called.
     */
    public EventType(String indice, String evento, String descricao) {
        this.indice = indice;
        this.evento = evento;
        this.descricao = descricao;
    }

    public String getIndice() {
        return indice;
    }

    public void setIndice(String indice) {
        this.indice = indice;
    }

    public String getEvento() {
        return evento;
    }

    public void setEvento(String evento) {
        this.evento = evento;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isDeviceExpander8000() {
        return deviceExpander8000;
    }

    public void setDeviceExpander8000(boolean deviceExpander8000) {
        this.deviceExpander8000 = deviceExpander8000;
    }

    public boolean isSirenSound() {
        return sirenSound;
    }

    public void setSirenSound(boolean sirenSound) {
        this.sirenSound = sirenSound;
    }

    public boolean isMultichannelVideoZone() {
        return multichannelVideoZone;
    }

    public void setMultichannelVideoZone(boolean multichannelVideoZone) {
        this.multichannelVideoZone = multichannelVideoZone;
    }

    @Override
    public boolean equals(Object o) {
        // There is no identity shortcut; an object still equals itself because every field
        // compares equal to itself.
        if (o == null || getClass() != o.getClass()) return false;

        EventType eventType = (EventType) o;

        return  deviceExpander8000 == eventType.deviceExpander8000
                && sirenSound == eventType.sirenSound
                && multichannelVideoZone == eventType.multichannelVideoZone
                && Objects.equals(TAG, eventType.TAG)
                && Objects.equals(indice, eventType.indice)
                && Objects.equals(evento, eventType.evento)
                && Objects.equals(descricao, eventType.descricao)
                && Objects.equals(type, eventType.type);
    }

    @Override
    public int hashCode() {
        // Every hashed field is mutable, so changing one after the object is used in a hash-based
        // set or as a map key changes its hash, and later lookups with that object can miss it.
        return Objects.hash(TAG, indice, evento, descricao, type, deviceExpander8000, sirenSound, multichannelVideoZone);
    }

    @Override
    public String toString() {
        return "EventType{" +
                "TAG='" + TAG + '\'' +
                ", indice='" + indice + '\'' +
                ", evento='" + evento + '\'' +
                ", descricao='" + descricao + '\'' +
                ", type='" + type + '\'' +
                ", deviceExpander8000=" + deviceExpander8000 +
                ", sirenSound=" + sirenSound +
                ", multichannelVideoZone=" + multichannelVideoZone +
                '}';
    }
}
