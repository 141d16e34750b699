/*
 * Maps the TCE.Tipo_Administracao lookup table: a short id generated by the database, a
 * description of up to 40 characters, and the CodigoUGestora rows that point to it through their
 * tipoAdministracao field. Only setDescricao notifies listeners, through the changeSupport
 * inherited from EntityTCE. Both equals and hashCode depend on the id alone.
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
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "Tipo_Administracao", schema = "TCE")
public class TipoAdministracao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoAdministracao", nullable = false)
    private Short idTipoAdministracao;
    
    /**
     * Rejects both null and "", and allows at most 40 characters.
     */
    @Basic(optional = false)
    @NotEmpty(message="A descrição é um campo de preenchimento obrigatório.") 
    @Length(max=40, message="A descrição pode ter no máximo 40 caracteres.")
    @Column(name = "de_TipoAdministracao", nullable = false, length = 40)
    private String descricao;
    
    /**
     * The inverse side of the relation: CodigoUGestora holds the foreign key, and nothing cascades
     * from here.
     */
    @OneToMany(mappedBy = "tipoAdministracao")
    private List<CodigoUGestora> codigoUnidadeGestoraList;

    public TipoAdministracao() {
    }

    public TipoAdministracao(Short idTipoAdministracao) {
        this.idTipoAdministracao = idTipoAdministracao;
    }

    /**
     * Assigns the field directly, so no property change event fires, unlike with setDescricao.
     */
    public TipoAdministracao(Short idTipoAdministracao, String deTipoAdministracao) {
        this.idTipoAdministracao = idTipoAdministracao;
        this.descricao = deTipoAdministracao;
    }

    public Short getIdTipoAdministracao() {
        return idTipoAdministracao;
    }

    public void setIdTipoAdministracao(Short idTipoAdministracao) {
        this.idTipoAdministracao = idTipoAdministracao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        // The old value is captured before the assignment so that listeners receive both the old
        // and the new description.
        String oldDescricao = this.descricao;
        this.descricao = descricao;
        changeSupport.firePropertyChange("descricao", oldDescricao, descricao);
    }

    public List<CodigoUGestora> getCodigoUnidadeGestoraList() {
        return codigoUnidadeGestoraList;
    }

    public void setCodigoUnidadeGestoraList(List<CodigoUGestora> codigoUnidadeGestoraList) {
        this.codigoUnidadeGestoraList = codigoUnidadeGestoraList;
    }

    @Override
    public int hashCode() {
        // Uses the id's hash, or 0 while the id is unset, which stays consistent with equals
        // because both look only at the id.
        int hash = 0;
        hash += (getIdTipoAdministracao() != null ? getIdTipoAdministracao().hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof TipoAdministracao)) {
            return false;
        }
        TipoAdministracao other = (TipoAdministracao) object;
        // Returns false when only this id is null, or when the ids differ. Two instances whose ids
        // are both null reach the final true.
        if ((this.getIdTipoAdministracao() == null && other.getIdTipoAdministracao() != null) || (this.getIdTipoAdministracao() != null && !this.idTipoAdministracao.equals(other.idTipoAdministracao))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return getDescricao();
    }
    
}
