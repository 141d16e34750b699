package br.gov.pi.tce.sagres.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * Classe que mapeia a Unidade Gestora da base da UG (UGESTORA) e a sua competência atual.
 */
@Entity
@Table(name = "UGESTORA", schema = "TCE")
public class UnidadeGestora extends EntityTCE {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_UGESTORA", nullable = false)
    private Integer id;
    @NotEmpty(message = "O código da UG é um campo de preenchimento obrigatório.")
    @Length(max = 6, message = "O código da UG pode ter no máximo 6 caracteres.")
    @Column(name = "NU_UGESTORA", nullable = false, length = 6)
    private String codigoUG;
    @Length(max = 80, message = "A descrição deve ter no máximo 80 caracteres.")
    @Column(name = "DE_UGESTORA", length = 80)
    private String descricao;
    @Column(name = "dt_mesReferencia")
    private Short mesReferencia;
    @Column(name = "dt_anoReferencia")
    private Short anoReferencia;
    @Column(name = "dt_mesInicial")
    private Short mesInicial;
    @Column(name = "dt_anoInicial")
    private Short anoInicial;

    public String getCodigoUG() {
        return codigoUG;
    }

    public void setCodigoUG(String codigoUG) {
        this.codigoUG = codigoUG;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public void setMesReferencia(Short mesReferencia) {
        this.mesReferencia = mesReferencia;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public void setAnoReferencia(Short anoReferencia) {
        this.anoReferencia = anoReferencia;
    }

    public Short getMesInicial() {
        return mesInicial;
    }

    public void setMesInicial(Short mesInicial) {
        this.mesInicial = mesInicial;
    }

    public Short getAnoInicial() {
        return anoInicial;
    }

    public void setAnoInicial(Short anoInicial) {
        this.anoInicial = anoInicial;
    }
}
