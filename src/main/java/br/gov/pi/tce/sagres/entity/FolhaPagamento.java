/*
 * JPA entity for one payroll record: what a servant was paid under one position, payroll type and
 * funding source in a given month and year, stored in TCE.FOLHA_PAGAMENTO. Field annotations give
 * each value's character span in a fixed-width import line. The transient matricula, numeroCargo
 * and cpf fields hold the spans that identify the Servidor and Cargo, while the persisted fields
 * hold dates, hours and amounts. The named query naoDeveExistir counts rows sharing the unique
 * key, and getNamedQuery binds it from an instance. Most monetary setters report changes through
 * the changeSupport inherited from EntityTCE.
 */
package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.importer.KeyField;
import br.gov.pi.tce.sagres.importer.FileColumn;
import br.gov.pi.tce.sagres.importer.DirectMapping;
import br.gov.pi.tce.sagres.importer.IndirectMapping;
import br.gov.pi.tce.sagres.importer.Sum;

import java.math.BigDecimal;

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
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Range;

/**
 * The unique constraint allows one row per servidor, cargo, tipo de folha, month and year;
 * naoDeveExistir and equals use the same five values, so a change to this key should be made in
 * all three places.
 */
@Entity
@Table(name = "FOLHA_PAGAMENTO", schema = "TCE", uniqueConstraints = @UniqueConstraint(columnNames = { "id_Servidor", "id_Cargo", "id_TipoFolha", "dt_MesFolha", "dt_AnoFolha" }))
@NamedQueries({
        // orderById returns every row sorted by the generated id; naoDeveExistir returns a count
        // that is nonzero when a row with the same unique key already exists.
        @NamedQuery(name = "FolhaPagamento.orderById", query = "select e from FolhaPagamento e order by id "),
        @NamedQuery(name = "FolhaPagamento.naoDeveExistir", query = "select count(*) from FolhaPagamento obj where obj.servidor = :servidor and obj.cargo = :cargo and obj.tipoFolha = :tipoFolha and obj.anoFolha = :anoFolha and obj.mesFolha = :mesFolha") })
public class FolhaPagamento extends EntityTCE {
    private static long serialVersionUID = 115649461;
    // The database identity column assigns the value on insert, so an instance that has not been
    // persisted holds the primitive default 0.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @NotNull(message = "O Id é de preenchimento obrigatório.")
    @Column(name = "ID_FOLHAPAGAMENTO", nullable = false)
    private int id;
    // Not persisted; the span 7 to 21 (15 characters) is declared as the key matched against
    // Servidor's matricula property.
    @Transient
    @KeyField(start = 7, end = 21, targetEntity = Servidor.class, key = "matricula")
    private String matricula;
    // Not persisted; the span 22 to 29 (8 characters) is declared as the key matched against
    // Cargo's numero property.
    @Transient
    @KeyField(start = 22, end = 29, targetEntity = Cargo.class, key = "numero")
    private String numeroCargo;
    // Not persisted; the span 30 to 40 is 11 characters. montaIdentificadorRegistro reads it as
    // substring(29, 40), which shows the spans are 1-based and inclusive.
    @Transient
    @KeyField(start = 30, end = 40, targetEntity = Servidor.class, key = "cpf")
    private String cpf;

    // The reference year and month carry no file span, so they must be set through their setters
    // before validation, which rejects null.
    @NotNull(message = "O ano de referência é de preenchimento obrigatório.")
    @Column(name = "DT_ANOREFERENCIA", nullable = false)
    private Short anoReferencia;
    @NotNull(message = "O mês de referência é de preenchimento obrigatório.")
    @Column(name = "DT_MESREFERENCIA", nullable = false)
    private Short mesReferencia;

    // Only a lower bound applies: 1999 fails and 2000 or any later year passes. The value is read
    // from the four characters 43 to 46.
    @Range(min = 2000, message = "O ano informado é inválido")

    @NotNull(message = "O ano da folha é de preenchimento obrigatório.")
    @Column(name = "DT_ANOFOLHA", nullable = false)
    @FileColumn(start = 43, end = 46, description = "Ano folha")
    private Integer anoFolha;

    // The month (41 to 42) comes before the year (43 to 46) in the line; values outside 1 to 12
    // fail validation.
    @Range(min = 1, max = 12, message = "O mês informado é inválido")
    @NotNull(message = "O mês da folha é de preenchimento obrigatório.")
    @Column(name = "DT_MESFOLHA", nullable = false)
    @FileColumn(start = 41, end = 42, description = "Mês folha")
    private Integer mesFolha;

    // The only amount whose column accepts null. Like the other amounts it starts at zero and uses
    // a 16-character span; the spans run back to back from 49 up to 211.
    @Column(name = "VL_VENCIMENTOBASE", nullable = true)
    @FileColumn(start = 49, end = 64, description = "Vencimento base")
    private BigDecimal vencimentoBase = new BigDecimal(0.0);

    // This is one of six amounts marked @Sum, together with gratificacoes, outrasVantagens,
    // impostoDeRenda, outrosDescontos and consignacoes.
    @NotNull(message = "O valor da remuneração total da folha é de preenchimento obrigatório.")
    @Column(name = "VL_REMUNERACAOTOTAL", nullable = false)
    @FileColumn(start = 65, end = 80, description = "Remuneração total")
    @Sum
    private BigDecimal remuneracaoTotal = new BigDecimal(0.0);

    // The span is 81 to 96. Unlike the gross total, the net amount is not marked @Sum.
    @NotNull(message = "O valor da remuneração liquida da folha é de preenchimento obrigatório.")
    @Column(name = "VL_REMUNERACAOLIQUIDA", nullable = false)
    @FileColumn(start = 81, end = 96, description = "Remuneração líquida")
    private BigDecimal remuneracaoLiquida = new BigDecimal(0.0);

    // No file span or import annotation is declared, so a caller must call setUnidadeGestora. The
    // join column is not nullable, so an insert without it is refused by the database even though
    // bean validation does not check it.
    @ManyToOne(targetEntity = UnidadeGestora.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_UGESTORA", referencedColumnName = "ID_UGESTORA", nullable = false)
    @ForeignKey(name = "FK_FOLHAPAGAMENTO_UGESTORA")    private UnidadeGestora unidadeGestora;

    // The association declares no span of its own; the matricula and cpf key fields are the ones
    // that name Servidor as their target. The fetch is lazy, so reading its properties needs an
    // open persistence context.
    @NotNull(message = "O servidor é de preenchimento obrigatório.")
    @ManyToOne(targetEntity = Servidor.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_SERVIDOR", referencedColumnName = "ID_SERVIDOR", nullable = false)
    @ForeignKey(name = "FK_FOLHAPAGAMENTO_SERVIDOR")
    @IndirectMapping
    private Servidor servidor;

    // As with servidor, the numeroCargo key field is the one that names Cargo as its target.
    @NotNull(message = "O cargo é de preenchimento obrigatório.")
    @ManyToOne(targetEntity = Cargo.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_CARGO", referencedColumnName = "ID_CARGO", nullable = false)
    @ForeignKey(name = "FK_FOLHAPAGAMENTO_CARGO")    @IndirectMapping
    private Cargo cargo;

    // A single character at position 47 is read as an Integer and mapped directly to a TipoFolha.
    @NotNull(message = "O tipo de folha é de preenchimento obrigatório.")
    @ManyToOne(targetEntity = TipoFolha.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_TIPOFOLHA", referencedColumnName = "ID_TIPOFOLHA", nullable = false)
    @ForeignKey(name = "FK_FOLHAPAGAMENTO_TIPOFOLHA")
    @DirectMapping(start = 47, end = 47, valueType = Integer.class, targetEntity = TipoFolha.class)
    private TipoFolha tipoFolha;

    // A single character at position 48 is read as an Integer and mapped directly to a
    // TipoFonteRecurso.
    @NotNull(message = "O tipo de fonte de recurso é de preenchimento obrigatório.")
    @ManyToOne(targetEntity = TipoFonteRecurso.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_TIPOFONTERECURSO", referencedColumnName = "ID_TIPOFONTERECURSO", nullable = false)
    @ForeignKey(name = "FK_FOLHAPAGAMENTO_TIPOFONTERECURSO")
    @DirectMapping(start = 48, end = 48, valueType = Integer.class, targetEntity = TipoFonteRecurso.class)
    private TipoFonteRecurso fonteRecurso;

    // Three characters at 97 to 99 allow a weekly load of at most 999.
    @NotNull(message = "A carga horária é de preenchimento obrigatório.")
    @Column(name = "NU_CARGAHORARIA", nullable = false)
    @FileColumn(start = 97, end = 99, description = "Carga horária semanal")
    private Integer cargaHoraria;

    // The setter of this amount fires no property change event, unlike most other amounts.
    @NotNull(message = "O valor da base de calculo para a previdencia é de preenchimento obrigatório.")
    @Column(name = "VL_BASECALCULOPREVIDENCIA", nullable = false)
    @FileColumn(start = 100, end = 115, description = "Base de calculo para a previdencia")
    private BigDecimal baseCalculoPrevidencia = new BigDecimal(0.0);

    @NotNull(message = "O valor da contribuição previdenciaria é de preenchimento obrigatório.")
    @Column(name = "VL_CONTRIBUICAOPREVIDENCIARIA", nullable = false)
    @FileColumn(start = 116, end = 131, description = "Contribuição previdenciaria")
    private BigDecimal contribuicaoPrevidenciaria = new BigDecimal(0.0);

    @NotNull(message = "O valor das gratificações é de preenchimento obrigatório.")
    @Column(name = "VL_GRATIFICACOES", nullable = false)
    @FileColumn(start = 132, end = 147, description = "Vencimento")
    @Sum
    private BigDecimal gratificacoes = new BigDecimal(0.0);

    @NotNull(message = "O valor das outras vantagens é de preenchimento obrigatório.")
    @Column(name = "VL_OUTRAS_VANTAGENS", nullable = false)
    @FileColumn(start = 148, end = 163, description = "Outras vantagens")
    @Sum
    private BigDecimal outrasVantagens = new BigDecimal(0.0);

    @NotNull(message = "O valor do desconto do imposto de renda é de preenchimento obrigatório.")
    @Column(name = "VL_IMPOSTO_DE_RENDA", nullable = false)
    @FileColumn(start = 164, end = 179, description = "Imposto de renda")
    @Sum
    private BigDecimal impostoDeRenda = new BigDecimal(0.0);

    @NotNull(message = "O valor dos outros descontos é de preenchimento obrigatório.")
    @Column(name = "VL_OUTROS_DESCONTOS", nullable = false)
    @FileColumn(start = 180, end = 195, description = "Outros descontos ")
    @Sum
    private BigDecimal outrosDescontos = new BigDecimal(0.0);

    @NotNull(message = "O valor das consignações é de preenchimento obrigatório.")
    @Column(name = "VL_CONSIGNACOES", nullable = false)
    @FileColumn(start = 196, end = 211, description = "Consignações")
    @Sum
    private BigDecimal consignacoes = new BigDecimal(0.0);
    @Transient
    private String outrasVantagensFormatado;
    @Transient
    private String outrosDescontosFormatado;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public static void setSerialVersionUID(long aSerialVersionUID) {
        serialVersionUID = aSerialVersionUID;
    }

    public BigDecimal getConsignacoes() {
        return consignacoes;
    }

    // The old value is captured before assignment so that listeners on changeSupport receive both
    // the previous and the new amount; the same pattern is used by the other notifying setters.
    public void setConsignacoes(BigDecimal consignacoes) {
        BigDecimal old = this.consignacoes;
        this.consignacoes = consignacoes;
        changeSupport.firePropertyChange("consignacoes", old, consignacoes);
    }

    public BigDecimal getGratificacoes() {
        return gratificacoes;
    }

    public void setGratificacoes(BigDecimal gratificacoes) {
        BigDecimal oldGratificacoes = this.gratificacoes;
        this.gratificacoes = gratificacoes;
        changeSupport.firePropertyChange("gratificacoes", oldGratificacoes, gratificacoes);
    }

    public BigDecimal getImpostoDeRenda() {
        return impostoDeRenda;
    }

    public void setImpostoDeRenda(BigDecimal impostoDeRenda) {
        BigDecimal old = this.impostoDeRenda;
        this.impostoDeRenda = impostoDeRenda;
        changeSupport.firePropertyChange("impostoDeRenda", old, impostoDeRenda);
    }

    public BigDecimal getOutrasVantagens() {
        return outrasVantagens;
    }

    public void setOutrasVantagens(BigDecimal outrasVantagens) {
        BigDecimal oldOutrasVantagens = this.outrasVantagens;
        this.outrasVantagens = outrasVantagens;
        changeSupport.firePropertyChange("outrasVantagens", oldOutrasVantagens, outrasVantagens);
    }

    public BigDecimal getOutrosDescontos() {
        return outrosDescontos;
    }

    public void setOutrosDescontos(BigDecimal outrosDescontos) {
        BigDecimal oldOutrosDescontos = this.outrosDescontos;
        this.outrosDescontos = outrosDescontos;
        changeSupport.firePropertyChange("outrosDescontos", oldOutrosDescontos, outrosDescontos);
    }

    public BigDecimal getBaseCalculoPrevidencia() {
        return baseCalculoPrevidencia;
    }

    // The field is assigned with no change notification, so listeners are not told about new
    // values of the previdência base.
    public void setBaseCalculoPrevidencia(BigDecimal baseCalculoPrevidencia) {
        this.baseCalculoPrevidencia = baseCalculoPrevidencia;
    }

    public void setContribuicaoPrevidenciaria(BigDecimal contribuicaoPrevidenciaria) {
        BigDecimal oldContribuicaoPrevidenciaria = this.contribuicaoPrevidenciaria;
        this.contribuicaoPrevidenciaria = contribuicaoPrevidenciaria;
        changeSupport.firePropertyChange("contribuicaoPrevidenciaria", oldContribuicaoPrevidenciaria, contribuicaoPrevidenciaria);
    }

    public BigDecimal getContribuicaoPrevidenciaria() {
        return contribuicaoPrevidenciaria;
    }

    // Copies the identifying values back from the loaded associations into the transient key
    // fields, for records read from the database rather than from a file. A null cargo or servidor
    // leaves the matching transient fields as they were.
    public void inicializaTransientes() {
        if (cargo != null) {
            numeroCargo = cargo.getNumero();
        }
        if (servidor != null) {
            cpf = servidor.getCpf();
            matricula = servidor.getMatricula();
        }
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

    public Integer getAnoFolha() {
        return anoFolha;
    }

    public void setAnoFolha(Integer anoFolha) {
        this.anoFolha = anoFolha;
    }

    public Integer getMesFolha() {
        return mesFolha;
    }

    public void setMesFolha(Integer mesFolha) {
        this.mesFolha = mesFolha;
    }

    public BigDecimal getVencimentoBase() {
        return vencimentoBase;
    }

    // vencimentoBase may legitimately be null because its column allows it; the event carries null
    // in that case.
    public void setVencimentoBase(BigDecimal vencimentoBase) {
        BigDecimal oldVencimentoBase = this.vencimentoBase;
        this.vencimentoBase = vencimentoBase;
        changeSupport.firePropertyChange("vencimentoBase", oldVencimentoBase, vencimentoBase);

    }

    public BigDecimal getRemuneracaoTotal() {
        return remuneracaoTotal;
    }

    public void setRemuneracaoTotal(BigDecimal remuneracaoTotal) {
        BigDecimal oldremuneracaoTotal = this.remuneracaoTotal;
        this.remuneracaoTotal = remuneracaoTotal;
        changeSupport.firePropertyChange("remuneracaoTotal", oldremuneracaoTotal, remuneracaoTotal);
    }

    public BigDecimal getRemuneracaoLiquida() {
        return remuneracaoLiquida;
    }

    public void setRemuneracaoLiquida(BigDecimal remuneracaoLiquida) {
        BigDecimal oldremuneracaoLiquida = this.remuneracaoLiquida;
        this.remuneracaoLiquida = remuneracaoLiquida;
        changeSupport.firePropertyChange("remuneracaoLiquida", oldremuneracaoLiquida, remuneracaoLiquida);
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public void setUnidadeGestora(UnidadeGestora unidadeGestora) {
        this.unidadeGestora = unidadeGestora;
    }

    public TipoFonteRecurso getFonteRecurso() {
        return fonteRecurso;
    }

    public void setFonteRecurso(TipoFonteRecurso fonteRecurso) {
        this.fonteRecurso = fonteRecurso;
    }

    public String getMatricula() {
        return matricula;
    }

    public void setMatricula(String matricula) {
        this.matricula = matricula;
    }

    public String getNumeroCargo() {
        return numeroCargo;
    }

    public void setNumeroCargo(String numeroCargo) {
        this.numeroCargo = numeroCargo;
    }

    // Each call overwrites both cpf and matricula with the servidor's values. A value stored
    // through setCpf is therefore never returned, and a null servidor raises NullPointerException.
    public String getCpf() {
        cpf = servidor.getCpf();
        matricula = servidor.getMatricula();
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public Servidor getServidor() {
        return servidor;
    }

    public void setServidor(Servidor servidor) {
        this.servidor = servidor;
    }

    public Cargo getCargo() {
        return cargo;
    }

    public void setCargo(Cargo cargo) {
        this.cargo = cargo;
    }

    public Integer getCargaHoraria() {
        return cargaHoraria;
    }

    public void setCargaHoraria(Integer cargaHoraria) {
        this.cargaHoraria = cargaHoraria;
    }

    // The argument is cast to FolhaPagamento, so any other type throws ClassCastException. The
    // five bound values are the unique key, and the query counts persisted rows matching them; for
    // example, a nonzero count for servidor S, cargo C, tipo T, month 3 and year 2021 means that
    // combination is already stored.
    public Query getNamedQuery(Object obj, EntityManager em) {
        FolhaPagamento entity = (FolhaPagamento) obj;
        Query q = em.createNamedQuery("FolhaPagamento.naoDeveExistir");
        q.setParameter("servidor", entity.getServidor());
        q.setParameter("cargo", entity.getCargo());
        q.setParameter("tipoFolha", entity.getTipoFolha());
        q.setParameter("mesFolha", entity.getMesFolha());
        q.setParameter("anoFolha", entity.getAnoFolha());
        return q;
    }

    // Equality follows the natural key and ignores id and every amount. Two records with the same
    // servidor, cargo, tipo de folha, month and year are equal even when one of them has not been
    // persisted and their values differ.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final FolhaPagamento other = (FolhaPagamento) obj;
        // Comparing references first treats two nulls as equal. When only this side is null the
        // record is unequal, and otherwise Integer.equals decides.
        if (this.anoFolha != other.anoFolha && (this.anoFolha == null || !this.anoFolha.equals(other.anoFolha))) {
            return false;
        }
        if (this.mesFolha != other.mesFolha && (this.mesFolha == null || !this.mesFolha.equals(other.mesFolha))) {
            return false;
        }
        // The ternary gives the same null handling as the other checks: both null are equal, and
        // one null is not.
        if (this.tipoFolha == null ? other.tipoFolha != null : !this.tipoFolha.equals(other.tipoFolha)) {
            return false;
        }
        if (this.cargo != other.cargo && (this.cargo == null || !this.cargo.equals(other.cargo))) {
            return false;
        }
        if (this.servidor != other.servidor && (this.servidor == null || !this.servidor.equals(other.servidor))) {
            return false;
        }
        return true;
    }

    // Builds a label for error messages from the raw line: characters 30 to 40 (CPF), 41 to 42
    // (month) and 43 to 46 (year). A line shorter than 46 characters makes substring throw, and
    // the catch then returns the whole line in brackets; a null row also ends up there, as "Linha
    // do Arquivo [null]".
    public String montaIdentificadorRegistro(String row) {
        try {
            return " Id: CPF Servidor " + row.substring(29, 40) + ", mês " + row.substring(40, 42) + ", ano " + row.substring(42, 46);
        } catch (Exception ex) {
            return "Linha do Arquivo [" + row + "]";
        }
    }

    // The null check on servidor keeps toString from failing on incomplete records. Reading the
    // CPF of a lazy servidor may still need an open persistence context.
    @Override
    public String toString() {
        return "Servidor: " + (this.getServidor() != null ? this.getServidor().getCpf() : null) + " mês: " + this.getMesFolha() + " ano:" + this.getAnoFolha();

    }

    public TipoFolha getTipoFolha() {
        return tipoFolha;
    }

    public void setTipoFolha(TipoFolha tipoFolha) {
        this.tipoFolha = tipoFolha;
    }
}
