/*
 * Opens a report over a collection data source by passing the name, parameters and modality to a
 * new ExibeRelThread created for that report name.
 */
package br.gov.pi.tce.sagres.utils;

import br.gov.pi.tce.sagres.utils.objdatasource.ColecaoDataSource;

import java.util.Map;

import org.apache.log4j.Logger;

public class ReportViewer {

    private static Logger log = Logger.getLogger(ReportViewer.class);

	public ReportViewer() {

    }

    public static void showReport(ColecaoDataSource colecaoDataSource, String nomeRelatorio, Map parametros, boolean isModal) {
        new ExibeRelThread(nomeRelatorio).exibirRelatorioColecao(colecaoDataSource, nomeRelatorio, parametros, isModal);
    }
}
