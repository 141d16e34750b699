/*
 * Maps TCE.Codigo_UGestoraAdm; each row is tied to one CodigoUGestora through a required, lazily
 * loaded many-to-one link, and that parent's unidadeGestoraAdmList is the inverse view of the
 * link. It holds a description, its own code, a status flag and a separate code string in
 * nu_UGestora, all required by bean validation. Its setters only store values and send no change
 * events. equals and hashCode rest on idCodUGestoraAdm alone.
 */
package br.gov.pi.tce.sagres.entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * <p>
 * Classe que mapeia a tabela/seção Código da Unidade Gestora Administrativa (CodigoUGestoraAdm)
 */

@Entity
@Table(name = "Codigo_UGestoraAdm", schema = "TCE")
public class CodigoUGestoraAdm extends EntityTCE implements Serializable{
        
    private static final long serialVersionUID = 1L;
    
    /**
     * Assigned by the database on insert, so it is null until the row is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CodUGestoraAdm", nullable = false)
    private Integer idCodUGestoraAdm;
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 80, message = "A descrição deve ter no máximo 80 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_CodUGestoraAdm", nullable = false, length = 80)
    private String descricao;
    @NotEmpty(message="O código da Unidade Gestora é um campo de preenchimento obrigatório.")
    @Length(max = 6, message = "O código da Unidade Gestora deve ter no máximo 6 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_CodUGestoraAdm", nullable = false, length = 6)
    private String numeroUGAdm;
    @NotNull(message = "O estado da Unidade Gestora é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "st_CodUGestoraAdm", nullable = false, length = 1)
    private Boolean status;    
    /**
     * Owning side of the link: this field is what writes id_CodUGestora, and being lazy the getter
     * can return a proxy that needs an open persistence context to read.
     */
    @NotNull(message = "A Unidade Gestora responsável é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodUGestora", referencedColumnName = "id_CodUGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name="FK_UGA_COD_UGESTORA")
    private CodigoUGestora codigoUnidadeGestora;
    /**
     * Stored in its own column and set through setCodUg; nothing here keeps it in step with the
     * code held by codigoUnidadeGestora.
     */
    @NotEmpty(message = "O código da Unidade Gestora é um campo de preenchimento obrigatório.")
    @Length(max = 6, message = "O código da Unidade Gestora deve ter no máximo 6 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_UGestora", nullable = false, length = 6)
    private String codUg;
    
    /**
     * @return the idCodUGestoraAdm
     */
    public Integer getIdCodUGestoraAdm() {
        return idCodUGestoraAdm;
    }

    /**
     * @return the descricao
     */
    public String getDescricao() {
        return descricao;
    }

    /**
     * @return the numeroUGAdm
     */
    public String getNumeroUGAdm() {
        return numeroUGAdm;
    }

    /**
     * @return the status
     */
    public Boolean getStatus() {
        return status;
    }

    
    /**
     * @return the codigoUnidadeGestora
     */
    public CodigoUGestora getCodigoUnidadeGestora() {
        return codigoUnidadeGestora;
    }

    /**
     * @param newValue the idCodUGestoraAdm to set
     */
    public void setIdCodUGestoraAdm(Integer newValue) {
        this.idCodUGestoraAdm = newValue;
    }

    /**
     * @param newValue the descricao to set
     */
    public void setDescricao(String newValue) {
        String oldValue = this.descricao;
        this.descricao = newValue;
    }

    /**
     * @param newValue the numeroUGAdm to set
     */
    public void setNumeroUGAdm(String newValue) {
        String oldValue = this.numeroUGAdm;
        this.numeroUGAdm = newValue;
    }

    /**
     * @param newValue the status to set
     */
    public void setStatus(Boolean newValue) {
        Boolean oldValue = this.status;
        this.status = newValue;
    }


    
    /**
     * @param newValue the codigoUnidadeGestora to set
     */
    public void setCodigoUnidadeGestora(CodigoUGestora newValue) {
        // Only this side is persisted; the parent's unidadeGestoraAdmList in memory is not updated
        // by this call.
        this.codigoUnidadeGestora = newValue;
    }

    /**
     * Requires the exact same runtime class; for ids 4 and 4 in separate Integer boxes the
     * reference test fails but equals succeeds, so the objects are equal, and two null ids also
     * compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CodigoUGestoraAdm other = (CodigoUGestoraAdm) obj;
        if (this.idCodUGestoraAdm != other.idCodUGestoraAdm && (this.idCodUGestoraAdm == null || !this.idCodUGestoraAdm.equals(other.idCodUGestoraAdm))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Computes 71*3 = 213 plus the id hash, so id 4 gives 217 and a null id gives 213.
        int hash = 3;
        hash = 71 * hash + (this.idCodUGestoraAdm != null ? this.idCodUGestoraAdm.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // Returns the description, which is null until it is set.
        return getDescricao();
    }

    public String getCodUg() {
        return codUg;
    }

    public void setCodUg(String codUg) {
        this.codUg = codUg;
    }
    
}
