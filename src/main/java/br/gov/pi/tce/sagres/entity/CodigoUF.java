package br.gov.pi.tce.sagres.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Classe que mapeia a tabela de domínio das Unidades da Federação (CODIGO_UF).
 */
@Entity
@Table(name = "CODIGO_UF", schema = "TCE")
public class CodigoUF extends EntityTCE {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_CODIGOUF", nullable = false)
    private Integer id;
    @Column(name = "SG_UF", nullable = false, length = 2)
    private String sigla;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSigla() {
        return sigla;
    }

    @Override
    public String toString() {
        return getSigla();
    }
}
