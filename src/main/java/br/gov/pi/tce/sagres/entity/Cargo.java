/*
 * Maps one row of TCE.CARGO and also describes how a fixed-width import line fills it: each
 * @FileColumn gives the character span a field is read from, and @DirectMapping reads one position
 * as the TipoEscolaridade reference. Before saving, getNamedQuery counts the rows that already
 * hold the same numero. montaIdentificadorRegistro builds a label for a raw line from the same
 * numero span. The reference year and month and the unidade gestora have no file column here, so
 * they are set through their setters; the year and month are @NotNull and so must be set before
 * validation.
 */
package br.gov.pi.tce.sagres.entity;

import br.gov.pi.tce.sagres.importer.FileColumn;
import br.gov.pi.tce.sagres.importer.DirectMapping;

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
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * Essa classe é responsável por manter a relação Cargo (CARGO)
 *
 */
@Entity
@Table(name = "CARGO", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"nu_codigo"})})
@NamedQueries({@NamedQuery(name = "Cargo.orderById", query = "select e from Cargo e order by id ") ,
               @NamedQuery(name = "Cargo.naoDeveExistir", query = "select count(*) from Cargo obj where obj.numero = :numero")})
public class Cargo extends EntityTCE{

    // <editor-fold defaultstate="collapsed" desc="Declaração de variaveis.">      
    
    private static long serialVersionUID = 1149461L;
    // Assigned by the database on insert (IDENTITY); as a primitive int it reads 0 on a new,
    // unsaved instance.
    @Id
    @GeneratedValue(strategy=GenerationType.IDENTITY)
    @NotNull(message="O Id do cargo é de preenchimento obrigatório.")
    @Column(name = "ID_CARGO", nullable = false)
    private int id;
    @NotNull(message = "O ano de referência do cargo é de preenchimento obrigatório.")
    @Column(name = "DT_ANOREFERENCIA", nullable = false)
    private Short anoReferencia;
    @NotNull(message = "O mês de referência do cargo é de preenchimento obrigatório.")
    @Column(name = "DT_MESREFERENCIA", nullable = false)
    private Short mesReferencia;
    // Positions 7 to 14 are eight characters, matching the column length and the @Length limit;
    // the table-level unique constraint on nu_codigo makes the database reject a second cargo with
    // the same code.
    @NotEmpty(message = "O código do cargo é um campo de preenchimento obrigatório.")
    @Length(max=8, message = "O número do cargo deve ter no máximo 8 caracteres.")
    @Column(name = "NU_CODIGO", nullable = false, length = 8)
    @FileColumn(start=7,end=14, description="Código de identificação do cargo função ou emprego")
    private String numero;
    // Positions 15 to 214 give 200 characters, the same as the column length and the @Length
    // limit.
    @NotEmpty(message = "A descrição do cargo é um campo de preenchimento obrigatório.")
    @Length(max=200, message = "A descrição do cargo deve ter no máximo 200 caracteres.")
    @Column(name = "NO_CARGO", nullable = false, length=200)
    @FileColumn(start=15,end=214,description="Descrição do cargo função ou emprego")
    private String nome;
    // Three positions, 232 to 234, can hold at most 999, which is the @Range upper bound.
    @Range(min = 0, max=999, message = "A carga horária semanal informada é inválida.")
    @NotNull(message = "A carga horária semanal é de preenchimento obrigatório.")
    @Column(name = "NU_CARGAHORARIA", nullable = false)
    @FileColumn(start=232,end=234,description="Carga horária Semanal")
    private Integer cargaHoraria;    
    // Sixteen positions, 216 to 231; this is the only value column here declared nullable.
    @Column(name = "VL_VENCIMENTOBASE",  nullable = true)
    @FileColumn(start=216,end=231,description="Vencimento base ou salário")
    private BigDecimal vencimentoBase;
    // Fetched lazily; the join column is declared not null in the database, but no bean-validation
    // constraint checks it before insert.
    @ManyToOne(targetEntity = UnidadeGestora.class, fetch=FetchType.LAZY)
    @JoinColumn(name = "ID_UGESTORA", referencedColumnName="ID_UGESTORA", nullable = false)
    @ForeignKey(name="FK_CARGO_UGESTORAA")
    private UnidadeGestora unidadeGestora;
    // Fed from the single position 215, declared with Integer as its value type and
    // TipoEscolaridade as the target entity; @NotNull rejects a cargo without it.
    @ManyToOne(targetEntity = TipoEscolaridade.class, fetch=FetchType.LAZY)
    @JoinColumn(name = "ID_TIPOESCOLARIDADE", referencedColumnName="ID_TIPOESCOLARIDADE", nullable = false)
    @NotNull(message = "O tipo de escolaridade do cargo é de preenchimento obrigatório.")
    @ForeignKey(name="FK_CARGO_TIPOESCOLARIDADE")
    @DirectMapping(start=215,end=215,valueType=Integer.class,targetEntity=TipoEscolaridade.class)
    private TipoEscolaridade tipoEscolaridade;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Getters e Setters">      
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
    public int getAnoReferencia() {
        // Unboxes the Short to int and returns 0 when the year is unset, so callers never get null
        // but cannot tell an unset year from zero.
        return anoReferencia == null ? 0 : anoReferencia;
    }

    /**
     * @param anoRefencia the anoReferencia to set
     */
    public void setAnoReferencia(Short anoRefencia) {
        this.anoReferencia = anoRefencia;
    }
    
    /**
     * @return the mesReferencia
     */
    public int getMesReferencia() {
        // Same rule as the year: 0 stands for an unset month.
        return mesReferencia == null ? 0 : mesReferencia;
    }

    /**
     * @param mesReferencia the mesReferencia to set
     */
    public void setMesReferencia(Short mesReferencia) {
        this.mesReferencia = mesReferencia;
    }

    /**
     * @return the numero
     */
    public String getNumero() {
        return numero;
    }

    /**
     * @param numero the numero to set
     */
    public void setNumero(String numero) {
        this.numero = numero;
    }

    /**
     * @return the nome
     */
    public String getNome() {
        String retorno = "";
        if (this.vencimentoBase != null)
            retorno = this.vencimentoBase.toString();
        return nome;
    }

    /**
     * @param nome the nome to set
     */
    public void setNome(String nome) {
        this.nome = nome;
    }

    /**
     * @return the cargaHoraria
     */
    public Integer getCargaHoraria() {
        return cargaHoraria;
    }

    /**
     * @param cargaHoraria the cargaHoraria to set
     */
    public void setCargaHoraria(Integer cargaHoraria) {
        this.cargaHoraria = cargaHoraria;
    }

    /**
     * @return the vencimentoBase
     */
    public BigDecimal getVencimentoBase() {
        return vencimentoBase;
    }

    /**
     * @param vencimentoBase the vencimentoBase to set
     */
    public void setVencimentoBase(BigDecimal vencimentoBase) {
        this.vencimentoBase = vencimentoBase;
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
     * @return the tipoEscolaridade
     */
    public TipoEscolaridade getTipoEscolaridade() {
        return tipoEscolaridade;
    }

    /**
     * @param tipoEscolaridade the tipoEscolaridade to set
     */
    public void setTipoEscolaridade(TipoEscolaridade tipoEscolaridade) {
        this.tipoEscolaridade = tipoEscolaridade;
    }
    // </editor-fold>

    @Override
    public String toString(){
        // Returns the cargo name, so it is null while nome is unset.
        return getNome();
    }
    
    // Casts obj to Cargo, so any other type throws ClassCastException; the query counts every
    // Cargo with this numero, whatever its unidade gestora or reference month, and a count above
    // zero means the code is already stored.
    public Query getNamedQuery(Object obj, EntityManager em){
        Cargo entity = (Cargo) obj;
        Query q = em.createNamedQuery("Cargo.naoDeveExistir");
        q.setParameter("numero", entity.getNumero());
        return q;
    }

    public String montaIdentificadorRegistro(String row){
        try{
            // substring(6,14) takes the eight characters at positions 7 to 14, the numero span; a
            // line starting "001234CARGO001..." yields " Id: Cargo CARGO001".
            return " " +"Id: "+"Cargo "+row.substring(6,14);
        }catch(Exception ex){
            // Any failure, such as a line shorter than 14 characters or a null row, falls back to
            // echoing the whole line.
            return "Linha do Arquivo ["+row+"]";
        }
    }

}
