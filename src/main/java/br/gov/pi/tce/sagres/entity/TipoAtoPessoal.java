package br.gov.pi.tce.sagres.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Classe que mapeia a tabela de domínio Tipo de Ato de Pessoal (TIPO_ATOPESSOAL).
 */
@Entity
@Table(name = "TIPO_ATOPESSOAL", schema = "TCE")
public class TipoAtoPessoal extends EntityTCE {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_TIPOATOPESSOAL", nullable = false)
    private int id;
    @Column(name = "NU_TIPOATOPESSOAL", nullable = false)
    private Integer numero;
    @Column(name = "DE_TIPOATOPESSOAL", nullable = false, length = 100)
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
        if (!(object instanceof TipoAtoPessoal)) {
            return false;
        }
        return getId() == ((TipoAtoPessoal) object).getId();
    }
}
