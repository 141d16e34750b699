package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.dao.CadastroGeralDao;
import br.gov.pi.tce.sagres.entity.CadastroGeral;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseReportPanel;
import br.gov.pi.tce.sagres.utils.ErrorReporter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;

import javax.persistence.PersistenceException;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.Bindings;

/**
 * Cadastro Geral (CNPJ) da Unidade Gestora em uso, na competência atual.
 */
public class UnidadeGestoraPanel extends BaseReportPanel {

    private CadastroGeralDao dao = new CadastroGeralDao();
    private Logger logger = Logger.getLogger(UnidadeGestoraPanel.class);
    private ErrorReporter errorLogger = new ErrorReporter(MainFrame.unidadeGestora == null ? null : MainFrame.unidadeGestora.getDescricao());
    public static UnidadeGestoraPanel instance = null;
    private JPanel dataPanel;
    private JLabel codigoLabel;
    private JLabel descricaoLabel;
    private JLabel competenciaLabel;
    private JLabel cnpjLabel;
    private JTextField codigoField;
    private JTextField descricaoField;
    private JTextField competenciaField;
    private JTextField cnpjField;
    private JTextField messageField;
    private JButton saveButton;
    private JButton closeButton;

    /** Creates new form UnidadeGestoraPanel */
    public UnidadeGestoraPanel(JDialog dialog) {
        super((MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getMesReferencia()), (MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getAnoReferencia()));
        if (!Beans.isDesignTime()) {
            dao.getEntityManager().getTransaction().begin();
            loadCadastroGeral();
        }
        initComponents();
        instance = this;
        super.bindDialog(dialog, dao);
    }

    private void loadCadastroGeral() {
        CadastroGeral cadastroGeral = dao.findCadastroGeral(super.createListQuery(dao, "CadastroGeral", " ", Boolean.FALSE));
        if (cadastroGeral == null) {
            dao.setCadastroGeral(new CadastroGeral());
            dao.applyCurrentCompetencia();
        } else {
            dao.setCadastroGeral(cadastroGeral);
        }
    }

    private void initComponents() {

        dataPanel = new JPanel();
        codigoLabel = new JLabel();
        descricaoLabel = new JLabel();
        competenciaLabel = new JLabel();
        cnpjLabel = new JLabel();
        codigoField = new JTextField();
        descricaoField = new JTextField();
        competenciaField = new JTextField();
        cnpjField = new JTextField();
        messageField = new JTextField();
        saveButton = new JButton();
        closeButton = new JButton();

        FormListener formListener = new FormListener();

        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        dataPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados da Unidade Gestora"));

        codigoLabel.setText("Código:");
        descricaoLabel.setText("Descrição:");
        competenciaLabel.setText("Competência:");
        cnpjLabel.setText("CNPJ:");

        codigoField.setEditable(false);
        descricaoField.setEditable(false);
        competenciaField.setEditable(false);
        if (MainFrame.unidadeGestora != null) {
            codigoField.setText(MainFrame.unidadeGestora.getCodigoUG());
            descricaoField.setText(MainFrame.unidadeGestora.getDescricao());
            competenciaField.setText(String.format("%02d/%d", month, year));
        }

        if (dao.getCadastroGeral() != null) {
            Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, dao.getCadastroGeral(), BeanProperty.create("cnpj"), cnpjField, BeanProperty.create("text"));
            dao.getBindingGroup().addBinding(binding);
        }
        cnpjField.setToolTipText("Somente os 14 dígitos do CNPJ");

        saveButton.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png")));
        saveButton.setMnemonic(KeyEvent.VK_F12);
        saveButton.setText("<html>Salvar- <u>F12</u></html>");
        saveButton.addActionListener(formListener);

        closeButton.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        closeButton.setMnemonic(KeyEvent.VK_F4);
        closeButton.setText("<html>Fechar - <u>F4</u></html>");
        closeButton.addActionListener(formListener);

        messageField.setEditable(false);
        messageField.setForeground(new Color(255, 0, 0));
        messageField.setText("Informe o CNPJ da Unidade Gestora e clique em 'Salvar'.");

        GroupLayout dataPanelLayout = new GroupLayout(dataPanel);
        dataPanel.setLayout(dataPanelLayout);
        dataPanelLayout.setHorizontalGroup(
            dataPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(dataPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(dataPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(codigoLabel)
                    .addComponent(descricaoLabel)
                    .addComponent(competenciaLabel)
                    .addComponent(cnpjLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(dataPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(codigoField, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                    .addComponent(descricaoField, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .addComponent(competenciaField, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cnpjField, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        dataPanelLayout.setVerticalGroup(
            dataPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(dataPanelLayout.createSequentialGroup()
                .addGroup(dataPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(codigoLabel)
                    .addComponent(codigoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(dataPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(descricaoLabel)
                    .addComponent(descricaoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(dataPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(competenciaLabel)
                    .addComponent(competenciaField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(dataPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cnpjLabel)
                    .addComponent(cnpjField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(dataPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(messageField)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(closeButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(dataPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(messageField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(closeButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        dao.getBindingGroup().bind();
    }

    private class FormListener implements ActionListener {

        FormListener() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == UnidadeGestoraPanel.this.saveButton) {
                UnidadeGestoraPanel.this.saveCadastroGeral(evt);
            } else if (evt.getSource() == UnidadeGestoraPanel.this.closeButton) {
                UnidadeGestoraPanel.this.closeForm(evt);
            }
        }
    }

    private void saveCadastroGeral(ActionEvent evt) {
        try {
            String erros = dao.getValidationErrors();
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            dao.save();
            super.setPending(Boolean.FALSE);
            messageField.setText("Transação concluída com sucesso.");
        } catch (PersistenceException pe) {
            logger.error(this.getClass().getName() + " - metodo saveCadastroGeral", pe);
            errorLogger.report(this.getClass().getName() + " - metodo saveCadastroGeral", pe);
            if (!dao.getEntityManager().getTransaction().isActive()) {
                dao.getEntityManager().getTransaction().begin();
            }
            messageField.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            logger.error(this.getClass().getName() + " - metodo saveCadastroGeral", e);
            errorLogger.report(this.getClass().getName() + " - metodo saveCadastroGeral", e);
            messageField.setText("Não foi possível efetivar operação.");
        }
    }

    private void closeForm(ActionEvent evt) {
        if (super.confirmCancel()) {
            instance = null;
            super.closeParent();
        }
    }
}
