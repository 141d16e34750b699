/*
 * Holds one text line through getLINHA and setLINHA; the no-argument constructor leaves it null.
 */
package br.gov.pi.tce.sagres.utilssagres;

public class RelatorioExportacao {
	private String LINHA;

	public RelatorioExportacao() {
	}

	public RelatorioExportacao(String linha) {
		this.LINHA = linha;
	}

	public String getLINHA() {
		return LINHA;
	}

	public void setLINHA(String linha) {
		this.LINHA = linha;
	}

}
