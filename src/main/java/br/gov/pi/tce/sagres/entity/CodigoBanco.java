package br.gov.pi.tce.sagres.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Classe que mapeia a tabela de domínio dos Bancos (CODIGO_BANCO).
 */
@Entity
@Table(name = "CODIGO_BANCO", schema = "TCE")
public class CodigoBanco extends EntityTCE {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_CODIGOBANCO", nullable = false)
    private Integer id;
    @Column(name = "DE_BANCO", nullable = false, length = 100)
    private String descricao;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    @Override
    public String toString() {
        return getDescricao();
    }
}
