/*
 * Serializable model of one zone tied to a receptor. It holds ids, a description, an integer
 * status, four char flags, list and cursor positions, checked/enabled/stay flags and a list of
 * StatusItem, all set and read through plain accessors. Equality and hashing use idZona alone, so
 * two instances with the same idZona but different receptors or descriptions are equal and share
 * one slot in a HashSet or HashMap.
 */
package br.com.quatetor.v2.bean;

import java.io.Serializable;
import java.util.List;

public class Zona implements Serializable
{

    /**
     * Fixed serial id: changing it makes previously serialized Zona objects fail to deserialize.
     */
    private static final long serialVersionUID = 7868292953838777135L;

    /**
     * Status codes 0 to 4; setStatus accepts any int and nothing in this class checks that status
     * holds one of these values.
     */
    public static final int ID_ANULADA = 0;
    public static final int ID_ABERTA = 1;
    public static final int ID_FECHADA = 2;
    public static final int ID_DISPARADA = 3;
    public static final int ID_STAY = 4;
    /**
     * Not static and not transient, so this string is written out as part of each serialized Zona.
     */
    public final String TAG = getClass().getSimpleName();

    private Integer id;
    private Integer idZona;
    private Integer idReceptor;
    private String descricao;
    /**
     * Primitive int defaults to 0, which equals ID_ANULADA, so a freshly built Zona reads as that
     * status until setStatus is called.
     */
    private int status;

    /**
     * These chars default to the zero character until their setters run.
     */
    private char userZones;
    private char zoneOpen;
    private char zoneAlarm;
    private char zoneBypass;

    private int position;
    private int currentCursorPosition;

    private boolean zoneStay;

    private boolean checked;

    private boolean enabled;

    /**
     * Package-private with no initializer: getZoneStatusList returns null until setZoneStatusList
     * is called, and the setter keeps the caller's list reference rather than a copy.
     */
    List<StatusItem> zoneStatusList;


    /**
     * Leaves every field at its default: Integer ids and descricao null, status 0, booleans false.
     */
    public Zona()
    {

    }

    public boolean isChecked()
    {
        return checked;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    public List<StatusItem> getZoneStatusList()
    {
        return zoneStatusList;
    }

    public void setZoneStatusList(List<StatusItem> zoneStatusList)
    {
        this.zoneStatusList = zoneStatusList;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isZoneStay()
    {
        return zoneStay;
    }

    public void setZoneStay(boolean zoneStay)
    {
        this.zoneStay = zoneStay;
    }

    /**
     * Sets only the zone, receptor and description; id stays null.
     */
    public Zona(Integer idZona, Integer idReceptor, String descricao)
    {
        super();
        this.idZona = idZona;
        this.idReceptor = idReceptor;
        this.descricao = descricao;
    }

    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public Integer getIdZona()
    {
        return idZona;
    }

    public void setIdZona(Integer idZona)
    {
        this.idZona = idZona;
    }

    public Integer getIdReceptor()
    {
        return idReceptor;
    }

    public void setIdReceptor(Integer idReceptor)
    {
        this.idReceptor = idReceptor;
    }

    public String getDescricao()
    {
        return descricao;
    }

    public void setDescricao(String descricao)
    {
        this.descricao = descricao;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public char getUserZones()
    {
        return userZones;
    }

    public void setUserZones(char userZones)
    {
        this.userZones = userZones;
    }

    public char getZoneOpen()
    {
        return zoneOpen;
    }

    public void setZoneOpen(char zoneOpen)
    {
        this.zoneOpen = zoneOpen;
    }

    public char getZoneAlarm()
    {
        return zoneAlarm;
    }

    public void setZoneAlarm(char zoneAlarm)
    {
        this.zoneAlarm = zoneAlarm;
    }

    public char getZoneBypass()
    {
        return zoneBypass;
    }

    public void setZoneBypass(char zoneBypass)
    {
        this.zoneBypass = zoneBypass;
    }

    /**
     * Prints only the ids and description; status, the char flags, positions and booleans are left
     * out.
     */
    @Override
    public String toString()
    {
        return "Zona [id=" + id + ", idZona=" + idZona + ", idReceptor="
                + idReceptor + ", descricao=" + descricao + "]";
    }

    /**
     * Hash depends only on idZona, matching equals: a null idZona gives 31 * 1 + 0 = 31, and
     * idZona 5 gives 31 + 5 = 36.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((idZona == null) ? 0 : idZona.hashCode());
        return result;
    }

    /**
     * Uses getClass rather than instanceof, so a subclass instance is never equal to a plain Zona;
     * two zones whose idZona are both null are equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Zona other = (Zona) obj;
        if (idZona == null)
        {
            if (other.idZona != null)
                return false;
        } else if (!idZona.equals(other.idZona))
            return false;
        return true;
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public int getCurrentCursorPosition()
    {
        return currentCursorPosition;
    }

    public void setCurrentCursorPosition(int currentCursorPosition)
    {
        this.currentCursorPosition = currentCursorPosition;
    }

    /**
     * Static accessor that returns the serialVersionUID constant.
     */
    public static long getSerialversionuid()
    {
        return serialVersionUID;
    }
}
