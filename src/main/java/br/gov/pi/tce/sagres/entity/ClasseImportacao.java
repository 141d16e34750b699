/*
 * Maps TCE.Classe_Importacao, where each row holds a name, a line length, a period, an order, a
 * file name and a one-character status flag, all required columns. Three transient fields,
 * situacao, registrosLidos and valor, are never stored and only live in memory. Every setter
 * except setId passes the field's name with the old and new values to the inherited changeSupport,
 * so listeners bound to these properties see each change. Equality and hashing rest on the id
 * alone.
 */
package br.gov.pi.tce.sagres.entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 *
 * Classe responsável por persistir os dados da entidade ClasseImportacao.
 */
@Entity
@Table(name = "Classe_Importacao", schema = "TCE")
public class ClasseImportacao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Assigned by the database on insert, so a new instance holds null until it is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_CLASSE_IMPORTACAO", nullable = false)
    @Basic(optional = false)
    private Long id;
    @Basic(optional = false)
    @Column(name = "NM_CLASSE", nullable = false, length = 60)
    private String nome;
    @Basic(optional = false)
    @Column(name = "NU_TAM_LINHA", nullable = false)
    private Long tamLinha;
    @Basic(optional = false)
    @Column(name = "CS_PERIODO", nullable = false, length = 20)
    private String periodo;
    @Basic(optional = false)
    @Column(name = "NU_ORDEM_IMPORTACAO", nullable = false)
    private Long ordemImportacao;
    @Basic(optional = false)
    @Column(name = "NM_ARQUIVO", nullable = false, length = 60)
    private String nomeArquivo;
    @Basic(optional = false)
    @Column(name = "ST_IMPORTACAO", nullable = false, length = 1)
    private String indicadorImportacao;
    /**
     * Not mapped to any column; this value and the two below are lost whenever the entity is
     * reloaded.
     */
    @Transient
    private String situacao;
    @Transient
    private Integer registrosLidos;
    @Transient
    private String valor;

    /**
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * @return the nome
     */
    public String getNome() {
        return nome;
    }

    /**
     * @return the tamLinha
     */
    public Long getTamLinha() {
        return tamLinha;
    }

    /**
     * @return the periodo
     */
    public String getPeriodo() {
        return periodo;
    }

    /**
     * @return the ordemImportacao
     */
    public Long getOrdemImportacao() {
        return ordemImportacao;
    }

    /**
     * @return the nomeArquivo
     */
    public String getNomeArquivo() {
        return nomeArquivo;
    }

    /**
     * @return the indicadorImportacao
     */
    public String getIndicadorImportacao() {
        return indicadorImportacao;
    }

    /**
     * @return the situacao
     */
    public String getSituacao() {
        return situacao;
    }

    /**
     * @return the registrosLidos
     */
    public Integer getRegistrosLidos() {
        return registrosLidos;
    }

    /**
     * @return the valor
     */
    public String getValor() {
        return valor;
    }

    /**
     * @param newValue the id to set
     */
    public void setId(Long newValue) {
        // Only stores the id; no change event is sent for it.
        Long oldValue = this.id;
        this.id = newValue;
    }

    /**
     * @param newValue the nome to set
     */
    public void setNome(String newValue) {
        String oldValue = this.nome;
        this.nome = newValue;
        // The name passed here is what bound listeners match on, so it must stay equal to the
        // property name "nome".
        this.changeSupport.firePropertyChange("nome", oldValue, newValue);
    }

    /**
     * @param newValue the tamLinha to set
     */
    public void setTamLinha(Long newValue) {
        Long oldValue = this.tamLinha;
        this.tamLinha = newValue;
        this.changeSupport.firePropertyChange("tamLinha", oldValue, newValue);
    }

    /**
     * @param newValue the periodo to set
     */
    public void setPeriodo(String newValue) {
        String oldValue = this.periodo;
        this.periodo = newValue;
        this.changeSupport.firePropertyChange("periodo", oldValue, newValue);
    }

    /**
     * @param newValue the ordemImportacao to set
     */
    public void setOrdemImportacao(Long newValue) {
        Long oldValue = this.ordemImportacao;
        this.ordemImportacao = newValue;
        this.changeSupport.firePropertyChange("ordemImportacao", oldValue, newValue);
    }

    /**
     * @param newValue the nomeArquivo to set
     */
    public void setNomeArquivo(String newValue) {
        String oldValue = this.nomeArquivo;
        this.nomeArquivo = newValue;
        this.changeSupport.firePropertyChange("nomeArquivo", oldValue, newValue);
    }

    /**
     * @param newValue the indicadorImportacao to set
     */
    public void setIndicadorImportacao(String newValue) {
        String oldValue = this.indicadorImportacao;
        this.indicadorImportacao = newValue;
        this.changeSupport.firePropertyChange("indicadorImportacao", oldValue, newValue);
    }

    /**
     * @param newValue the situacao to set
     */
    public void setSituacao(String newValue) {
        String oldValue = this.situacao;
        this.situacao = newValue;
        this.changeSupport.firePropertyChange("situacao", oldValue, newValue);
    }

    /**
     * @param newValue the registrosLidos to set
     */
    public void setRegistrosLidos(Integer newValue) {
        Integer oldValue = this.registrosLidos;
        this.registrosLidos = newValue;
        this.changeSupport.firePropertyChange("registrosLidos", oldValue, newValue);
    }

    /**
     * @param newValue the valor to set
     */
    public void setValor(String newValue) {
        String oldValue = this.valor;
        this.valor = newValue;
        this.changeSupport.firePropertyChange("valor", oldValue, newValue);
    }

    /**
     * Requires the exact same runtime class; ids are compared by reference and then with equals,
     * so two instances with null ids count as equal and a null id never equals a set one.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ClasseImportacao other = (ClasseImportacao) obj;
        // For ids 5 and 5 in separate Long boxes, != is true, but 5.equals(5) holds, so the method
        // goes on to return true.
        if (this.getId() != other.getId() && (this.getId() == null || !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    /**
     * Starts at 3 and mixes in the id hash: id 5 gives 61*3+5 = 188 and a null id gives 183, so
     * objects that are equal share a hash.
     */
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 61 * hash + (this.getId() != null ? this.getId().hashCode() : 0);
        return hash;
    }

    /**
     * Returns the stored name, which is null before setNome is called.
     */
    @Override
    public String toString() {
        return this.getNome();
    }
}
