/*
 * Shows a validation tab in a dialog that checks the current unit's data with RecordValidator,
 * lists the inconsistencies found and can print them as a report. The constructor creates a
 * private EntityManager from MainFrame.emfPrincipal. Outside design time it also begins a
 * transaction that lasts as long as the dialog; closing the parent dialog rolls it back and closes
 * the manager. Each Validar click rolls back and restarts that transaction before validating, then
 * fills the inconsistencias list and updates the total label and a message box. Imprimir turns the
 * same list into report rows. The static instance field points at the open dialog until Fechar
 * clears it.
 */
package br.gov.pi.tce.sagres.gui.competencia;

import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseReportPanel;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utils.ExibeRelThread;
import br.gov.pi.tce.sagres.utils.objdatasource.ColecaoDataSource;
import br.gov.pi.tce.sagres.utilssagres.RelatorioExportacao;
import br.gov.pi.tce.sagres.validation.RecordValidator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.RollbackException;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.apache.log4j.Logger;

public class ValidacaoDialog extends BaseReportPanel {

    private Logger logger = Logger.getLogger(ValidacaoDialog.class);
    private ErrorReporter errorReporter = new ErrorReporter(MainFrame.unidadeGestora.getDescricao());
    private EntityManager entityManager;
    /**
     * Set by the constructor and reset to null by onFechar once the user confirms closing.
     */
    public static ValidacaoDialog instance = null;
    /**
     * Results of the last validation; onImprimir reads this list, so printing reflects the most
     * recent Validar click.
     */
    List<String> inconsistencias = new ArrayList<String>();

    public ValidacaoDialog(JDialog dialog) {
        super(MainFrame.unidadeGestora.getMesReferencia().shortValue(), MainFrame.unidadeGestora.getAnoReferencia().shortValue());
        // Each dialog owns its EntityManager, which is closed only by the window listener
        // registered below.
        entityManager = MainFrame.emfPrincipal.createEntityManager();
        initComponents();
        // While a GUI builder shows the form at design time, no transaction is started.
        if (!Beans.isDesignTime()) {
            getEntityManager().getTransaction().begin();
        }
        instance = this;

        // closeParent in onFechar acts on the dialog registered here, and the same dialog's
        // closing ends the transaction.
        super.setParentDialog(dialog);
        dialog.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent evt) {
                // Rollback failures are ignored so that close() below is still reached when the
                // window closes.
                try {
                    getEntityManager().getTransaction().rollback();
                } catch (RollbackException rbe) {
                } catch (Exception e) {
                }
                getEntityManager().close();
            }
        });

        // inicializar has an empty body.
        inicializar();
        ignoreClosing();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        btnImprimir = new JButton();
        btnFechar = new JButton();
        tabbedPane = new JTabbedPane();
        panelValidacao = new JPanel();
        scrollPane = new JScrollPane();
        listResultado = new JList<>();
        btnValidar = new JButton();
        lblTotal = new JLabel();

        // One listener serves all three buttons and dispatches on the event source.
        FormListener formListener = new FormListener();

        btnImprimir.setIcon(new ImageIcon(getClass().getResource("/img/imprimir.png"))); // NOI18N
        btnImprimir.setMnemonic(KeyEvent.VK_F12);
        btnImprimir.setText("Imprimir");
        btnImprimir.addActionListener(formListener);

        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        btnFechar.setMnemonic(KeyEvent.VK_F4);
        btnFechar.setText("<html>Fechar - <u>F4</u></html>");
        btnFechar.addActionListener(formListener);

        scrollPane.setViewportView(listResultado);

        GroupLayout panelValidacaoLayout = new GroupLayout(panelValidacao);
        panelValidacao.setLayout(panelValidacaoLayout);
        // The result list grows with the panel from a preferred size of 713 by 331.
        panelValidacaoLayout.setHorizontalGroup(
            panelValidacaoLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(panelValidacaoLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 713, Short.MAX_VALUE)
                    .addContainerGap())
        );
        panelValidacaoLayout.setVerticalGroup(
            panelValidacaoLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(panelValidacaoLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)
                    .addContainerGap())
        );

        tabbedPane.addTab("Validação", new ImageIcon(getClass().getResource("/img/lancamentos.png")), panelValidacao); // NOI18N

        btnValidar.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        btnValidar.setText("Validar");
        btnValidar.addActionListener(formListener);

        lblTotal.setText("Total de Inconsistências:");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The total label and the Validar, Imprimir and Fechar buttons sit in one row under the
        // 742-wide tab pane, and the stretchable gap pushes the buttons to the right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                            .addComponent(lblTotal)
                            .addPreferredGap(ComponentPlacement.RELATED, 228, Short.MAX_VALUE)
                            .addComponent(btnValidar)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(btnImprimir)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addComponent(tabbedPane, GroupLayout.PREFERRED_SIZE, 742, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(tabbedPane, GroupLayout.PREFERRED_SIZE, 388, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED, 16, Short.MAX_VALUE)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnImprimir)
                        .addComponent(btnValidar)
                        .addComponent(lblTotal))
                    .addContainerGap())
        );
    }

    private class FormListener implements java.awt.event.ActionListener {

        FormListener() {
        }

        @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            // Sources are compared by reference with the button fields, so an event from anything
            // else is ignored.
            if (evt.getSource() == btnImprimir) {
                onImprimir(evt);
            } else if (evt.getSource() == btnFechar) {
                onFechar(evt);
            } else if (evt.getSource() == btnValidar) {
                onValidar(evt);
            }
        }
    }

    private void onFechar(ActionEvent evt) {
        // Closes only when the base class confirms the cancel, clearing instance before the parent
        // dialog is closed.
        if (super.confirmCancel()) {
            instance = null;
            super.closeParent();
        }
    }
    private JButton btnValidar;
    private JButton btnFechar;
    private JButton btnImprimir;
    private JLabel lblTotal;
    private JList listResultado;
    private JPanel panelValidacao;
    private JScrollPane scrollPane;
    private JTabbedPane tabbedPane;

    private void onValidar(ActionEvent evt) {
        // Replaces the previous results with a single empty entry before validating.
        String tmp[] = {""};
        listResultado.setListData(tmp);
        // Rolling back and beginning again drops anything pending in the old transaction, so
        // validation runs in a fresh transaction on this EntityManager.
        getEntityManager().getTransaction().rollback();
        getEntityManager().getTransaction().begin();

        RecordValidator validador = new RecordValidator(getEntityManager(), MainFrame.unidadeGestora);
        inconsistencias.clear();
        inconsistencias.addAll(validador.validate());
        listResultado.setListData(inconsistencias.toArray());
        // Entries that are exactly a newline are left out of the count: ten entries with three
        // newline-only entries show a total of 7.
        lblTotal.setText("Total de Inconsistências: " + (inconsistencias.size() - Collections.frequency(inconsistencias, "\n")));
        // The choice of message uses the raw list size, newline-only entries included.
        if (inconsistencias.size() > 0) {
            JOptionPane.showMessageDialog(this, "Atenção! Foram identificadas inconsistências nas informações prestadas ao Sagres.\nAntes de efetuar a exportação, corrija estas inconsistencias.", "Inconsistencias...", JOptionPane.ERROR_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(this, "A base de dados foi validada com sucesso.", "Sucesso...", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    private void onImprimir(ActionEvent evt) {
        // Nothing is printed when no validation has produced inconsistencies.
        if (inconsistencias == null || inconsistencias.size() == 0) {
            return;
        }
        try {                       
            Collection<RelatorioExportacao> relatorioExportacao = new java.util.ArrayList<RelatorioExportacao>();
            // Each message becomes one report row, in list order.
            for(String s: inconsistencias){
                relatorioExportacao.add(new RelatorioExportacao(s));
            }
            ColecaoDataSource colecaoDataSource = new ColecaoDataSource(relatorioExportacao);
            Map<Object, Object> parametros = new HashMap<Object, Object>();
            parametros.put("UGESTORA", MainFrame.unidadeGestora.getDescricao());
            // Month and year are joined as their number values, so month 3 of 2024 gives 3/2024
            // with no zero padding.
            parametros.put("COMPETENCIA", MainFrame.unidadeGestora.getMesReferencia() + "/" + MainFrame.unidadeGestora.getAnoReferencia());
            ExibeRelThread exibeRel = new ExibeRelThread("relProcessamentoExp");
            exibeRel.configurarDataSource(colecaoDataSource, "reports/relProcessamentoExp", parametros, true);
            // The report is shown on its own thread; exceptions raised while it is being set up
            // are shown in an error box.
            exibeRel.start();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Não foi possível exibir o relatório.\n" + e.getMessage(), "Erro...", JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Called once by the constructor; its body is empty.
     */
    public void inicializar() {
    }

    private EntityManager getEntityManager() {
        return entityManager;
    }
}
