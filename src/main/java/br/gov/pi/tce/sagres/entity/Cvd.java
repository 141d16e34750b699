/*
 * JPA entity for table TCE.CVD, one row per table description and reference month and year, with a
 * record count, an export status, an informes text and a total value. Identity rests only on the
 * database-generated idCVD: hashCode and equals look at nothing else, and toString returns the
 * table description.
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

@Entity
@Table(name = "CVD", schema = "TCE")
public class Cvd extends EntityTCE implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled by the database identity column on insert, so a new instance has a null id until it
	 * is persisted, unless it is built with Cvd(Integer).
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_CVD", nullable = false)
	private Integer idCVD;
	
	@Column(name = "de_Tabela", length = 55)
	private String descricaoTabela;

	@Basic(optional = false)
	@Column(name = "dt_MesReferencia", nullable = false)
	private Short mesReferencia;
	
	@Basic(optional = false)
	@Column(name = "dt_AnoReferencia", nullable = false)
	private Short anoReferencia;

	@Column(name = "nu_Registros")
	private Integer numeroRegistros;
	
	@Column(name = "st_Exportacao", length = 4)
	private String statusExportacao;
		
	@Column(name = "de_Informes", length = 60)
	private String statusInformes;

	/**
	 * The total is kept as text of up to 20 characters, not as a number, so callers must parse it
	 * before doing arithmetic.
	 */
	@Column(name = "vl_Total", length = 20)
	private String valorTotal;

	public Cvd() {
	}

	public Cvd(Integer idCVD) {
		this.idCVD = idCVD;
	}

	public Integer getIdCVD() {
		return idCVD;
	}

	public void setIdCVD(Integer idCVD) {
		this.idCVD = idCVD;
	}

	public String getDescricaoTabela() {
		return descricaoTabela;
	}

	public void setDescricaoTabela(String descricaoTabela) {
		this.descricaoTabela = descricaoTabela;
	}

	public Integer getNumeroRegistros() {
		return numeroRegistros;
	}

	public void setNumeroRegistros(Integer numeroRegistros) {
		this.numeroRegistros = numeroRegistros;
	}

	public String getStatusExportacao() {
		return statusExportacao;
	}

	public void setStatusExportacao(String statusExportacao) {
		this.statusExportacao = statusExportacao;
	}

	public String getStatusInformes() {
		return statusInformes;
	}

	public void setStatusInformes(String statusInformes) {
		this.statusInformes = statusInformes;
	}

	public String getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(String valorTotal) {
		this.valorTotal = valorTotal;
	}

	public Short getMesReferencia() {
		return mesReferencia;
	}

	public void setMesReferencia(Short mesReferencia) {
		this.mesReferencia = mesReferencia;
	}

	public Short getAnoReferencia() {
		return anoReferencia;
	}

	public void setAnoReferencia(Short anoReferencia) {
		this.anoReferencia = anoReferencia;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// An unset id adds 0, so every unsaved instance has hash 0, while a saved one hashes like
		// its Integer id.
		hash += (getIdCVD() != null ? getIdCVD().hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof Cvd)) {
			// instanceof is false for null, so equals(null) returns false here, and subclasses of
			// Cvd may pass this check.
			return false;
		}
		Cvd other = (Cvd) object;
		// Two instances with null ids count as equal, a null id against a set id does not, and set
		// ids must match by Integer.equals; for example ids 5 and 5 are equal, while 5 and null
		// are not, because equals(null) is false.
		if ((this.getIdCVD() == null && other.getIdCVD() != null) || (this.getIdCVD() != null && !this.idCVD.equals(other.idCVD))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Returns null when no description has been set.
		return this.getDescricaoTabela();
	}
	
}
