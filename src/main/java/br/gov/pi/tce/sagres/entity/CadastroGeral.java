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
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;

/**
 * Classe que mapeia o Cadastro Geral (CNPJ) da Unidade Gestora (CADASTRO_GERAL).
 */
@Entity
@Table(name = "CADASTRO_GERAL", schema = "TCE")
public class CadastroGeral extends EntityTCE {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_CADASTROGERAL", nullable = false)
    private Integer idCadastroGeral;
    @Length(max = 14, message = "O CNPJ deve ter no máximo 14 caracteres.")
    @Column(name = "NU_CNPJ", length = 14)
    private String cnpj;
    @NotNull(message = "O ano de referência é de preenchimento obrigatório.")
    @Column(name = "DT_ANOREFERENCIA", nullable = false)
    private Short anoReferencia;
    @NotNull(message = "O mês de referência é de preenchimento obrigatório.")
    @Column(name = "DT_MESREFERENCIA", nullable = false)
    private Short mesReferencia;
    @ManyToOne(targetEntity = UnidadeGestora.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_UGESTORA", referencedColumnName = "ID_UGESTORA", nullable = false)
    @ForeignKey(name = "FK_CADASTROGERAL_UGESTORA")
    private UnidadeGestora unidadeGestora;

    public Integer getIdCadastroGeral() {
        return idCadastroGeral;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public void setAnoReferencia(Short anoReferencia) {
        this.anoReferencia = anoReferencia;
    }

    public void setMesReferencia(Short mesReferencia) {
        this.mesReferencia = mesReferencia;
    }

    public void setUnidadeGestora(UnidadeGestora unidadeGestora) {
        this.unidadeGestora = unidadeGestora;
    }
}
