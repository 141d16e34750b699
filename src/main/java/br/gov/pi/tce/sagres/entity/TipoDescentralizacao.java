package br.gov.pi.tce.sagres.entity;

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
@Table(name = "Tipo_Descentralizacao", schema = "TCE")
public class TipoDescentralizacao extends EntityTCE {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoDescentralizacao", nullable = false)
    private Short idTipoDescentralizacao;

    @Basic(optional = false)
    @NotEmpty(message="A descrição é um campo de preenchimento obrigatório.")
    @Length(max=40, message="A descrição pode ter no máximo 40 caracteres.")
    @Column(name = "de_TipoDescentralizacao", nullable = false, length = 40)
    private String descricao;

    @OneToMany(mappedBy = "tipoDescentralizacao")
    private List<CodigoUGestora> codigoUnidadeGestoraList;

    public void setIdTipoDescentralizacao(Short idTipoDescentralizacao) {
        this.idTipoDescentralizacao = idTipoDescentralizacao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setCodigoUnidadeGestoraList(List<CodigoUGestora> codigoUnidadeGestoraList) {
        this.codigoUnidadeGestoraList = codigoUnidadeGestoraList;
    }

    @Override
    public String toString() {
        return getDescricao();
    }
}
