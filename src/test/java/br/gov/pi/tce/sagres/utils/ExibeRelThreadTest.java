package br.gov.pi.tce.sagres.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.consulta.ConsultaFolhaPagamento;
import br.gov.pi.tce.sagres.utils.objdatasource.ColecaoDataSource;
import br.gov.pi.tce.sagres.utilssagres.RelatorioExportacao;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Compila e preenche os quatro relatórios pelo código de ExibeRelThread,
 * como os chamam MainFrame, CompetenciaDialog, ExportacaoDialog e ValidacaoDialog.
 */
public class ExibeRelThreadTest {

    private static String url;

    @BeforeClass
    public static void iniciar() throws Exception {
        url = BaseUGTeste.criar("ExibeRelThreadTest");
    }

    @Test
    public void processamentoPreenchidoDuasVezesDaMesmaColecao() throws Exception {
        ColecaoDataSource ds = new ColecaoDataSource(Arrays.asList(
                new RelatorioExportacao("Arquivo SERVIDOR.TXT gerado"),
                new RelatorioExportacao("Arquivo FOLHA.TXT gerado")));
        Map<Object, Object> parametros = new HashMap<Object, Object>();
        parametros.put("UGESTORA", "Prefeitura de Teste");
        parametros.put("COMPETENCIA", "3/2014");
        new File("app/reports/relProcessamentoExp.jasper").delete();
        for (int i = 0; i < 2; i++) {
            ExibeRelThread rel = new ExibeRelThread("relProcessamentoExp");
            rel.configurarDataSource(ds, "app/reports/relProcessamentoExp", parametros, true);
            List<String> textos = BaseUGTeste.textos(rel.preencherRelatorio());
            assertTrue(textos.contains("Arquivo SERVIDOR.TXT gerado"));
            assertTrue(textos.contains("Arquivo FOLHA.TXT gerado"));
            assertTrue(textos.contains("Unidade Gestora: Prefeitura de Teste    Competência: 3/2014"));
        }
        assertTrue(new File("app/reports/relProcessamentoExp.jasper").exists());
    }

    @Test
    public void listaTabelasComConsultaPropria() throws Exception {
        Map<String, Object> parametros = new HashMap<String, Object>();
        parametros.put("SUBREPORT_DIR", "app/reports/");
        ExibeRelThread rel = new ExibeRelThread("relListaTabelas");
        rel.configurar("app/reports/relListaTabelas", parametros, url, "Sagres_Folha_201001", "DB_USER", "DB_PASSWORD");
        List<String> textos = BaseUGTeste.textos(rel.preencherRelatorio());
        assertTrue(textos.containsAll(Arrays.asList("Tipo de Folha", "Normal", "Tipo de Vínculo", "Efetivo",
                "Código de UF", "PI", "Superior Completo")));
    }

    @Test
    public void folhaPagamentoDaCompetencia() throws Exception {
        Map<String, Object> parametros = new HashMap<String, Object>();
        parametros.put("MES_REFERENCIA", 3);
        parametros.put("ANO_REFERENCIA", 2014);
        ExibeRelThread rel = new ExibeRelThread("ExibeRelThread");
        rel.configurarConsulta(ConsultaFolhaPagamento.gerarConsulta("03", "2014"), "app/reports/relFolhaPagamento",
                parametros, url, "org.apache.derby.jdbc.EmbeddedDriver", "app_user", "CHANGE_ME", false);
        List<String> textos = BaseUGTeste.textos(rel.preencherRelatorio());
        assertTrue(textos.containsAll(Arrays.asList("Competência: 3/2014", "Ana Souza", "Bruno Lima", "Professor", "Normal", "3/2014")));
        assertFalse(textos.contains("Carla Dias"));
    }

    @Test
    public void cvdComConsultaDoChamador() throws Exception {
        ExibeRelThread rel = new ExibeRelThread("relCvd");
        rel.configurarConsulta("SELECT * from tce.Cvd where dt_AnoReferencia = 2014 and dt_MesReferencia = 2",
                "app/reports/relCvd", null, url, null, "db_user", "db_password", true);
        JasperPrint impressao = rel.preencherRelatorio();
        List<String> textos = BaseUGTeste.textos(impressao);
        assertEquals(1, impressao.getPages().size());
        assertTrue(textos.containsAll(Arrays.asList("Competência: 2/2014", "FOLHA_PAGAMENTO", "5", "OK")));
        assertFalse(textos.contains("SERVIDOR_PENSIONISTA"));
    }
}
