/*
 * Maps TCE.Codigo_UGestora: each row carries a description, a code, a serial, a release flag, a
 * starting year and month, and links to an administration type and a decentralization type.
 * unidadeGestoraAdmList exposes the CodigoUGestoraAdm rows that point back at this one. Setters
 * for descricao, codigoUG, serial, liberada, anoInicial, mesInicial, tipoAdministracao and
 * tipoDescentralizacao also pass the old and new values to the inherited changeSupport; the
 * setters for the id, the list, uuid and mesReferencia only store the value. equals and hashCode
 * depend on idCodUGestora alone.
 */
package br.gov.pi.tce.sagres.entity;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * <p>Classe responsável por manter a relação (tabela) Codigo_UGestora
 *
 */
@Entity
@Table(name = "Codigo_UGestora", schema = "TCE")
public class CodigoUGestora extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Assigned by the database on insert; null on a new instance built with the empty constructor.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CodUGestora", nullable = false)
    private Integer idCodUGestora;
    /**
     * Bean validation rejects null, empty text and more than 80 characters, while the column
     * itself still allows null.
     */
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 80, message = "A descrição deve ter no máximo 80 caracteres.")
    @Column(name = "de_UGestora", length = 80)
    private String descricao;
    @NotEmpty(message = "O código da UG é um campo de preenchimento obrigatório.")
    @Length(max = 6, message = "O código da UG pode ter no máximo 6 caracteres.")
    @Column(name = "nu_UGestora", length = 6)
    private String codigoUG;
    @Length(max = 15, message = "O número serial deve ter no máximo 15 caracteres.")
    @Column(name = "nu_Serial", length = 15)
    private String serial;
    /**
     * Hibernate's numeric_boolean type stores true as 1 and false as 0; a null stays null.
     */
    @Column(name = "st_Situacao", length = 1)
    @org.hibernate.annotations.Type(type = "numeric_boolean")
    private Boolean liberada;
    @Column(name = "dt_anoInicial")
    private Short anoInicial;
    @Column(name = "dt_mesInicial")
    private Short mesInicial;
    @JoinColumn(name = "id_TipoAdministracao", referencedColumnName = "id_TipoAdministracao")
    @ManyToOne
    @ForeignKey(name = "FK_CUG_TIPO_ADM")
    private TipoAdministracao tipoAdministracao;
    @JoinColumn(name = "id_TipoDescentralizacao", referencedColumnName = "id_TipoDescentralizacao")
    @ManyToOne
    @ForeignKey(name = "FK_CUG_TIPO_DESCENTRALIZACAO")
    private TipoDescentralizacao tipoDescentralizacao;
    /**
     * Inverse side of CodigoUGestoraAdm.codigoUnidadeGestora: the foreign key is written from that
     * side, so adding to or removing from this list alone changes nothing in the database.
     */
    @OneToMany(mappedBy = "codigoUnidadeGestora")
    private List<CodigoUGestoraAdm> unidadeGestoraAdmList;
    @Column(name = "UUID", length = 60)
    private String uuid;
    @Column(name = "dt_mesReferencia")
    private Short mesReferencia;

    /**
     * No-argument constructor that JPA uses to instantiate the entity when it loads rows.
     */
    public CodigoUGestora() {
    }

    /**
     * Builds an instance holding only the id, which is enough for equals and hashCode to match a
     * loaded row with the same id.
     */
    public CodigoUGestora(Integer idCodUGestora) {
        this.idCodUGestora = idCodUGestora;
    }

    // <editor-fold defaultstate="collapsed" desc="Seção de Getters e Setters.">
    /**
     * @return the idCodUGestora
     */
    public Integer getIdCodUGestora() {
        return idCodUGestora;
    }

    /**
     * @param idCodUGestora the idCodUGestora to set
     */
    public void setIdCodUGestora(Integer idCodUGestora) {
        this.idCodUGestora = idCodUGestora;
    }

    /**
     * @return the descricao
     */
    public String getDescricao() {
        return descricao;
    }

    /**
     * @param descricao the descricao to set
     */
    public void setDescricao(String descricao) {
        String oldDescricao = this.descricao;
        this.descricao = descricao;
        // Listeners receive the previous description, which is null the first time it is set.
        this.changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
    }

    public void setCodigoUG(String newValue) {
        String oldValue = this.codigoUG;
        this.codigoUG = newValue;
        this.changeSupport.firePropertyChange("codigoUG", oldValue, newValue);
    }

    /**
     * Retorna o código da Unidade Gestora.
     *
     * @return
     */
    public String getCodigoUG() {
        return codigoUG;
    }

    /**
     * @return the serial
     */
    public String getSerial() {
        return serial;
    }

    /**
     * @param newValue the serial to set
     */
    public void setSerial(String newValue) {
        String oldValue = this.serial;
        this.serial = newValue;
        this.changeSupport.firePropertyChange("serial", oldValue, newValue);
    }

    /**
     * @return the liberada
     */
    public Boolean getLiberada() {
        return liberada;
    }

    /**
     * @param newValue the liberada to set
     */
    public void setLiberada(Boolean newValue) {
        Boolean oldValue = this.liberada;
        this.liberada = newValue;
        this.changeSupport.firePropertyChange("liberada", oldValue, newValue);
    }

    /**
     * @return the anoInicial
     */
    public Short getAnoInicial() {
        return anoInicial;
    }

    /**
     * @return the mesInicial
     */
    public Short getMesInicial() {
        return mesInicial;
    }

    /**
     * @param newValue the anoInicial to set
     */
    public void setAnoInicial(Short newValue) {
        Short oldValue = this.anoInicial;
        this.anoInicial = newValue;
        this.changeSupport.firePropertyChange("anoInicial", oldValue, newValue);
    }

    /**
     * @param newValue the mesInicial to set
     */
    public void setMesInicial(Short newValue) {
        Short oldValue = this.mesInicial;
        this.mesInicial = newValue;
        this.changeSupport.firePropertyChange("mesInicial", oldValue, newValue);
    }

    /**
     * @return the tipoAdministracao
     */
    public TipoAdministracao getTipoAdministracao() {
        return tipoAdministracao;
    }

    /**
     * @param tipoAdministracao the tipoAdministracao to set
     */
    public void setTipoAdministracao(TipoAdministracao tipoAdministracao) {
        TipoAdministracao oldTipoAdministracao = this.tipoAdministracao;
        this.tipoAdministracao = tipoAdministracao;
        this.changeSupport.firePropertyChange("tipoAdministracao", oldTipoAdministracao, tipoAdministracao);
    }

    /**
     * @return the tipoDescentralizacao
     */
    public TipoDescentralizacao getTipoDescentralizacao() {
        return tipoDescentralizacao;
    }

    /**
     * @param tipoDescentralizacao the tipoDescentralizacao to set
     */
    public void setTipoDescentralizacao(TipoDescentralizacao tipoDescentralizacao) {
        TipoDescentralizacao oldTipoDescentralizacao = this.tipoDescentralizacao;
        this.tipoDescentralizacao = tipoDescentralizacao;
        this.changeSupport.firePropertyChange("tipoDescentralizacao", oldTipoDescentralizacao, tipoDescentralizacao);
    }

    /**
     * @return the unidadeGestoraAdmList
     */
    public List<CodigoUGestoraAdm> getUnidadeGestoraAdmList() {
        return unidadeGestoraAdmList;
    }

    /**
     * @param unidadeGestoraAdmList the unidadeGestoraAdmList to set
     */
    public void setUnidadeGestoraAdmList(List<CodigoUGestoraAdm> unidadeGestoraAdmList) {
        // Replaces the collection reference without notifying listeners.
        this.unidadeGestoraAdmList = unidadeGestoraAdmList;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * @return the mesReferencia
     */
    public Short getMesReferencia() {
        return mesReferencia;
    }

    /**
     * @param mesReferencia the mesReferencia to set
     */
    public void setMesReferencia(Short mesReferencia) {
        this.mesReferencia = mesReferencia;
    }

    //</editor-fold>
    @Override
    public int hashCode() {
        // The result is the id's own hash, so id 7 gives 7 and a null id gives 0, consistent with
        // equals.
        int hash = 0;
        hash += (getIdCodUGestora() != null ? getIdCodUGestora().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // instanceof also accepts subclasses of CodigoUGestora and returns false for a null
        // argument.
        if (!(object instanceof CodigoUGestora)) {
            return false;
        }
        CodigoUGestora other = (CodigoUGestora) object;
        // Returns false when this id is null and the other is set, or when this id is set and
        // differs; two null ids compare equal.
        if ((this.getIdCodUGestora() == null && other.getIdCodUGestora() != null) || (this.getIdCodUGestora() != null && !this.getIdCodUGestora().equals(other.getIdCodUGestora()))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows the description, so it is null until setDescricao is called.
        return this.getDescricao();
    }
}
