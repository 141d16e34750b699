package br.gov.pi.tce.sagres.entity;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;

/**
 * Classe que mapeia o histórico pessoal (endereço, contatos e dados bancários)
 * de um servidor ou pensionista (HISTORICO_PESSOAL).
 */
@Entity
@Table(name = "HISTORICO_PESSOAL", schema = "TCE")
public class HistoricoPessoal extends EntityTCE {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_HISTORICOPESSOAL", nullable = false)
    private int id;
    @NotNull(message = "O ano de referência é de preenchimento obrigatório.")
    @Column(name = "DT_ANOREFERENCIA", nullable = false)
    private Short anoReferencia;
    @NotNull(message = "O mês de referência é de preenchimento obrigatório.")
    @Column(name = "DT_MESREFERENCIA", nullable = false)
    private Short mesReferencia;
    @NotNull(message = "O servidor é de preenchimento obrigatório.")
    @ManyToOne(targetEntity = Servidor.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_SERVIDOR", referencedColumnName = "ID_SERVIDOR", nullable = false)
    @ForeignKey(name = "FK_HISTORICOPESSOAL_SERVIDOR")
    private Servidor servidor;
    @NotNull(message = "A data de alteração é de preenchimento obrigatório.")
    @Column(name = "DT_ALTERACAO", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date dataAlteracao;
    @NotNull(message = "O tipo de escolaridade é de preenchimento obrigatório.")
    @ManyToOne(targetEntity = TipoEscolaridade.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_TIPOESCOLARIDADE", referencedColumnName = "ID_TIPOESCOLARIDADE", nullable = false)
    @ForeignKey(name = "FK_HISTORICOPESSOAL_TIPOESCOLARIDADE")
    private TipoEscolaridade tipoEscolaridade;
    @Length(max = 15, message = "O telefone deve ter no máximo 15 caracteres.")
    @Column(name = "NU_FONE", length = 15)
    private String fone;
    @Length(max = 15, message = "O celular deve ter no máximo 15 caracteres.")
    @Column(name = "NU_CELULAR", length = 15)
    private String celular;
    @Length(max = 80, message = "O logradouro deve ter no máximo 80 caracteres.")
    @Column(name = "DE_LOGRADOURO", length = 80)
    private String logradouro;
    @Length(max = 10, message = "O número do logradouro deve ter no máximo 10 caracteres.")
    @Column(name = "NU_LOGRADOURO", length = 10)
    private String numeroLogradouro;
    @Length(max = 50, message = "O complemento deve ter no máximo 50 caracteres.")
    @Column(name = "DE_COMPLEMENTO", length = 50)
    private String complemento;
    @Length(max = 50, message = "O bairro deve ter no máximo 50 caracteres.")
    @Column(name = "NO_BAIRRO", length = 50)
    private String bairro;
    @Length(max = 50, message = "O município deve ter no máximo 50 caracteres.")
    @Column(name = "NO_MUNICIPIO", length = 50)
    private String municipio;
    @NotNull(message = "A UF é de preenchimento obrigatório.")
    @ManyToOne(targetEntity = CodigoUF.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "ID_CODIGOUF", referencedColumnName = "ID_CODIGOUF", nullable = false)
    @ForeignKey(name = "FK_HISTORICOPESSOAL_CODIGOUF")
    private CodigoUF uf;
    @Length(max = 8, message = "O CEP deve ter no máximo 8 caracteres.")
    @Column(name = "NU_CEP", length = 8)
    private String cep;
    @ManyToOne(targetEntity = CodigoBanco.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "ID_CODIGOBANCO", referencedColumnName = "ID_CODIGOBANCO", nullable = true)
    @ForeignKey(name = "FK_HISTORICOPESSOAL_CODIGOBANCO")
    private CodigoBanco banco;
    @Length(max = 10, message = "A agência deve ter no máximo 10 caracteres.")
    @Column(name = "NU_AGENCIA", length = 10)
    private String agencia;
    @Length(max = 15, message = "A conta deve ter no máximo 15 caracteres.")
    @Column(name = "NU_CONTA", length = 15)
    private String conta;

    // <editor-fold defaultstate="collapsed" desc="Getters e Setters">
    public int getId() {
        return id;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public void setAnoReferencia(Short anoReferencia) {
        this.anoReferencia = anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public void setMesReferencia(Short mesReferencia) {
        this.mesReferencia = mesReferencia;
    }

    public Servidor getServidor() {
        return servidor;
    }

    public void setServidor(Servidor servidor) {
        this.servidor = servidor;
    }

    public Date getDataAlteracao() {
        return dataAlteracao;
    }

    public void setDataAlteracao(Date dataAlteracao) {
        this.dataAlteracao = dataAlteracao;
    }

    public TipoEscolaridade getTipoEscolaridade() {
        return tipoEscolaridade;
    }

    public void setTipoEscolaridade(TipoEscolaridade tipoEscolaridade) {
        this.tipoEscolaridade = tipoEscolaridade;
    }

    public String getFone() {
        return fone;
    }

    public void setFone(String fone) {
        this.fone = fone;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public String getLogradouro() {
        return logradouro;
    }

    public void setLogradouro(String logradouro) {
        this.logradouro = logradouro;
    }

    public String getNumeroLogradouro() {
        return numeroLogradouro;
    }

    public void setNumeroLogradouro(String numeroLogradouro) {
        this.numeroLogradouro = numeroLogradouro;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getMunicipio() {
        return municipio;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public CodigoUF getUf() {
        return uf;
    }

    public void setUf(CodigoUF uf) {
        this.uf = uf;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public CodigoBanco getBanco() {
        return banco;
    }

    public void setBanco(CodigoBanco banco) {
        this.banco = banco;
    }

    public String getAgencia() {
        return agencia;
    }

    public void setAgencia(String agencia) {
        this.agencia = agencia;
    }

    public String getConta() {
        return conta;
    }

    public void setConta(String conta) {
        this.conta = conta;
    }
    // </editor-fold>

    @Override
    public String toString() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        return "Servidor: " + (this.getServidor() != null ? this.getServidor().getCpf() : null) + " Data Alteração: " + (this.getDataAlteracao() != null ? dateFormat.format(this.getDataAlteracao()) : null);
    }
}
