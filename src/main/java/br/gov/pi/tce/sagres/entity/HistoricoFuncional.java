/*
 * Persists one HistoricoFuncional row in TCE.HISTORICO_FUNCIONAL and records, through the importer
 * annotations, where each value sits in a fixed-width file line. Plain values and coded lookups
 * come from fixed character ranges. The Servidor, Cargo and Lotacao links carry no range and are
 * paired with transient string keys (matricula, cpf, codigoCargo, codigoLotacao) that name those
 * entities' identifying values. A record is identified by the Servidor, movement date and
 * TipoAtoPessoal triple, which the unique constraint, equals and the naoDeveExistir count query
 * all use.
 */
package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.importer.FileColumn;
import br.gov.pi.tce.sagres.importer.KeyField;
import br.gov.pi.tce.sagres.importer.DirectMapping;
import br.gov.pi.tce.sagres.importer.IndirectMapping;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;

/**
 * Classe HistoricoFuncional que mapea um HistoricoFuncional do sistema somente para o leitor
 * do arquivo HistoricoFuncional.
 *
 */
@Entity
@Table(name = "HISTORICO_FUNCIONAL", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"id_servidor", "dt_movimentacao", "id_tipoatopessoal"})})
@NamedQueries({
    // naoDeveExistir counts rows with the same Servidor, TipoAtoPessoal and movement date, the
    // same three columns as the unique constraint, so a non-zero count means the row would break
    // that constraint.
    @NamedQuery(name = "HistoricoFuncional.orderById", query = "select e from HistoricoFuncional e order by id "),
    @NamedQuery(name = "HistoricoFuncional.naoDeveExistir", query = "select count(*) from HistoricoFuncional obj where obj.servidor = :servidor and obj.atoPessoal = :tipoAtoPessoal and obj.dataAlteracao = :dataAlteracao")
})
public class HistoricoFuncional extends EntityTCE {

    private static final long serialVersionUID = 115649461L;

    /**
     * Atributo que contém o identificador do HistoricoFuncional.
     *
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @NotNull(message = "O Id é de preenchimento obrigatório.")
    @Column(name = "ID_HISTORICOFUNCIONAL", nullable = false)
    private int id;

    // Reference year and month have no file range here, so they must be set through their setters
    // before the NotNull checks can pass.
    @NotNull(message = "O ano de referência é de preenchimento obrigatório.")
    @Column(name = "DT_ANOREFERENCIA", nullable = false)
    private Short anoReferencia;

    @NotNull(message = "O mês de referência é de preenchimento obrigatório.")
    @Column(name = "DT_MESREFERENCIA", nullable = false)
    private Short mesReferencia;

    // Not persisted; characters 7 to 21 (15 characters) hold the Servidor matricula key.
    // montaIdentificadorRegistro reads the same span as substring(6, 21), which matches reading
    // these positions as 1-based and inclusive.
    @Transient
    @KeyField(start = 7, end = 21, targetEntity = Servidor.class, key = "matricula")
    private String matricula;

    // Characters 22 to 32, 11 characters, hold the CPF key; with matricula these are the only
    // Servidor-targeted fields, because servidor itself has no range.
    @Transient
    @KeyField(start = 22, end = 32, targetEntity = Servidor.class, key = "cpf")
    private String cpf;

    // Characters 33 to 40 hold the Cargo numero key; inicializaTransientes refills it from
    // cargo.getNumero().
    @Transient
    @KeyField(start = 33, end = 40, targetEntity = Cargo.class, key = "numero")
    private String codigoCargo;

    // A two-character code at 41–42, parsed as Integer, selects the TipoAtoPessoal; it is one of
    // the three identity fields.
    @NotNull(message = "O ato pessoal é de preenchimento obrigatório.")
    @ManyToOne(targetEntity = TipoAtoPessoal.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_TIPOATOPESSOAL", referencedColumnName = "ID_TIPOATOPESSOAL", nullable = false)
    @ForeignKey(name = "FK_HISTORICOFUNCIONAL_TIPOATOPESSOAL")
    @DirectMapping(start = 41, end = 42, valueType = Integer.class, targetEntity = TipoAtoPessoal.class)
    private TipoAtoPessoal atoPessoal;

    // Eight characters at 43–50; stored as a timestamp, so equals and the duplicate query compare
    // the exact instant, not just the day.
    @NotNull(message = "A data de movimentação é de preenchimento obrigatório.")
    @Column(name = "DT_MOVIMENTACAO", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @FileColumn(start = 43, end = 50, description = "Data da movimentação funcional")
    private Date dataAlteracao;

    // One character at 51, read as Integer; direct mappings are required unless they set required
    // = false, as motivoInativacao does.
    @NotNull(message = "O tipo de regime previdenciário é de preenchimento obrigatório.")
    @ManyToOne(targetEntity = TipoRegimePrevidenciario.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_TIPOREGIMEPREVIDENCIARIO", referencedColumnName = "ID_TIPOREGIMEPREVIDENCIARIO", nullable = false)
    @ForeignKey(name = "FK_HISTORICOFUNCIONAL_TIPOREGIMEPREVIDENCIARIO")
    @DirectMapping(start = 51, end = 51, valueType = Integer.class, targetEntity = TipoRegimePrevidenciario.class)
    private TipoRegimePrevidenciario regimePrevidenciario;

    // One character at 52, directly after the previdenciário code.
    @NotNull(message = "O tipo de regime de trabalho é de preenchimento obrigatório.")
    @ManyToOne(targetEntity = TipoRegimeTrabalho.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_TIPOREGIMETRABALHO", referencedColumnName = "ID_TIPOREGIMETRABALHO", nullable = false)
    @ForeignKey(name = "FK_HISTORICOFUNCIONAL_TIPOREGIMETRABALHO")
    @DirectMapping(start = 52, end = 52, valueType = Integer.class, targetEntity = TipoRegimeTrabalho.class)
    private TipoRegimeTrabalho regimeTrabalho;

    // IndirectMapping with no range: it pairs with the transient matricula and cpf keys, which are
    // the fields that target Servidor.
    @NotNull(message = "O servidor é de preenchimento obrigatório.")
    @ManyToOne(targetEntity = Servidor.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_SERVIDOR", referencedColumnName = "ID_SERVIDOR", nullable = false)
    @ForeignKey(name = "FK_HISTORICOFUNCIONAL_SERVIDOR")
    @IndirectMapping
    private Servidor servidor;

    // Has neither a file range nor a NotNull check, so nothing in this class fills it from the
    // line, although the column is declared non-null.
    @ManyToOne(targetEntity = UnidadeGestora.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_UGESTORA", referencedColumnName = "ID_UGESTORA", nullable = false)
    @ForeignKey(name = "FK_HISTORICOFUNCIONAL_UGESTORA")
    private UnidadeGestora unidadeGestora;

    // Paired with codigoCargo, the only Cargo-targeted key.
    @NotNull(message = "O cargo é de preenchimento obrigatório.")
    @ManyToOne(targetEntity = Cargo.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_CARGO", referencedColumnName = "ID_CARGO", nullable = false)
    @ForeignKey(name = "FK_HISTORICOFUNCIONAL_CARGO")
    @IndirectMapping
    private Cargo cargo;

    // Characters 53 to 67, 15 characters, hold the Lotacao codigo; declared after cargo, but its
    // range follows the regime code at 52.
    @Transient
    @KeyField(start = 53, end = 67, targetEntity = Lotacao.class, key = "codigo")
    private String codigoLotacao;

    // Paired with codigoLotacao, which inicializaTransientes fills from getCodigo().
    @NotNull(message = "A lotação é de preenchimento obrigatório.")
    @ManyToOne(targetEntity = Lotacao.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_LOTACAO", referencedColumnName = "ID_LOTACAO", nullable = false)
    @ForeignKey(name = "FK_HISTORICOFUNCIONAL_LOTACAO")
    @IndirectMapping
    private Lotacao lotacao;

    // The only optional lookup: required = false, a nullable column and no NotNull, so a record
    // can be kept without it.
    @ManyToOne(targetEntity = TipoMotivoInativacao.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_TIPOMOTIVOINATIVACAO", referencedColumnName = "ID_TIPOMOTIVOINATIVACAO", nullable = true)
    @ForeignKey(name = "FK_HISTORICOFUNCIONAL_TIPOMOTIVOINATIVACAO")
    @DirectMapping(start = 68, end = 68, valueType = Integer.class, targetEntity = TipoMotivoInativacao.class, required = false)
    private TipoMotivoInativacao motivoInativacao;
    
    // Two characters at 69–70; this is the highest range, so a complete line spans at least 70
    // characters.
    @NotNull(message = "O tipo de vínculo do cargo é de preenchimento obrigatório.")
    @ManyToOne(targetEntity = TipoVinculo.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_TIPOVINCULO", referencedColumnName = "ID_TIPOVINCULO", nullable = false)
    @ForeignKey(name = "FK_CARGO_TIPOVINCULO")
    @DirectMapping(start = 69, end = 70, valueType = Integer.class, targetEntity = TipoVinculo.class)
    private TipoVinculo tipoVinculo;
    

    /**
     * Método que inicializa membros transientes que serão utilizados na importação.
     *
     */
    public void inicializaTransientes() {
        // The getters copied from match the KeyField key names (numero, codigo, cpf, matricula),
        // so after this call the transient keys agree with the loaded associations. Each copy is
        // guarded, so a missing association leaves its key unchanged instead of throwing.
        if (this.cargo != null) {
            this.codigoCargo = this.cargo.getNumero();
        }
        if (this.lotacao != null) {
            this.codigoLotacao = this.lotacao.getCodigo();
        }
        // cpf and matricula both come from the same Servidor, so one null check covers both.
        if (this.servidor != null) {
            this.cpf = this.servidor.getCpf();
            this.matricula = this.servidor.getMatricula();
        }
    }

    /**
     * Método Construtor.
     *
     */
    public HistoricoFuncional() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public Date getDataAlteracao() {
        return dataAlteracao;
    }

    public void setDataAlteracao(Date dataAlteracao) {
        this.dataAlteracao = dataAlteracao;
    }

    public Servidor getServidor() {
        return servidor;
    }

    public void setServidor(Servidor servidor) {
        this.servidor = servidor;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public void setUnidadeGestora(UnidadeGestora unidadeGestora) {
        this.unidadeGestora = unidadeGestora;
    }

    public TipoAtoPessoal getAtoPessoal() {
        return atoPessoal;
    }

    public void setAtoPessoal(TipoAtoPessoal atoPessoal) {
        this.atoPessoal = atoPessoal;
    }

    public Cargo getCargo() {
        return cargo;
    }

    public void setCargo(Cargo cargo) {
        this.cargo = cargo;
    }

    public Lotacao getLotacao() {
        return lotacao;
    }

    public void setLotacao(Lotacao lotacao) {
        this.lotacao = lotacao;
    }

    public TipoRegimePrevidenciario getRegimePrevidenciario() {
        return regimePrevidenciario;
    }

    public void setRegimePrevidenciario(TipoRegimePrevidenciario regimePrevidenciario) {
        this.regimePrevidenciario = regimePrevidenciario;
    }

    public TipoMotivoInativacao getMotivoInativacao() {
        return motivoInativacao;
    }

    public void setMotivoInativacao(TipoMotivoInativacao motivoInativacao) {
        this.motivoInativacao = motivoInativacao;
    }

    public TipoRegimeTrabalho getRegimeTrabalho() {
        return regimeTrabalho;
    }

    public void setRegimeTrabalho(TipoRegimeTrabalho regimeTrabalho) {
        this.regimeTrabalho = regimeTrabalho;
    }

    // cpf and matricula are transient, so setting them changes nothing that is stored.
    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getMatricula() {
        return matricula;
    }

    public void setMatricula(String matricula) {
        this.matricula = matricula;
    }

    public String getCodigoCargo() {
        return codigoCargo;
    }

    public void setCodigoCargo(String codigoCargo) {
        this.codigoCargo = codigoCargo;
    }

    public String getCodigoLotacao() {
        return codigoLotacao;
    }

    public void setCodigoLotacao(String codigoLotacao) {
        this.codigoLotacao = codigoLotacao;
    }

    public TipoVinculo getTipoVinculo() {
        return tipoVinculo;
    }

    public void setTipoVinculo(TipoVinculo tipoVinculo) {
        this.tipoVinculo = tipoVinculo;
    }

    /**
     * Método de materiazação da equals.
     *
     */
    @Override
    public boolean equals(Object obj) {
        // The null and class checks run first so the cast below cannot fail.
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final HistoricoFuncional other = (HistoricoFuncional) obj;
        // Each identity field is compared null-safely: two nulls count as equal, one null against
        // a value does not. Example: two records with the same Servidor and date but different
        // TipoAtoPessoal are unequal.
        if (this.servidor == null ? other.servidor != null : !this.servidor.equals(other.servidor)) {
            return false;
        }
        if (this.dataAlteracao == null ? other.dataAlteracao != null : !this.dataAlteracao.equals(other.dataAlteracao)) {
            return false;
        }
        if (this.atoPessoal == null ? other.atoPessoal != null : !this.atoPessoal.equals(other.atoPessoal)) {
            return false;
        }
        return true;
    }

    /**
     * Método que retorna um objeto javax.persistence.Query que é referênciado por NameQuery.
     * Este método é utilizado para validação de registros.
     *
     * @param obj Entidade com o registro a ser utilizado.
     * @param em EntityManager que será utilizada para recuperar a NamedQuery
     * @return javax.persistence.Query javax.persistence.Query utilizada para validar do registro.
     */
    public Query getNamedQuery(Object obj, EntityManager em) {
        // The cast throws ClassCastException for any other type. The query is returned without
        // being run, so executing it is left to the caller.
        HistoricoFuncional entity = (HistoricoFuncional) obj;
        Query q = em.createNamedQuery("HistoricoFuncional.naoDeveExistir");
        q.setParameter("servidor", entity.getServidor());
        q.setParameter("dataAlteracao", entity.getDataAlteracao());
        // The entity's atoPessoal is bound under the query's :tipoAtoPessoal name; these names
        // must match the query text, or JPA rejects the binding.
        q.setParameter("tipoAtoPessoal", entity.getAtoPessoal());

        return q;
    }

    /**
     * Método de montage do identificador do registro que será utilizado em log.
     *
     * @param row Linha importanda
     * @return Identificador do registro montado.
     */
    public String montaIdentificadorRegistro(String row) {
        try {
            // Substring bounds are 0-based and end-exclusive: (21, 32) is the CPF at positions
            // 22–32, (6, 21) the matricula at 7–21, and (42, 50) the date at 43–50. A line shorter
            // than 50 characters throws here.
            return  " Id: CPF Servidor " + row.substring(21, 32) + ", matrícula " + row.substring(6, 21) + ", Data Movimentação " + row.substring(42, 50);
        } catch (Exception ex) {
            // Catching Exception also covers a null row, which yields "Linha do Arquivo [null]";
            // otherwise the whole raw line is logged.
            return "Linha do Arquivo [" + row + "]";
        }

    }

    /**
     * Método de materiazação da toString.
     *
     */
    @Override
    public String toString() {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe; a
        // missing Servidor or date prints as null.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        return "Servidor: " + (this.getServidor() != null ? this.getServidor().getCpf() : null) + " Data Movimentação: " + (this.getDataAlteracao() != null ? dateFormat.format(this.getDataAlteracao()) : null);
    }
}
