package br.gov.pi.tce.sagres.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Classe que mapeia a tabela de domínio Tipo de Folha (TIPO_FOLHA).
 */
@Entity
@Table(name = "TIPO_FOLHA", schema = "TCE")
public class TipoFolha extends EntityTCE {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_TIPOFOLHA", nullable = false)
    private Integer id;
    @Column(name = "NU_TIPOFOLHA", nullable = false)
    private Integer numero;
    @Column(name = "DE_TIPOFOLHA", nullable = false, length = 100)
    private String descricao;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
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
        return (getId() != null ? getId().hashCode() : 0);
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof TipoFolha)) {
            return false;
        }
        Integer outroId = ((TipoFolha) object).getId();
        return getId() == null ? outroId == null : getId().equals(outroId);
    }

    @Override
    public String toString() {
        return getDescricao();
    }
}
