package br.gov.pi.tce.sagres.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Classe que mapeia a versão e a identificação (UUID) de cada base (VERSAOBANCO).
 */
@Entity
@Table(name = "VERSAOBANCO", schema = "TCE")
public class VersaoBanco extends EntityTCE {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_VERSAOBANCO", nullable = false)
    private Integer id;
    @Column(name = "NU_VERSAO", length = 10)
    private String numero;
    @Column(name = "DE_VERSAO", length = 60)
    private String descricao;
    @Column(name = "UUID_MAIN", length = 60)
    private String uuidMain;
    @Column(name = "UUID", length = 60)
    private String uuid;

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setUuidMain(String uuidMain) {
        this.uuidMain = uuidMain;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
