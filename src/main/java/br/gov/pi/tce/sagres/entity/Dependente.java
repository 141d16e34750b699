/*
 * JPA entity for a dependent of a Servidor, filed under a management unit (UnidadeGestora) with a
 * reference month and year, and annotated for reading fixed-width text rows. FileColumn, KeyField
 * and DirectMapping give 1-based inclusive column spans: transient matricula and cpf carry the
 * keys used to find the Servidor, while the relation code at column 132 maps to
 * TipoRelacaoParentesco. The same triple of name, birth date and servidor drives the table's
 * unique constraint, the naoDeveExistir count query built by getNamedQuery, and equals.
 * montaIdentificadorRegistro labels a raw row for messages, and inicializaTransientes refills the
 * transient keys from a loaded servidor.
 */
package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.importer.KeyField;
import br.gov.pi.tce.sagres.importer.FileColumn;
import br.gov.pi.tce.sagres.importer.DirectMapping;
import br.gov.pi.tce.sagres.importer.IndirectMapping;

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
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;

/**
 * These three columns match the fields checked by naoDeveExistir and by equals; keep all three in
 * step when changing what makes a dependent unique.
 */
@Entity
@Table(name = "DEPENDENTE", schema = "TCE", uniqueConstraints = @UniqueConstraint(columnNames = {
	"no_dependente", "dt_nascimento", "id_servidor"
}))
@NamedQueries({
	// naoDeveExistir returns a count, so a result above zero means a row with the same name,
	// servidor and birth date already exists.
	@NamedQuery(name = "Dependente.orderById", query = "select e from Dependente e order by id "),
	@NamedQuery(name = "Dependente.naoDeveExistir", query = "select count(*) from Dependente obj"
	+ " where obj.nome = :nome"
	+ " and obj.servidor = :servidor"
	+ " and obj.dataNascimento = :dataNascimento")
})
public class Dependente extends EntityTCE {

	private static final long serialVersionUID = 115649461;

	// A primitive int, so it reads 0, not null, until the database identity column assigns a
	// value.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@NotNull(message = "O Id do dependente é de preenchimento obrigatório.")
	@Column(name = "ID_DEPENDENTE", nullable = false)
	private int id;

	@NotNull(message = "O ano de referência do dependente é de preenchimento obrigatório.")
	@Column(name = "DT_ANOREFERENCIA", nullable = false)
	private Short anoReferencia;

	@NotNull(message = "O mês de referência do dependente é de preenchimento obrigatório.")
	@Column(name = "DT_MESREFERENCIA", nullable = false)
	private Short mesReferencia;

	// Not persisted; it holds the Servidor key read from columns 7 to 21, and it stays null on
	// loaded entities until inicializaTransientes copies it from servidor.
	@Transient
	@KeyField(start = 7, end = 21, targetEntity = Servidor.class, key = "matricula")
	private String matricula;

	@Transient
	@KeyField(start = 22, end = 32, targetEntity = Servidor.class, key = "cpf")
	private String cpf;

	// Columns 33 to 43 inclusive give 11 characters, matching the column length of 11.
	@Length(max = 11, message = "O CPF do dependente deve ter no máximo 11 caracteres.")
	@Column(name = "NU_CPF", nullable = true, length = 11)
	@FileColumn(start = 33, end = 43, description = "CPF do dependente")
	private String cpfDependente;

	// Columns 44 to 123 inclusive give 80 characters, the same span montaIdentificadorRegistro
	// reads with substring(43, 123).
	@NotNull(message = "O nome do dependente é de preenchimento obrigatório.")
	@Length(max = 80, message = "O nome do dependente deve ter no máximo 80 caracteres.")
	@Column(name = "NO_DEPENDENTE", nullable = false, length = 80)
	@FileColumn(start = 44, end = 123, description = "Nome do dependente")
	private String nome;

	@NotNull(message = "A data de nascimento do dependente é de preenchimento obrigatório.")
	@Column(name = "DT_NASCIMENTO", nullable = false)
	@Temporal(javax.persistence.TemporalType.TIMESTAMP)
	@FileColumn(start = 124, end = 131, description = "Data Nascimento do dependente")
	private Date dataNascimento;

	// Column 132, between the birth date (124 to 131) and this date (133 to 140), holds the
	// parentesco code mapped below.
	@NotNull(message = "A data de inclusão do dependente é de preenchimento obrigatório.")
	@Column(name = "DT_INCLUSAO", nullable = false)
	@Temporal(javax.persistence.TemporalType.TIMESTAMP)
	@FileColumn(start = 133, end = 140, description = "Data inclusão do dependente")
	private Date dataInclusao;

	@ManyToOne(targetEntity = br.gov.pi.tce.sagres.entity.UnidadeGestora.class,
			fetch = FetchType.LAZY)
	@NotNull(message = "A unidade gestora do dependente é de preenchimento obrigatório.")
	@JoinColumn(name = "ID_UGESTORA", referencedColumnName = "ID_UGESTORA", nullable = false)
	@ForeignKey(name = "FK_DEPENDENTE_UGESTORA")
	private UnidadeGestora unidadeGestora;

	// Loaded eagerly, unlike unidadeGestora and servidor; the single character at column 132 is
	// read as an Integer and mapped to a TipoRelacaoParentesco.
	@ManyToOne(targetEntity = br.gov.pi.tce.sagres.entity.TipoRelacaoParentesco.class,
			fetch = FetchType.EAGER)
	@NotNull(message = "A relação de parentesco do dependente é de preenchimento obrigatório.")
	@JoinColumn(name = "ID_TIPORELACAOPARENTESCO", referencedColumnName = "ID_TIPORELACAOPARENTESCO", nullable = false)
	@ForeignKey(name = "FK_DEPENDENTE_TIPORELACAOPARENTESCO")
	@DirectMapping(
			start = 132,
			end = 132,
			valueType = Integer.class,
			targetEntity = TipoRelacaoParentesco.class
	)
	private TipoRelacaoParentesco relacaoParentesco;

	// Has no column span of its own; the Servidor link comes through the KeyField fields matricula
	// and cpf, which both target Servidor.
	@ManyToOne(targetEntity = br.gov.pi.tce.sagres.entity.Servidor.class,
			fetch = FetchType.LAZY)
	@NotNull(message = "O servidor do dependente é de preenchimento obrigatório.")
	@JoinColumn(name = "ID_SERVIDOR", referencedColumnName = "ID_SERVIDOR", nullable = false)
	@ForeignKey(name = "FK_DEPENDENTE_SERVIDOR")
	@IndirectMapping
	private Servidor servidor;

	// Copies cpf and matricula from the linked servidor, which may load a lazy Servidor; with a
	// null servidor nothing changes and earlier values are kept.
	public void inicializaTransientes() {
		if(this.servidor != null) {
			this.cpf = this.servidor.getCpf();
			this.matricula = this.servidor.getMatricula();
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

	/**
	 * @return the cpfDependente
	 */
	public String getCpfDependente() {
		return cpfDependente;
	}

	/**
	 * @param cpfDependente the cpfDependente to set
	 */
	public void setCpfDependente(String cpfDependente) {
		this.cpfDependente = cpfDependente;
	}

	/**
	 * @return the nome
	 */
	public String getNome() {
		return nome;
	}

	/**
	 * @param nome the nome to set
	 */
	public void setNome(String nome) {
		this.nome = nome;
	}

	/**
	 * @return the dataNascimento
	 */
	public Date getDataNascimento() {
		return dataNascimento;
	}

	/**
	 * @param dataNascimento the dataNascimento to set
	 */
	public void setDataNascimento(Date dataNascimento) {
		this.dataNascimento = dataNascimento;
	}

	/**
	 * @return the dataInclusao
	 */
	public Date getDataInclusao() {
		return dataInclusao;
	}

	/**
	 * @param dataInclusao the dataInclusao to set
	 */
	public void setDataInclusao(Date dataInclusao) {
		this.dataInclusao = dataInclusao;
	}

	/**
	 * @return the unidadeGestora
	 */
	public UnidadeGestora getUnidadeGestora() {
		return unidadeGestora;
	}

	/**
	 * @param unidadeGestora the unidadeGestora to set
	 */
	public void setUnidadeGestora(UnidadeGestora unidadeGestora) {
		this.unidadeGestora = unidadeGestora;
	}

	/**
	 * @return the relacaoParentesco
	 */
	public TipoRelacaoParentesco getRelacaoParentesco() {
		return relacaoParentesco;
	}

	/**
	 * @param relacaoParentesco the relacaoParentesco to set
	 */
	public void setRelacaoParentesco(TipoRelacaoParentesco relacaoParentesco) {
		this.relacaoParentesco = relacaoParentesco;
	}

	/**
	 * @return the servidor
	 */
	public Servidor getServidor() {
		return servidor;
	}

	/**
	 * @param servidor the servidor to set
	 */
	public void setServidor(Servidor servidor) {
		this.servidor = servidor;
	}

	public String getCpf() {
		return cpf;
	}

	/**
	 * @param cpf the cpf to set
	 */
	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public String getMatricula() {
		return matricula;
	}

	/**
	 * @param matricula the matricula to set
	 */
	public void setMatricula(String matricula) {
		this.matricula = matricula;
	}

	// Equality ignores id and compares name, servidor and birth date, the same triple as the
	// unique constraint; a null on both sides counts as a match.
	@Override
	public boolean equals(Object obj) {
		//Checando Nulo:
		if (obj == null) {
			return false;
		}
		//Checando Classe:
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Dependente other = (Dependente) obj;
		if (getNome() == null ? other.getNome() != null : !getNome().equals(other.getNome())) {
			return false;
		}
		//TESTE DO SERVIDOR
		if (getServidor() == null ? other.getServidor() != null : !getServidor().equals(other.getServidor())) {
			return false;
		}
		//TESTE DA DATA NASCIMENTO
		if (getDataNascimento() == null ? other.getDataNascimento() != null : !getDataNascimento().equals(other.getDataNascimento())) {
			return false;
		}
		return true;
	}

	// Casts obj to Dependente, so any other type throws ClassCastException; the three parameters
	// are bound from that object, not from this, and the returned query counts rows with the same
	// triple.
	public javax.persistence.Query getNamedQuery(Object obj, EntityManager em) {
		Dependente entity = (Dependente) obj;
		javax.persistence.Query q = em.createNamedQuery("Dependente.naoDeveExistir");
		q.setParameter("nome", entity.getNome());
		q.setParameter("dataNascimento", entity.getDataNascimento());
		q.setParameter("servidor", entity.getServidor());
		return q;
	}

	// Uses the 1-based inclusive spans of nome (44 to 123) and dataNascimento (124 to 131) as
	// 0-based substring bounds; a row shorter than 131 characters, for example 100, throws inside
	// substring, and the catch then returns the whole row instead.
	public String montaIdentificadorRegistro(String row) {
		try {
			return " Id: Nome Dependente "
					+ row.substring(43, 123) + ", Data de Nascimento "
					+ row.substring(123, 131);
		} catch (Exception ex) {
			return "Linha do Arquivo [" + row + "]";
		}
	}
 
	@Override
	public String toString() {
		// A new formatter on each call; servidor and birth date print as "null" when unset, and
		// reading the cpf may load a lazy servidor.
		java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat(
				"dd/MM/yyyy");
		return "Servidor: " + (this.getServidor() != null ? this.getServidor().getCpf() : null) + " - Nome: "
				+ this.getNome() + " - Data Nascimento: "
				+ (this.getDataNascimento() != null ? dateFormat.format(this.getDataNascimento()) : null);

	}
}
