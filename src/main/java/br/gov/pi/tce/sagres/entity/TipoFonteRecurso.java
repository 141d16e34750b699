package br.gov.pi.tce.sagres.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Classe que mapeia a tabela de domínio Tipo de Fonte de Recurso (TIPO_FONTERECURSO).
 */
@Entity
@Table(name = "TIPO_FONTERECURSO", schema = "TCE")
public class TipoFonteRecurso extends EntityTCE {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_TIPOFONTERECURSO", nullable = false)
    private int id;
    @Column(name = "NU_TIPOFONTERECURSO", nullable = false)
    private Integer numero;
    @Column(name = "DE_TIPOFONTERECURSO", nullable = false, length = 100)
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
        if (!(object instanceof TipoFonteRecurso)) {
            return false;
        }
        return getId() == ((TipoFonteRecurso) object).getId();
    }

    @Override
    public String toString() {
        return getDescricao();
    }
}
