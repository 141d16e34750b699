/*
 * Runs a data import on a SwingWorker background thread inside one JPA transaction and reports the
 * outcome back to the Swing components and lists it was given. doInBackground delegates to
 * executarImportacao. That method discards any transaction still active, opens a new one with
 * commit-time flushing, builds a TableImporter from the panel's checkboxes and direct mapping, and
 * runs it. On a clean run the transaction is left open and the panel is marked as concluded. On
 * abort, errors or an exception it is rolled back. The importer's log, errors and classes are then
 * pushed to the lists on the event thread, and done beeps once the worker has finished.
 */
package br.gov.pi.tce.sagres.gui.competencia;

import br.gov.pi.tce.sagres.dao.ClasseImportacaoDao;
import br.gov.pi.tce.sagres.entity.ClasseImportacao;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.importer.TableImporter;

import java.awt.Toolkit;
import java.io.File;
import java.util.Date;
import java.util.List;

import javax.persistence.FlushModeType;
import javax.persistence.PersistenceException;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

class ImportacaoWorker extends SwingWorker {

    private Logger logger;
    private ClasseImportacaoDao controller;
    private ImportacaoPanel operacaoImportacao;
    private ImportacaoPanel.InicializaMapeamentoDireto mapeamentoDireto;
    private JCheckBox ignorarDuplicidade;
    private JCheckBox importarComPausa;
    private JButton btnIncorporar;
    private JList listHistorico;
    private JList listInconsistencia;
    /**
     * Caller-owned lists that executarImportacao clears and refills on the event thread, so after
     * a run they hold that run's errors, log and classes.
     */
    private List<String> inconsistencias;
    private List<String> historico;
    private List<ClasseImportacao> classes;
    private TableImporter processoImportacao;

    public ImportacaoWorker(Logger log, ClasseImportacaoDao controller, ImportacaoPanel opeImportacao, ImportacaoPanel.InicializaMapeamentoDireto inicializaMapeamentoDireto, JCheckBox jCBIgnorarDuplicidade, JCheckBox jCBImportarComPausa, JButton jBTIncorporar, JList jLTHistorico, JList jLTInconsistencia, List<String> listaInconsistencia, List<String> listaHistorico, List<ClasseImportacao> listClasseImportacao) {
        logger = log;
        this.controller = controller;
        this.operacaoImportacao = opeImportacao;
        this.mapeamentoDireto = inicializaMapeamentoDireto;
        this.ignorarDuplicidade = jCBIgnorarDuplicidade;
        this.importarComPausa = jCBImportarComPausa;
        this.btnIncorporar = jBTIncorporar;
        this.listHistorico = jLTHistorico;
        this.listInconsistencia = jLTInconsistencia;
        this.inconsistencias = listaInconsistencia;
        this.historico = listaHistorico;
        this.classes = listClasseImportacao;

    }

    /**
     * Returns null only to serve as doInBackground's result; progress goes from 0 straight to 100
     * with no steps in between.
     */
    public Void executarImportacao() {
        setProgress(0);

        try {
            // Encerra operacao anterior, se ativa
            try {
                // A failure while checking or rolling back a leftover transaction is swallowed, so
                // the new import can still begin.
                if (controller.getEntityManager().getTransaction().isActive()) {
                    controller.getEntityManager().getTransaction().rollback();
                }
            } catch (PersistenceException t) {
            }

            // Relative path made of the unit's code, MainFrame.separadorArquivo and the literal
            // Importar folder name.
            File diretorioImportacao = new File(MainFrame.unidadeGestora.getCodigoUG() + MainFrame.separadorArquivo + "Importar");
            controller.getEntityManager().getTransaction().begin();
            // COMMIT flush mode keeps pending imported rows from being flushed before commit; both
            // failure paths set it back to AUTO.
            controller.getEntityManager().setFlushMode(FlushModeType.COMMIT);
            processoImportacao = new TableImporter(importarComPausa.isSelected(), controller.getEntityManager(), diretorioImportacao, MainFrame.unidadeGestora, operacaoImportacao, mapeamentoDireto.getMapeamento(), ignorarDuplicidade.isSelected());
            logger.warn("                                                 ");
            logger.warn("Início do Processo de Importação: " + new Date());
            processoImportacao.process();
            logger.warn("                                                 ");
            logger.warn("Fim do Processo de Importação: " + new Date());
            // Success needs both no abort and an empty error list; only then is the transaction
            // left active and the incorporate button enabled.
            if (!processoImportacao.isAborted() && processoImportacao.getErrors().isEmpty()) {
                SwingUtilities.invokeAndWait(() -> {
                    operacaoImportacao.setImportacaoConcluida(true);
                    btnIncorporar.setEnabled(true);
                });
            } else {
                controller.getEntityManager().getTransaction().rollback();
                controller.getEntityManager().setFlushMode(FlushModeType.AUTO);
            }
            // invokeAndWait blocks this worker thread until the event thread has refreshed the
            // lists, so the shared collections are filled before progress is set to 100.
            SwingUtilities.invokeAndWait(() -> {
                listHistorico.setListData(processoImportacao.getLog().toArray());
                listInconsistencia.setListData(processoImportacao.getErrors().toArray());
                inconsistencias.clear();
                inconsistencias.addAll(processoImportacao.getErrors());
                historico.clear();
                historico.addAll(processoImportacao.getLog());
                classes.clear();
                classes.addAll(processoImportacao.getClasses());
            });
        } catch (Exception ex) {
            logger.error(ImportacaoPanel.class.getName(), ex);
            // Any exception from the importer or from the event-thread updates is logged, and the
            // work is rolled back with AUTO flushing restored.
            controller.getEntityManager().getTransaction().rollback();
            controller.getEntityManager().setFlushMode(FlushModeType.AUTO);
        }

        setProgress(100);
        return null;
    }

    /* Invocado no final da operacao */
    @Override
    public void done() {
        // Runs on the event thread after doInBackground returns, whether the import succeeded or
        // not.
        Toolkit.getDefaultToolkit().beep();
    }

    @Override
    public Object doInBackground() throws Exception {
        return executarImportacao();
    }
}
