package br.gov.pi.tce.sagres.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.ForeignKey;

/**
 * Classe que mapeia a Unidade Gestora Administrativa da base da UG (UGESTORAADM).
 */
@Entity
@Table(name = "UGESTORAADM", schema = "TCE")
public class UnidadeGestoraAdm extends EntityTCE {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_UGESTORAADM", nullable = false)
    private Integer id;
    @Column(name = "DE_UGESTORAADM", length = 80)
    private String descricao;
    @Column(name = "NU_UGESTORAADM", nullable = false, length = 6)
    private String numeroUGAdm;
    @Column(name = "ST_UGESTORAADM")
    private Boolean status;
    @ManyToOne(targetEntity = UnidadeGestora.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_UGESTORA", referencedColumnName = "ID_UGESTORA", nullable = false)
    @ForeignKey(name = "FK_UGESTORAADM_UGESTORA")
    private UnidadeGestora unidadeGestora;

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getNumeroUGAdm() {
        return numeroUGAdm;
    }

    public void setNumeroUGAdm(String numeroUGAdm) {
        this.numeroUGAdm = numeroUGAdm;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public void setUnidadeGestora(UnidadeGestora unidadeGestora) {
        this.unidadeGestora = unidadeGestora;
    }

    @Override
    public String toString() {
        return numeroUGAdm + " - " + descricao;
    }
}
