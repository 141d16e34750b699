package br.gov.pi.tce.sagres.utils.objdatasource;

import java.util.Collection;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * Fonte de dados dos relatórios sobre uma coleção de objetos (beans).
 * Pode ser reposicionada no início (moveFirst) para um novo preenchimento.
 */
public class ColecaoDataSource extends JRBeanCollectionDataSource {

    public ColecaoDataSource(Collection<?> colecao) {
        super(colecao);
    }
}
