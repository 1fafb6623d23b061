/*
 * Event of a Partido, stored by ORMLite in the eventos table and read from JSON by Jackson, which
 * skips unknown properties. Each event points to its Partido through the partidoId column, and
 * when read from the database that Partido is loaded in full. The isSynchronized, isForDelete,
 * mobileState and serverId fields record its state against the server copy. compareTo orders
 * events by etapa, then minuto, and Partido counts events of tipo 5 in its goal getters.
 */
package com.zenvatra.lrafa.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zenvatra.lrafa.utils.TextUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "eventos")
public class Evento implements Comparable<Evento> {

    /**
     * The database generates the id unless one is supplied, which allowGeneratedIdInsert permits;
     * ORMLite reads and writes it through getId and setId.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, useGetSet = true)
    protected Integer id;
    @JsonProperty("equipoId")
    @DatabaseField(canBeNull=false)
    protected int equipoId;
    @JsonProperty("minuto")
    @DatabaseField(canBeNull = true)
    protected Integer minuto;
    @JsonProperty("etapa")
    @DatabaseField(canBeNull = true)
    protected String etapa;
    @JsonProperty("descripcion")
    @DatabaseField(canBeNull=false)
    protected String descripcion;
    /**
     * Filled from the JSON property tipoId.
     */
    @JsonProperty("tipoId")
    @DatabaseField(canBeNull=false)
    protected int tipo;
    @DatabaseField(canBeNull = false, foreign = true, columnName = "partidoId", foreignAutoRefresh=true)
    protected Partido partido;

    @DatabaseField
    protected boolean isSynchronized;

    @DatabaseField
    protected boolean isForDelete;

    /**
     * Rows created without a value get 0 in the mobileState column.
     */
    @DatabaseField(defaultValue = "0")
    protected int mobileState;

    @JsonProperty("serverId")
    @DatabaseField
    protected Integer serverId;

    public Evento() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getEquipoId() {
        return equipoId;
    }

    public void setEquipoId(int equipoId) {
        this.equipoId = equipoId;
    }

    public Integer getMinuto() {
        return minuto;
    }

    public void setMinuto(Integer minuto) {
        this.minuto = minuto;
    }

    public String getEtapa() {
        return etapa;
    }

    public void setEtapa(String etapa) {
        this.etapa = etapa;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public Partido getPartido() {
        return partido;
    }

    public void setPartido(Partido partido) {
        this.partido = partido;
    }

    /**
     * Returns if this designated object has been saved to the
     * servers.
     */
    public boolean isSynchronized() {
        return isSynchronized;
    }

    /**
     * Sets this object as updated in the servers.
     */
    public void setSynchronized(boolean isSynchronized) {
        this.isSynchronized = isSynchronized;
    }

    public boolean isForDelete() {
        return isForDelete;
    }

    public void setForDelete(boolean isForDelete) {
        this.isForDelete = isForDelete;
    }

    public int getMobileState() {
        return mobileState;
    }

    public void setMobileState(int mobileState) {
        this.mobileState = mobileState;
    }

    public Integer getServerId() {
        return serverId;
    }

    public void setServerId(Integer serverId) {
        this.serverId = serverId;
    }

    /**
     * Orders by etapa, with "1T" before any other value and an empty etapa after all, then by
     * minuto, a null minuto first.
     */
    @Override
    public int compareTo(Evento another) {
        // An empty etapa sorts after any non-empty one and ties with another empty one; a
        // non-empty etapa facing an empty one reaches the -1 branch below.
        if(TextUtils.isEmpty(getEtapa())) {
            return TextUtils.isEmpty(another.getEtapa()) ? 0 : 1;
        } else {
            if (getEtapa().equalsIgnoreCase(another.getEtapa())) {
                // Equal minutos, including both null, tie; otherwise a null on the other side or a
                // larger own minuto sorts this later, so 1T minute 30 comes after 1T minute 12,
                // and a null own minuto comes first.
                if(getMinuto() == null ? another.getMinuto() == null : getMinuto().equals(another.getMinuto())) {
                    return 0;
                } else  if(another.getMinuto() == null || (getMinuto() != null && getMinuto() > another.getMinuto())) {
                    return 1;
                } else {
                    return -1;
                }
            } else {
                // Etapas are compared ignoring case, so 1t counts as 1T.
                if(getEtapa().equalsIgnoreCase("1T") || TextUtils.isEmpty(another.getEtapa())) {
                    return -1;
                } else if(another.getEtapa().equalsIgnoreCase("1T")) {
                    return 1;
                } else {
                    // Other etapas fall back to case-insensitive text order, so 2T comes before ET
                    // because '2' sorts before 'E'.
                    return getEtapa().compareToIgnoreCase(another.getEtapa());
                }
            }
        }
    }
}
