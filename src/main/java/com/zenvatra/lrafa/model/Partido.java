/*
 * Partido stored by ORMLite in the partidos table and mapped from JSON by Jackson, ignoring
 * unknown properties. It refers to a local and a visiting Equipo by id columns, loaded in full
 * when read, and eagerly holds its Evento rows, which are left out of JSON. The goal getters
 * ignore any stored score and recount it from those events each time, so they need a Partido read
 * from the database. compareTo ranks partidos by orden for sorting, and the sync fields mirror
 * those of Evento.
 */
package com.zenvatra.lrafa.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "partidos")
public class Partido implements Comparable<Partido>{

    /**
     * Generated by the database unless supplied; ORMLite reads and writes it through getId and
     * setId.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, useGetSet = true)
    protected Integer id;

    @JsonProperty("estadio")
    @DatabaseField(canBeNull = true)
    protected String estadio;
    @DatabaseField(canBeNull = false, foreignAutoRefresh = true, columnName = "equipoLocalId", foreign = true)
    public Equipo equipoLocal;
    @DatabaseField(canBeNull = false, foreignAutoRefresh = true,columnName = "equipoVisitanteId",  foreign = true)
    public Equipo equipoVisitante;
    @JsonProperty("estado")
    @DatabaseField(canBeNull = false)
    protected int estado;
    @JsonProperty("mensaje")
    @DatabaseField(canBeNull = true)
    protected String mensaje;
    @JsonProperty("fechaHoraInicio")
    @DatabaseField(canBeNull = false)
    protected String fechaHoraInicio;

    @JsonProperty("orden")
    @DatabaseField (canBeNull = true)
    protected Integer orden;

    /**
     * Eager loading fills this collection when the Partido is read; a Partido built with new or by
     * Jackson keeps it null until setEventos.
     */
    @JsonIgnore
    @ForeignCollectionField(eager = true)
    ForeignCollection<Evento> eventos;

    @DatabaseField
    protected boolean isSynchronized;

    @DatabaseField
    protected boolean isForDelete;

    @DatabaseField(defaultValue = "0")
    protected int mobileState;

    @JsonProperty("serverId")
    @DatabaseField
    protected Integer serverId;

    @JsonProperty("equipoLocalGoles")
    @DatabaseField(canBeNull = true)
    protected Integer equipoLocalGoles;

    @JsonProperty("equipoVisitanteGoles")
    @DatabaseField(canBeNull = true)
    protected Integer equipoVisitanteGoles;

    public Partido() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getEstadio() {
        return estadio;
    }

    public void setEstadio(String estadio) {
        this.estadio = estadio;
    }

    public Equipo getEquipoLocal() {
        return equipoLocal;
    }

    public void setEquipoLocal(Equipo equipoLocal) {
        this.equipoLocal = equipoLocal;
    }

    public Equipo getEquipoVisitante() {
        return equipoVisitante;
    }

    public void setEquipoVisitante(Equipo equipoVisitante) {
        this.equipoVisitante = equipoVisitante;
    }

    public Integer getEstado() {
        return estado;
    }

    /**
     * estado is stored as int, so passing null here throws NullPointerException on unboxing.
     */
    public void setEstado(Integer estado) {
        this.estado = estado;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public String getFechaHoraInicio() {
        return fechaHoraInicio;
    }

    public void setFechaHoraInicio(String fechaHoraInicio) {
        this.fechaHoraInicio = fechaHoraInicio;
    }

    public Integer getOrden() {
        return orden;
    }

    public void setOrden(Integer orden) {
        this.orden = orden;
    }

    public ForeignCollection<Evento> getEventos() {
        return eventos;
    }

    public void setEventos(ForeignCollection<Evento> eventos) {
        this.eventos = eventos;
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
     * Overwrites the stored or JSON-supplied score with a fresh count of the local team's tipo 5
     * events not marked for delete, and eventos and equipoLocal must be non-null. For example, two
     * tipo 5 events for the local team, one flagged for delete, plus one tipo 2 event give 1.
     */
    public Integer getEquipoLocalGoles() {

        equipoLocalGoles = 0;

        for(Evento evento: eventos) {
            if(evento.getEquipoId() == equipoLocal.getId() && evento.getTipo() == 5) {
                if(!evento.isForDelete()) {
                    equipoLocalGoles++;
                }

            }
        }

        return equipoLocalGoles;
    }

    public void setEquipoLocalGoles(Integer equipoLocalGoles) {
        this.equipoLocalGoles = equipoLocalGoles;
    }

    /**
     * Counts the visiting team the same way as the local score; a value set through
     * setEquipoVisitanteGoles is replaced on the next call.
     */
    public Integer getEquipoVisitanteGoles() {

        equipoVisitanteGoles = 0;

        for(Evento evento: eventos) {

            if(evento.getEquipoId() == equipoVisitante.getId() && evento.getTipo() == 5) {
                if(!evento.isForDelete()) {
                    equipoVisitanteGoles++;
                }
            }
        }

        return equipoVisitanteGoles;
    }

    public void setEquipoVisitanteGoles(Integer equipoVisitanteGoles) {
        this.equipoVisitanteGoles = equipoVisitanteGoles;
    }

    /**
     * Sorts by orden descending, so higher orden comes first; a non-null orden comes before null,
     * and two null ordenes compare as equal.
     */
    @Override
    public int compareTo(Partido another) {
        // With this orden 3 and another 5 the result is 5.compareTo(3), which is positive, so 3
        // sorts after 5.
        if(getOrden() != null && another.getOrden() != null)
        return another.getOrden().compareTo(getOrden());
        else if(getOrden() != null) {
            // Only this orden is set, so this comes first.
            return -1;
        } else if(another.getOrden() == null) {
            return 0;
        }

        // Reached only when this orden is null and the other is not, so this sorts later.
        return 1;
    }
}
