package br.gov.pi.tce.sagres.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Classe que mapeia a relação de controle das tabelas internas (CONTROLE_TABELA).
 */
@Entity
@Table(name = "CONTROLE_TABELA", schema = "TCE")
public class ControleTabela extends EntityTCE {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_CONTROLETABELA", nullable = false)
    private Integer id;
    @Column(name = "DE_TABELA", nullable = false, length = 60)
    private String descricao;

    public void setId(Integer id) {
        this.id = id;
    }
}
