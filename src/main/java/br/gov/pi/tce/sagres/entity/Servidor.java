/*
 * Maps one server or pensioner record, stored in TCE.SERVIDOR_PENSIONISTA, and describes how to
 * read it from a fixed-width text line. Each @FileColumn, @KeyField or @DirectMapping gives
 * 1-based, inclusive character positions in that line, as montaIdentificadorRegistro confirms by
 * reading the same spans with substring. Validation annotations carry the messages shown for bad
 * values. The pair of CPF and matrícula is unique in the table, and the count query that
 * getNamedQuery builds lets a caller check for an existing row with that pair. The transient
 * estado fields hold two-letter UF codes from the line, while uf and ufOrgaoClasse hold the linked
 * CodigoUF rows; inicializaTransientes copies the codes back from those rows.
 */
package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.importer.FileColumn;
import br.gov.pi.tce.sagres.importer.KeyField;
import br.gov.pi.tce.sagres.importer.DirectMapping;
import br.gov.pi.tce.sagres.importer.IndirectMapping;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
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
import javax.persistence.OneToMany;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

@Entity
@Table (name = "SERVIDOR_PENSIONISTA", schema = "TCE",
	uniqueConstraints={
		@UniqueConstraint(columnNames={"nu_cpf","nu_matricula"})
})
@NamedQueries({
    // orderById lists every record by id. naoDeveExistir counts rows that share the given cpf and
    // matricula, mirroring the unique constraint: a result of 0 means the pair is still free.
    @NamedQuery(name = "Servidor.orderById", query = "select e from Servidor e order by id "),
    @NamedQuery(name = "Servidor.naoDeveExistir", query = "select count(*) from Servidor obj where obj.cpf = :cpf and obj.matricula = :matricula")

})
public class Servidor extends EntityTCE {
    
    private static final long serialVersionUID = 115649461L;
    
    // The database assigns this through an identity column, so a new object holds 0 until it is
    // persisted, unless the int constructor sets it.
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    @NotNull(message="O Id do servidor é de preenchimento obrigatório.")
    @Column(name = "ID_SERVIDOR", nullable = false)
    private int id;
    
    // Carries no file position annotation, so it must be filled apart from the line, and the value
    // must be at least 2000.
    @NotNull(message="O ano de referência do servidor é de preenchimento obrigatório.")
    @Range(min=2000, message = "O mês de referência informado é inválido.")
    @Column(name = "DT_ANOREFERENCIA", nullable = false)
    private Short anoReferencia;
    
    // Like the year, it has no file position; the allowed values are 1 to 12.
    @NotNull(message="O mês de referência do servidor é de preenchimento obrigatório.")
    @Range(min=1, max=12, message = "O mês de referência informado é inválido.")
    @Column(name = "DT_MESREFERENCIA", nullable = false)
    private Short mesReferencia;    
    
    // Positions 7 to 21 give 15 characters, which matches the column length.
    // montaIdentificadorRegistro reads the same span as substring(6, 21).
    @NotNull(message="A matricula do servidor é de preenchimento obrigatório.")
    @Length(max = 15, message = "A matrícula deve ter no máximo 15 caracteres.")
    @Column(name = "NU_MATRICULA", nullable = false, length = 15)
    @FileColumn(start = 7, end = 21, description = "Matricula ou inscrição previdenciária")
    private String matricula;
    
    // Positions 22 to 32 give 11 characters, read again as substring(21, 32) in
    // montaIdentificadorRegistro.
    @NotNull(message="O CPF do servidor é de preenchimento obrigatório.")
    @Length(max = 11, message = "O CPF deve ter no máximo 11 caracteres.")
    @Column(name = "NU_CPF", nullable = false, length = 11)
    @FileColumn(start = 22, end = 32, description = "Nº do CPF do servidor ou pensionista")
    private String cpf;
    
    @NotNull(message="O RG do servidor é de preenchimento obrigatório.")
    @Length(max = 15, message = "O RG deve ter no máximo 15 caracteres.")
    @Column(name = "NU_RG", nullable = false, length = 15)
    @FileColumn(start = 33, end = 47, description = "RG do servidor ou pensionista")    
    private String rg;
    
    @NotNull(message="O orgão emissor é de preenchimento obrigatório.")
    @Length(max = 15, message = "O orgão emissor deve ter no máximo 15 caracteres.")
    @Column(name = "NO_SIGLAEMISSOR", nullable = false, length = 15)
    @FileColumn(start = 48, end = 62, description = "Sigla do órgão emissor do RG")
    private String siglaEmissor;
    
    // Holds the two characters at positions 63 to 64 and is not persisted. The annotation names
    // CodigoUF and its sigla as the lookup key, and it pairs with uf below, which is marked
    // @IndirectMapping and is the persisted value.
    @Transient
    @KeyField(start = 63, end = 64, targetEntity=CodigoUF.class, key="sigla")
    public String estado;
    
    // Required and fetched eagerly, so inicializaTransientes can read its sigla as soon as the
    // entity is loaded.
    @NotNull(message="A UF do órgão emissor de RG é de preenchimento obrigatório.")
    @ManyToOne(targetEntity = CodigoUF.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "ID_CODIGOUF", referencedColumnName = "ID_CODIGOUF", nullable = false)
    @ForeignKey(name = "FK_HISTORICOPESSOALR_CODIGOUF")
    @IndirectMapping
    public CodigoUF uf;
    
    // Positions 65 to 144 give 80 characters, the same as the column length.
    @NotNull(message="O nome do servidor é de preenchimento obrigatório.")
    @Length(max = 80, message = "O nome do servidor deve ter no máximo 80 caracteres.")
    @Column(name = "NO_SERVIDOR", nullable = false, length = 80)
    @FileColumn(start = 65, end = 144, description = "Nome completo do servidor ou pensionista")
    private String nome;
    
    // Eight characters at positions 145 to 152. It is stored as a date only, with no time part
    // (TemporalType.DATE).
    @NotNull(message="A data de nascimento é de preenchimento obrigatório.")
    @Column(name = "DT_NASCIMENTO", nullable = false)
    @Temporal(TemporalType.DATE)
    @FileColumn(start = 145, end = 152, description = "Data Nascimento do servidor")
    private Date dataNascimento;
    
    @Transient
    private String dataNascimentoFormatada;    
    
    // A single character at position 153. The pattern must match the whole value, so only an
    // upper-case M or F passes, and lower-case m is rejected.
    @Pattern(regexp="[MF]", message="O Sexo deve ser M ou F.")
    @NotNull(message="O sexo do servidor é de preenchimento obrigatório.")
    @Length(max = 1, message = "O sexo do servidor deve ter no máximo 1 caractere.")
    @Column(name = "TP_SEXO", nullable = false, length = 1)
    @FileColumn(start = 153, end = 153, description = "Sexo")
    private String sexo;
    
    // Optional, at positions 154 to 168.
    @Length(max = 15, message = "O titulo de eleitor deve ter no máximo 15 caracteres.")
    @Column(name = "NU_TITULOELEITOR", nullable = true, length = 15)
    @FileColumn(start = 154, end = 168, description = "Título de eleitor")
    private String tituloEleitor;   
    
    // Optional, at positions 169 to 176; it stays null when there is no date of death.
    @Column(name = "DT_OBITO", nullable = true)
    @Temporal(TemporalType.DATE)
    @FileColumn(start = 169, end = 176, description = "Data de Óbito")
    private Date dataObito;

    // Required. The one character at position 177 is read as a Short and matched to a
    // TipoSituacaoFuncional row, which is fetched eagerly.
    @NotNull(message="O Tipo da Situação Funcional é de preenchimento obrigatório.")
    @ManyToOne(targetEntity = TipoSituacaoFuncional.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "ID_TIPOSITUACAOFUNCIONAL", referencedColumnName = "ID_TIPOSITUACAOFUNCIONAL", nullable = false)
    @ForeignKey(name = "FK_SERVIDOR_TIPOSITUACAOFUNCIONAL")
    @DirectMapping(start = 177, end = 177, valueType=Short.class, targetEntity=TipoSituacaoFuncional.class)
    private TipoSituacaoFuncional situacaoFuncional;
    
    // Optional, at positions 178 to 187, which is 10 characters; the next field takes 188 to 207,
    // which is 20.
    @Length(max = 10, message = "Número do órgão de classe deve ter no máximo 10 caracteres.")
    @Column(name = "NU_ORGAO_CLASSE", nullable = true)
    @FileColumn(start = 178, end = 187, description = "Número do órgão de classe")
    private String numeroOrgaoClasse;
    
    @Length(max = 20, message = "Nome do órgão de classe deve ter no máximo 20 caracteres.")
    @Column(name = "NO_ORGAO_CLASSE", nullable = true)
    @FileColumn(start = 188, end = 207, description = "Nome do órgão de classe")
    private String nomeOrgaoClasse;

    // The optional counterpart of estado, taken from positions 208 to 209 and resolved by sigla
    // into ufOrgaoClasse.
    @Transient
    @KeyField(start = 208, end = 209, targetEntity=CodigoUF.class, key="sigla")
    public String estadoOrgaoClasse;
    
    // Unlike uf, the join column is nullable and the mapping is not required, so a blank
    // class-council UF is accepted.
    @ManyToOne(targetEntity = CodigoUF.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "ID_CODIGOUF_ORGAO_CLASSE", referencedColumnName = "ID_CODIGOUF", nullable = true)
    @ForeignKey(name = "FK_HISTORICOPESSOALR_CODIGOUF_ORGAO_CLASSE")
    @IndirectMapping(required = false)
    public CodigoUF ufOrgaoClasse;   
    
    // The parents' CPFs and names follow in order: 210–220, 221–300, 301–311 and 312–391, with
    // widths of 11, 80, 11 and 80.
    @Length(max = 11, message = "O cpf do pai deve ter no máximo 11 caracteres.")
    @Column(name = "NU_CPFPAI", nullable = true, length = 11)
    @FileColumn(start = 210, end = 220, description = "CPF do pai")
    private String cpfPai;
    
    @Length(max = 80, message = "O nome do pai deve ter no máximo 80 caracteres.")
    @Column(name = "NO_PAI", nullable = true, length = 80)
    @FileColumn(start = 221, end = 300, description = "Nome do pai")
    private String nomePai;
    
    @Length(max = 11, message = "O cpf da mãe deve ter no máximo 11 caracteres.")
    @Column(name = "NU_CPFMAE", nullable = true, length = 11)
    @FileColumn(start = 301, end = 311, description = "CPF da mãe")
    private String cpfMae;
    
    @Length(max = 80, message = "O nome da mãe deve ter no máximo 80 caracteres.")
    @Column(name = "NO_MAE", nullable = true, length = 80)
    @FileColumn(start = 312, end = 391, description = "Nome do mãe")
    private String nomeMae;
    
    // These positions name the server whose benefit the record derives from: 392–406 for the
    // matrícula and 407–486 for the name. 486 is the last position mapped in the line.
    @Length(max = 15, message = "A matrícula do servidor origem deve ter no máximo 15 caracteres.")
    @Column(name = "NU_MATRICULASERVIDORORIGEM", nullable = true, length = 15)
    @FileColumn(start = 392, end = 406, description = "Matricula do servidor que originou o beneficio")
    private String matriculaServidorOrigem;
    
    @Length(max = 80, message = "O nome servidor origem deve ter no máximo 80 caracteres.")
    @Column(name = "NO_SERVIDORORIGEM", nullable = true, length = 80)
    @FileColumn(start = 407, end = 486, description = "Nome do servidor que originou o beneficio")
    private String nomeServidorOrigem;

    // Has no file position and is loaded lazily. Its join column is not nullable, so it must be
    // set before persisting.
    @ManyToOne(targetEntity = UnidadeGestora.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_UGESTORA", referencedColumnName = "ID_UGESTORA", nullable = false)
    @ForeignKey(name = "FK_LOTACAO_UGESTORA")
    private UnidadeGestora unidadeGestora;
    
    // The child entities own the foreign key through their servidor field. Only removal cascades,
    // so deleting a Servidor deletes its Dependente, HistoricoFuncional and HistoricoPessoal rows,
    // while persist and merge do not propagate.
    @OneToMany(mappedBy = "servidor", cascade = CascadeType.REMOVE)
    private List<Dependente> dependenteList;

    @OneToMany(mappedBy = "servidor", cascade = CascadeType.REMOVE)
    private List<HistoricoFuncional> historicoFuncionalList;
    
    @OneToMany(mappedBy = "servidor", cascade = CascadeType.REMOVE)
    private List<HistoricoPessoal> historicoPessoalList;  
    
    public Servidor(){
    	
    }
    
    // Builds an instance with a known key, for example to refer to an existing row.
    public Servidor(int id){
        this.id = id;
    }

    // Refills the transient UF codes from the loaded relations, so a record read from the database
    // shows the same codes the line had. For example, a uf whose sigla is "PI" sets estado to
    // "PI". A null relation leaves the previous code untouched.
    public void inicializaTransientes(){
		if(uf!=null){
			estado = uf.getSigla();
		}
		if( ufOrgaoClasse!=null){
			estadoOrgaoClasse =  ufOrgaoClasse.getSigla();
		}    	
	}    
    
    public List<HistoricoPessoal> getHistoricoPessoalList() {
        return historicoPessoalList;
    }

    public void setHistoricoPessoalList(List<HistoricoPessoal> historicaPessoalList) {
        this.historicoPessoalList = historicaPessoalList;
    }
    
    public List<HistoricoFuncional> getHistoricoFuncionalList() {
        return historicoFuncionalList;
    }

    public void setHistoricoFuncionalList(List<HistoricoFuncional> historicoFuncionalList) {
        this.historicoFuncionalList = historicoFuncionalList;
    }

    public List<Dependente> getDependenteList() {
        return dependenteList;
    }

    public void setDependenteList(List<Dependente> dependenteList) {
        this.dependenteList = dependenteList;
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

    public String getMatricula() {
        return matricula;
    }

    public void setMatricula(String matricula) {
        this.matricula = matricula;
    }
    
    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }
    
    public String getRg() {
        return rg;
    }

    public void setRg(String rg) {
        this.rg = rg;
    }    

    public String getSiglaEmissor() {
        return siglaEmissor;
    }

    public void setSiglaEmissor(String siglaEmissor) {
        this.siglaEmissor = siglaEmissor;
    }
    
    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
    
    public Date getDataNascimento() {
        return dataNascimento;
    }

    public void setDataNascimento(Date dataNascimento) {
        this.dataNascimento = dataNascimento;
    }
    
    public String getSexo() {
        return sexo;
    }

    public void setSexo(String sexo) {
        this.sexo = sexo;
    }
    
    public String getTituloEleitor() {
        return tituloEleitor;
    }

    public void setTituloEleitor(String tituloEleitor) {
        this.tituloEleitor = tituloEleitor;
    }
    
    public Date getDataObito() {
        return dataObito;
    }

    public void setDataObito(Date dataObito) {
        this.dataObito = dataObito;
    }  
    
    public String getCpfPai() {
        return cpfPai;
    }

    public void setCpfPai(String cpfPai) {
        this.cpfPai = cpfPai;
    }
    
    public String getNomePai() {
        return nomePai;
    }

    public void setNomePai(String nomePai) {
        this.nomePai = nomePai;
    }
    
    public String getCpfMae() {
        return cpfMae;
    }

    public void setCpfMae(String cpfMae) {
        this.cpfMae = cpfMae;
    }   
    
    public String getNomeMae() {
        return nomeMae;
    }

    public void setNomeMae(String nomeMae) {
        this.nomeMae = nomeMae;
    }
    
    public String getNomeServidorOrigem() {
        return nomeServidorOrigem;
    }

    public void setNomeServidorOrigem(String nomeServidorOrigem) {
        this.nomeServidorOrigem = nomeServidorOrigem;
    }    
    
    public String getMatriculaServidorOrigem() {
        return matriculaServidorOrigem;
    }

    public void setMatriculaServidorOrigem(String matriculaServidorOrigem) {
        this.matriculaServidorOrigem = matriculaServidorOrigem;
    }      
    
    
    
    public TipoSituacaoFuncional getSituacaoFuncional() {
        return situacaoFuncional;
    }

    public void setSituacaoFuncional(TipoSituacaoFuncional situacaoFuncional) {
        this.situacaoFuncional = situacaoFuncional;
    }    
    
    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public void setUnidadeGestora(UnidadeGestora unidadeGestora) {
        this.unidadeGestora = unidadeGestora;
    }    
    
    public String getEstado() {
        return estado;
    }

    // Changes only the transient code; uf keeps its row until it is set separately or resolved
    // again.
    public void setEstado(String estado) {
        this.estado = estado;
    }

    public CodigoUF getUf() {
        return uf;
    }

    public void setUf(CodigoUF uf) {
        this.uf = uf;
    }    

    public String getEstadoOrgaoClasse() {
        return estadoOrgaoClasse;
    }

    public void setEstadoOrgaoClasse(String estadoOrgaoClasse) {
        this.estadoOrgaoClasse = estadoOrgaoClasse;
    }
    
    public String getNomeOrgaoClasse() {
        return nomeOrgaoClasse;
    }

    public void setNomeOrgaoClasse(String nomeOrgaoClasse) {
        this.nomeOrgaoClasse = nomeOrgaoClasse;
    }
    
    public String getNumeroOrgaoClasse() {
        return numeroOrgaoClasse;
    }

    public void setNumeroOrgaoClasse(String numeroOrgaoClasse) {
        this.numeroOrgaoClasse = numeroOrgaoClasse;
    }      
    
    public CodigoUF getUfOrgaoClasse() {
        return ufOrgaoClasse;
    }

    public void setUfOrgaoClasse(CodigoUF ufOrgaoClasse) {
        this.ufOrgaoClasse = ufOrgaoClasse;
    }  
    
    @Override
	public String toString() {
    	// Null fields print as "null" in this text.
    	return "Matrícula: " + getMatricula() + " - CPF: " + getCpf() + " - Nome: " + getNome();
    }    

	// Always formats dataNascimento afresh, and creates a new SimpleDateFormat on each call
	// because that class is not thread-safe. A birth date of 5 March 1980 gives "05/03/1980".
	// dataNascimento must be set.
	public String getDataNascimentoFormatada() {
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		return formatter.format(getDataNascimento());
	}

	public void setDataNascimentoFormatada(String dataNascimentoFormatada) {
		this.dataNascimentoFormatada = dataNascimentoFormatada;
	}
	
	// obj must be a Servidor, or the cast throws ClassCastException. Only the query is built here;
	// the caller runs it. For a record already stored, the count includes that record's own row,
	// so the result is 1 rather than 0.
	public Query getNamedQuery(Object obj, javax.persistence.EntityManager em){
		Servidor entity = (Servidor)obj;
		Query q = em.createNamedQuery("Servidor.naoDeveExistir");
		q.setParameter("cpf", entity.getCpf());
		q.setParameter("matricula", entity.getMatricula());
		return q;
	}
	
	// substring(21, 32) takes positions 22 to 32, the CPF, and substring(6, 21) takes positions 7
	// to 21, the matrícula. A line shorter than 32 characters, or a null one, throws inside the
	// try, and the catch echoes the whole line instead, as "Linha do Arquivo [null]" for null.
	public String montaIdentificadorRegistro(String row){
		try{
		return " Id: CPF Servidor " + row.substring(21, 32) + ", matrícula " + row.substring(6, 21);
		}catch(Exception ex){
			return "Linha do Arquivo [" + row +"]";
		}
	}
}
