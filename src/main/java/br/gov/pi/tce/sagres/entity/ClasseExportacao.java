package br.gov.pi.tce.sagres.entity;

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
 * Classe responsável por persistir os dados da entidade ClasseExportacao.
 */
@Entity
@Table(name = "Classe_Exportacao", schema = "TCE")
public class ClasseExportacao extends EntityTCE {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_CLASSE_EXPORTACAO", nullable = false)
    @Basic(optional = false)
    private Long id;
    @Basic(optional = false)
    @Column(name = "NM_CLASSE", nullable = false, length = 60)
    private String nomeClasse;
    @Basic(optional = false)
    @Column(name = "ST_EXPORTACAO", nullable = false, length = 1)
    private String indicadorExportacao;
    @Transient
    private String situacao;
    @Transient
    private Integer registrosLidos;
    @Transient
    private String valor;
    @Transient
    private String informacoes;

    /**
     * @param newValue the id to set
     */
    public void setId(Long newValue) {
        this.id = newValue;
    }

    /**
     * @return the nomeClasse
     */
    public String getNomeClasse() {
        return nomeClasse;
    }

    /**
     * @return the situacao
     */
    public String getSituacao() {
        return situacao;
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
     * @return the registrosLidos
     */
    public Integer getRegistrosLidos() {
        return registrosLidos;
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
     * @return the valor
     */
    public String getValor() {
        return valor;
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
     * @return the informacoes
     */
    public String getInformacoes() {
        return informacoes;
    }

    /**
     * @param newValue the informacoes to set
     */
    public void setInformacoes(String newValue) {
        String oldValue = this.informacoes;
        this.informacoes = newValue;
        this.changeSupport.firePropertyChange("informacoes", oldValue, newValue);
    }
}
