package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.importer.FileColumn;
import br.gov.pi.tce.sagres.importer.KeyField;
import br.gov.pi.tce.sagres.importer.IndirectMapping;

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
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * Classe que mapea uma Lotacao. Classe utilizada somente para leitura do arquivo de Lotacao.
 *
 */
@Entity
@Table(name = "LOTACAO", schema = "TCE", uniqueConstraints = { @UniqueConstraint(columnNames = "nu_codigo") })
@NamedQueries({
        // Plain ordering by generated id.
        @NamedQuery(name = "Lotacao.orderById", query = "select e from Lotacao e order by id "),
        @NamedQuery(name = "Lotacao.naoDeveExistir", query = "select count(*) from Lotacao obj where obj.codigo = :codigo")
})
public class Lotacao extends EntityTCE {

    private static long serialVersionUID = 115649461L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @NotNull(message = "O Id da lotação é de preenchimento obrigatório.")
    @Column(name = "ID_LOTACAO", nullable = false)
    private int id;
    @NotNull(message = "O ano de referência da lotação é de preenchimento obrigatório.")
    @Column(name = "DT_ANOREFERENCIA", nullable = false)
    private Short anoReferencia;
    @NotNull(message = "O mês de referência da lotação é de preenchimento obrigatório.")
    @Column(name = "DT_MESREFERENCIA", nullable = false)
    private Short mesReferencia;
    // Read from file columns 7 to 21, exactly 15 characters, matching the length limit. The value
    // is unique in the table and is the key HistoricoFuncional uses to find a Lotacao.
    @NotEmpty(message = "O Código de identificação da lotação é de preenchimento obrigatório.")
    @Length(max = 15, message = "O Código de identificção da lotação deve ter no máximo 15 caracteres.")
    @Column(name = "NU_CODIGO", nullable = false, length = 15)
    @FileColumn(start = 7, end = 21, description = "Código de identificação da Lotação")
    private String codigo;
    // Columns 22 to 71 give 50 characters, the same as the length limit.
    @NotEmpty(message = "O nome da lotação é de preenchimento obrigatório.")
    @Length(max = 50, message = "O nome da lotação deve ter no máximo 50 caracteres.")
    @Column(name = "DE_LOTACAO", nullable = false, length = 50)
    @FileColumn(start = 22, end = 71, description = "Nomenclatura da Lotação")
    private String nomeclatura;
    // Resolved from numeroUGAdm instead of being read directly from the line.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @ManyToOne(targetEntity = UnidadeGestoraAdm.class, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID_UGESTORAADM", referencedColumnName = "ID_UGESTORAADM", nullable = true)
    @ForeignKey(name = "FK_UO_UN_GESTORA_ADM")
    @IndirectMapping
    private UnidadeGestoraAdm unidadeGestoraAdm;
    // Not persisted. Columns 72 to 77 give 6 characters, tied to the UnidadeGestoraAdm
    // "numeroUGAdm" key.
    @Transient
    @KeyField(start = 72, end = 77, targetEntity = UnidadeGestoraAdm.class, key = "numeroUGAdm")
    private String numeroUGAdm;

    /**
     * @return the serialVersionUID
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * @param aSerialVersionUID the serialVersionUID to set
     */
    public static void setSerialVersionUID(long aSerialVersionUID) {
        serialVersionUID = aSerialVersionUID;
    }

    /**
     * Método Construtor.
     *
     */
    public Lotacao() {
    }

    // Copies the number from a loaded association. A null association leaves numeroUGAdm
    // unchanged.
    public void inicializaTransientes() {
        if (this.unidadeGestoraAdm != null)
            this.numeroUGAdm = unidadeGestoraAdm.getNumeroUGAdm();
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the anoReferencia
     */
    public Short getAnoReferencia() {
        return anoReferencia;
    }

    /**
     * @param anoReferencia the anoReferencia to set
     */
    public void setAnoReferencia(Short anoReferencia) {
        this.anoReferencia = anoReferencia;
    }

    /**
     * @return the mesReferencia
     */
    public Short getMesReferencia() {
        return mesReferencia;
    }

    /**
     * @param mesReferencia the mesReferencia to set
     */
    public void setMesReferencia(Short mesReferencia) {
        this.mesReferencia = mesReferencia;
    }

    /**
     * @return the codigo
     */
    public String getCodigo() {
        return codigo;
    }

    /**
     * @param codigo the codigo to set
     */
    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    /**
     * @return the nomeclatura
     */
    public String getNomeclatura() {
        return nomeclatura;
    }

    /**
     * @param nomeclatura the nomeclatura to set
     */
    public void setNomeclatura(String nomeclatura) {
        this.nomeclatura = nomeclatura;
    }

    public UnidadeGestoraAdm getUnidadeGestoraAdm() {
        return unidadeGestoraAdm;
    }

    public void setUnidadeGestoraAdm(UnidadeGestoraAdm unidadeGestoraAdm) {
        this.unidadeGestoraAdm = unidadeGestoraAdm;
    }

    /**
     * Método Construtor.
     *
     * @param id Identificador da lotação.
     * @param anoReferencia Ano de vigência da lotação.
     * @param mesReferencia Mês de vigência da lotação.
     * @param codigo Código de identificação da lotação.
     * @param nomeclatura Nomenclatura da lotação.
     */
    public Lotacao(int id, Short anoReferencia, Short mesReferencia, String codigo, String nomeclatura) {
        // Leaves unidadeGestoraAdm and numeroUGAdm null; they must be set separately.
        this.id = id;
        this.anoReferencia = anoReferencia;
        this.mesReferencia = mesReferencia;
        this.codigo = codigo;
        this.nomeclatura = nomeclatura;
    }

    /**
     * @return the numeroUGAdm
     */
    public String getNumeroUGAdm() {
        return numeroUGAdm;
    }

    /**
     * @param numeroUGAdm the numeroUGAdm to set
     */
    public void setNumeroUGAdm(String numeroUGAdm) {
        this.numeroUGAdm = numeroUGAdm;
    }

    /**
     * Método que materializa a toString.
     *
     */
    @Override
    public String toString() {
        // Returns null when nomeclatura is unset.
        return this.getNomeclatura();
    }

    /**
     * Método que retorna um objeto javax.persistence.Query que é referênciado por NamedQuery.
     * Este método e utilizado para validação de registros.
     *
     * @param obj Entidade com o registro a ser utilizado.
     * @param em EntityManager que será utilizada para recuperar a NamedQuery
     * @return javax.persistence.Query javax.persistence.Query utilizada para validar do registro.
     */
    public Query getNamedQuery(Object obj, EntityManager em) {
        Lotacao entity = (Lotacao) obj;
        // Counts rows with the same codigo, mirroring the unique constraint on NU_CODIGO.
        Query q = em.createNamedQuery("Lotacao.naoDeveExistir");
        q.setParameter("codigo", entity.getCodigo());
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
            // substring(6, 21) covers file columns 7 to 21, the 15-character codigo. A shorter
            // line throws and uses the fallback.
            return  " Id: Lotação " + row.substring(6, 21);
        } catch (Exception ex) {
            return "Linha do Arquivo [" + row + "]";
        }
    }
}
