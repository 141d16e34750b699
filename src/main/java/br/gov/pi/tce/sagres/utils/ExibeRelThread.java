package br.gov.pi.tce.sagres.utils;

import br.gov.pi.tce.sagres.utils.objdatasource.ColecaoDataSource;

import java.awt.Dialog;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.view.JasperViewer;

import org.apache.log4j.Logger;

/**
 * Carrega, preenche e exibe um relatório (JasperReports) fora da thread da interface.
 * O relatório é o arquivo caminho + ".jasper", compilado de caminho + ".jrxml"
 * quando não existe ou é mais antigo que o .jrxml.
 */
public class ExibeRelThread extends Thread {

    private static Logger log = Logger.getLogger(ExibeRelThread.class);

    private String consulta;
    private String caminho;
    private Map<?, ?> parametros;
    private String url;
    private String driver;
    private String usuario;
    private String senha;
    private ColecaoDataSource colecaoDataSource;
    private boolean modal;
    private volatile JProgressBar barraProgresso;

    public ExibeRelThread(String nome) {
        super(nome);
    }

    /**
     * Relatório cuja consulta está no próprio relatório.
     * @param servidor URL JDBC do banco da unidade gestora
     * @param banco nome do banco (já contido na URL)
     */
    public void configurar(String caminho, Map<?, ?> parametros, String servidor, String banco,
            String usuario, String senha) {
        configurarConsulta(null, caminho, parametros, servidor, null, usuario, senha, false);
    }

    /** Relatório preenchido com o resultado da consulta SQL informada. */
    public void configurarConsulta(String consulta, String caminho, Map<?, ?> parametros, String url,
            String driver, String usuario, String senha, boolean modal) {
        this.consulta = consulta;
        this.caminho = caminho;
        this.parametros = parametros;
        this.url = url;
        this.driver = driver;
        this.usuario = usuario;
        this.senha = senha;
        this.modal = modal;
    }

    /**
     * Configura a consulta (servidor: URL JDBC do banco da unidade gestora;
     * banco: nome do banco, já contido na URL) e inicia a exibição.
     */
    public void exibirRelatorioConsulta(String consulta, String caminho, Map<?, ?> parametros,
            String servidor, String banco, String usuario, String senha, boolean modal) {
        configurarConsulta(consulta, caminho, parametros, servidor, null, usuario, senha, modal);
        start();
    }

    /** Relatório preenchido com uma coleção de objetos. */
    public void configurarDataSource(ColecaoDataSource colecaoDataSource, String caminho,
            Map<?, ?> parametros, boolean modal) {
        this.colecaoDataSource = colecaoDataSource;
        this.caminho = caminho;
        this.parametros = parametros;
        this.modal = modal;
    }

    public void exibirRelatorioColecao(ColecaoDataSource colecaoDataSource, String caminho,
            Map<?, ?> parametros, boolean modal) {
        configurarDataSource(colecaoDataSource, caminho, parametros, modal);
        start();
    }

    public void setBarraProgresso(JProgressBar barraProgresso) {
        this.barraProgresso = barraProgresso;
    }

    public void iniciarComProgresso(JProgressBar barraProgresso) {
        setBarraProgresso(barraProgresso);
        start();
    }

    @Override
    public void run() {
        indicarProgresso(true);
        try {
            final JasperPrint impressao = preencherRelatorio();
            SwingUtilities.invokeLater(() -> exibir(impressao));
        } catch (Exception e) {
            log.error("Erro ao exibir o relatório " + caminho, e);
            SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(janelaAtiva(),
                    "Não foi possível exibir o relatório " + caminho + ".\n" + e.getMessage(),
                    "Erro...", JOptionPane.ERROR_MESSAGE));
        } finally {
            indicarProgresso(false);
        }
    }

    /** Carrega o relatório e o preenche com a coleção ou com a conexão configurada. */
    JasperPrint preencherRelatorio() throws Exception {
        JasperReport relatorio = carregarRelatorio();
        Map<String, Object> valores = new HashMap<String, Object>();
        if (parametros != null) {
            for (Map.Entry<?, ?> p : parametros.entrySet()) {
                valores.put(String.valueOf(p.getKey()), p.getValue());
            }
        }
        if (colecaoDataSource != null) {
            colecaoDataSource.moveFirst();
            return JasperFillManager.fillReport(relatorio, valores, colecaoDataSource);
        }
        if (driver != null) {
            Class.forName(driver);
        }
        try (Connection conexao = DriverManager.getConnection(url, usuario, senha)) {
            if (consulta == null) {
                return JasperFillManager.fillReport(relatorio, valores, conexao);
            }
            try (Statement comando = conexao.createStatement();
                    ResultSet resultado = comando.executeQuery(consulta)) {
                return JasperFillManager.fillReport(relatorio, valores, new JRResultSetDataSource(resultado));
            }
        }
    }

    private JasperReport carregarRelatorio() throws Exception {
        File fonte = new File(caminho + ".jrxml");
        File compilado = new File(caminho + ".jasper");
        if (fonte.exists() && (!compilado.exists() || compilado.lastModified() < fonte.lastModified())) {
            JasperCompileManager.compileReportToFile(fonte.getPath(), compilado.getPath());
        }
        return (JasperReport) JRLoader.loadObject(compilado);
    }

    private void exibir(JasperPrint impressao) {
        if (!modal) {
            JasperViewer.viewReport(impressao, false);
            return;
        }
        JDialog dialogo = new JDialog(janelaAtiva(), impressao.getName(), Dialog.ModalityType.APPLICATION_MODAL);
        dialogo.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialogo.setContentPane(new JRViewer(impressao));
        dialogo.setSize(900, 700);
        dialogo.setLocationRelativeTo(dialogo.getOwner());
        dialogo.setVisible(true);
    }

    private void indicarProgresso(final boolean ativo) {
        final JProgressBar barra = barraProgresso;
        if (barra != null) {
            SwingUtilities.invokeLater(() -> {
                barra.setIndeterminate(ativo);
                barra.setValue(0);
            });
        }
    }

    private static Window janelaAtiva() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    }
}
