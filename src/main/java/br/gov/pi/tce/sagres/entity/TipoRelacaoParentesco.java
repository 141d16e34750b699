package br.gov.pi.tce.sagres.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Classe que mapeia a tabela de domínio Tipo de Relação de Parentesco (TIPO_RELACAOPARENTESCO).
 */
@Entity
@Table(name = "TIPO_RELACAOPARENTESCO", schema = "TCE")
public class TipoRelacaoParentesco extends EntityTCE {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_TIPORELACAOPARENTESCO", nullable = false)
    private int id;
    @Column(name = "NU_TIPORELACAOPARENTESCO", nullable = false)
    private Integer numero;
    @Column(name = "DE_TIPORELACAOPARENTESCO", nullable = false, length = 100)
    private String descricao;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getNumero() {
        return numero;
    }

    public String getDescricao() {
        return descricao;
    }

    @Override
    public int hashCode() {
        return getId();
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof TipoRelacaoParentesco)) {
            return false;
        }
        return getId() == ((TipoRelacaoParentesco) object).getId();
    }

    @Override
    public String toString() {
        return getDescricao();
    }
}
