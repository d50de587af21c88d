/*
 * Holds one bus device record: a database-style id, the device's own id on the bus, the receiver
 * it belongs to and a name, with value equality over all four. equals and hashCode read the same
 * four fields, so two records match only when every one agrees, nulls included. Two records that
 * differ only in id are therefore unequal.
 */
package br.com.quatetor.v2.bean;

import java.io.Serializable;
import java.util.Objects;

public class DispositivosBarramento implements Serializable {
    /**
     * Computed per instance from the runtime class, so a subclass reports its own simple name; as
     * a non-transient instance field it is also written into the serialized form.
     */
    public final String TAG = getClass().getSimpleName();
    /**
     * Fixed so that serialized objects keep loading after class changes that leave the layout
     * compatible; getSerialVersionUID exposes the same value.
     */
    private static final long serialVersionUID = 2810185806614896802L;

    private Integer id;
    private Integer idDispositivoBarramento;
    private Integer idReceptor;
    private String nome;

    public DispositivosBarramento() {
    }

    /**
     * id stays null until setId is called, and that null takes part in equals and hashCode like
     * any other value.
     */
    public DispositivosBarramento(Integer idDispositivoBarramento, Integer idReceptor, String nome) {
        this.idDispositivoBarramento = idDispositivoBarramento;
        this.idReceptor = idReceptor;
        this.nome = nome;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getidDispositivoBarramento() {
        return idDispositivoBarramento;
    }

    public void setIdDispositivoBarramento(Integer idDispositivoBarramento) {
        this.idDispositivoBarramento = idDispositivoBarramento;
    }

    public Integer getIdReceptor() {
        return idReceptor;
    }

    public void setIdReceptor(Integer idReceptor) {
        this.idReceptor = idReceptor;
    }

    public String getNome () {
        return nome;
    }

    public void setNome(String nome) {
        this.nome  = nome;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DispositivosBarramento that = (DispositivosBarramento) o;

        if (!Objects.equals(id, that.id)) return false;
        if (!Objects.equals(idDispositivoBarramento, that.idDispositivoBarramento)) return false;
        if (!Objects.equals(idReceptor, that.idReceptor)) return false;
        return (Objects.equals(nome, that.nome));
    }

    @Override
    public int hashCode() {
        // Each null field counts as 0 before the next step multiplies by 31; with id=1 and the
        // rest null the result goes 1, 31, 961, 29791.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (idDispositivoBarramento != null ? idDispositivoBarramento.hashCode() : 0);
        result = 31 * result + (idReceptor != null ? idReceptor.hashCode() : 0);
        result = 31 * result + (nome != null ? nome.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Dispositivos[id=" + id + ", id_Dispositivo_Barramento=" + idDispositivoBarramento + ", id_Receptor=" + idReceptor + ", nome='" + nome + "']";
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
