package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.dao.LotacaoDao;
import br.gov.pi.tce.sagres.entity.Lotacao;
import br.gov.pi.tce.sagres.entity.UnidadeGestoraAdm;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseReportPanel;
import br.gov.pi.tce.sagres.utils.ErrorReporter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.persistence.Query;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Cadastro de Lotações: lista, inclui, altera e exclui lotações por meio do
 * LotacaoDao, no mesmo molde do CargoPanel.
 */
public class LotacaoForm extends BaseReportPanel {

    private LotacaoDao dao = new LotacaoDao();
    private Logger logger = Logger.getLogger(LotacaoForm.class);
    private ErrorReporter errorLogger = new ErrorReporter(MainFrame.unidadeGestora == null ? null : MainFrame.unidadeGestora.getDescricao());
    public static LotacaoForm instance = null;
    private boolean deleting = false;
    private JButton refreshButton;
    private JButton closeButton;
    private JButton newButton;
    private JButton removeButton;
    private JButton saveButton;
    private JComboBox searchTypeCombo;
    private JComboBox viewCombo;
    private JComboBox unidadeAdmCombo;
    private JLabel viewLabel;
    private JLabel searchLabel;
    private JLabel codigoLabel;
    private JLabel nomeclaturaLabel;
    private JLabel unidadeAdmLabel;
    private JPanel dataPanel;
    private JTextField searchField;
    private JTextField codigoField;
    private JTextField nomeclaturaField;
    private JTextField messageField;
    private List<Lotacao> lotacoes;
    private List<UnidadeGestoraAdm> unidadesAdm;
    private JScrollPane scrollPane;
    private JTable table;
    private Query lotacaoQuery;
    private Query unidadeAdmQuery;
    private BindingGroup bindingGroup;

    /** Creates new form LotacaoForm */
    public LotacaoForm(JDialog dialog) {
        super((MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getMesReferencia()), (MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getAnoReferencia()));
        if (!Beans.isDesignTime()) {
            dao.getEntityManager().getTransaction().begin();
        }
        initComponents();
        instance = this;
        super.bindDialog(dialog, dao);
        setColumnWidths();
        MainFrame.preencherCompetenciasAte(viewCombo);
    }

    private void initComponents() {

        bindingGroup = new BindingGroup();

        unidadeAdmQuery = Beans.isDesignTime() ? null : dao.getEntityManager().createQuery("SELECT u FROM UnidadeGestoraAdm u order by u.numeroUGAdm");
        unidadesAdm = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(unidadeAdmQuery.getResultList());
        lotacaoQuery = Beans.isDesignTime() ? null : dao.getEntityManager().createQuery("SELECT l FROM Lotacao l order by l.nomeclatura");
        lotacoes = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(lotacaoQuery.getResultList());
        scrollPane = new JScrollPane();
        table = new JTable();
        saveButton = new JButton();
        refreshButton = new JButton();
        newButton = new JButton();
        removeButton = new JButton();
        closeButton = new JButton();
        dataPanel = new JPanel();
        codigoLabel = new JLabel();
        nomeclaturaLabel = new JLabel();
        unidadeAdmLabel = new JLabel();
        codigoField = new JTextField();
        nomeclaturaField = new JTextField();
        unidadeAdmCombo = new JComboBox<>();
        messageField = new JTextField();
        searchLabel = new JLabel();
        searchTypeCombo = new JComboBox<>();
        searchField = new JTextField();
        viewLabel = new JLabel();
        viewCombo = new JComboBox<>();

        FormListener formListener = new FormListener();

        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        table.setAutoCreateRowSorter(true);
        table.getTableHeader().setReorderingAllowed(false);

        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, lotacoes, table);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${codigo}"));
        columnBinding.setColumnName("Código");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${nomeclatura}"));
        columnBinding.setColumnName("Nomenclatura");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${unidadeGestoraAdm}"));
        columnBinding.setColumnName("Unidade Gestora Adm.");
        columnBinding.setColumnClass(Object.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        scrollPane.setViewportView(table);

        saveButton.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png")));
        saveButton.setMnemonic(KeyEvent.VK_F12);
        saveButton.setText("<html>Salvar- <u>F12</u></html>");
        saveButton.addActionListener(formListener);

        refreshButton.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png")));
        refreshButton.setMnemonic(KeyEvent.VK_F5);
        refreshButton.setText("<html>Atualizar - <u>F5</u></html>");
        refreshButton.addActionListener(formListener);

        newButton.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
        newButton.setMnemonic(KeyEvent.VK_F7);
        newButton.setText("<html>Novo - <u>F7</u></html>");
        newButton.addActionListener(formListener);

        removeButton.setIcon(new ImageIcon(getClass().getResource("/img/remover.png")));
        removeButton.setText("Remover");
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, table, ELProperty.create("${selectedElement != null}"), removeButton, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        removeButton.addActionListener(formListener);

        closeButton.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        closeButton.setMnemonic(KeyEvent.VK_F4);
        closeButton.setText("<html>Fechar - <u>F4</u></html>");
        closeButton.addActionListener(formListener);

        dataPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados da Lotação"));

        codigoLabel.setText("Código:");

        nomeclaturaLabel.setText("Nomenclatura:");

        unidadeAdmLabel.setText("Unidade Gestora Adm.:");

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.codigo}"), codigoField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, table, ELProperty.create("${selectedElement != null}"), codigoField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.nomeclatura}"), nomeclaturaField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, table, ELProperty.create("${selectedElement != null}"), nomeclaturaField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        JComboBoxBinding jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, unidadesAdm, unidadeAdmCombo);
        bindingGroup.addBinding(jComboBoxBinding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.unidadeGestoraAdm}"), unidadeAdmCombo, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, table, ELProperty.create("${selectedElement != null}"), unidadeAdmCombo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        GroupLayout dataPanelLayout = new GroupLayout(dataPanel);
        dataPanel.setLayout(dataPanelLayout);
        dataPanelLayout.setHorizontalGroup(
            dataPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(dataPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(dataPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(codigoLabel)
                    .addComponent(nomeclaturaLabel)
                    .addComponent(unidadeAdmLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(dataPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(codigoField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                    .addComponent(nomeclaturaField, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
                    .addComponent(unidadeAdmCombo, GroupLayout.PREFERRED_SIZE, 350, GroupLayout.PREFERRED_SIZE))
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
                    .addComponent(nomeclaturaLabel)
                    .addComponent(nomeclaturaField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(dataPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(unidadeAdmLabel)
                    .addComponent(unidadeAdmCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        messageField.setEditable(false);
        messageField.setForeground(new Color(255, 0, 0));

        searchLabel.setText("Buscar:");

        searchTypeCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Código", "Nomenclatura" }));

        searchField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                LotacaoForm.this.filterLotacoes(evt);
            }
        });

        viewLabel.setText("Visualizar:");

        viewCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Todos" }));
        viewCombo.addActionListener(formListener);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(dataPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 640, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(viewLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(viewCombo, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(searchLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(searchTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(searchField))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(newButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(removeButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(refreshButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(closeButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(messageField))
                .addContainerGap())
        );

        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {refreshButton, newButton, removeButton, saveButton});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(messageField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(viewLabel)
                    .addComponent(viewCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(searchLabel)
                    .addComponent(searchTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(searchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(dataPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(refreshButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeButton)
                    .addComponent(newButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(closeButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        bindingGroup.bind();
    }

    private class FormListener implements ActionListener {

        FormListener() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == LotacaoForm.this.saveButton) {
                LotacaoForm.this.saveLotacao(evt);
            } else if (evt.getSource() == LotacaoForm.this.refreshButton) {
                LotacaoForm.this.refreshTable(evt);
            } else if (evt.getSource() == LotacaoForm.this.newButton) {
                LotacaoForm.this.newLotacao(evt);
            } else if (evt.getSource() == LotacaoForm.this.removeButton) {
                LotacaoForm.this.removeLotacao(evt);
            } else if (evt.getSource() == LotacaoForm.this.closeButton) {
                LotacaoForm.this.closeForm(evt);
            } else if (evt.getSource() == LotacaoForm.this.viewCombo) {
                LotacaoForm.this.onVisualizarChanged(evt);
            }
        }
    }

    private void refreshTable(ActionEvent evt) {
        if (!super.confirmCancel()) {
            return;
        }
        deleting = false;
        Collection data = dao.executeQuery(lotacaoQuery);
        lotacoes.clear();
        lotacoes.addAll(data);
        unidadesAdm.clear();
        unidadesAdm.addAll(unidadeAdmQuery.getResultList());
        dao.setLotacao(null);
        super.setPending(Boolean.FALSE);
        messageField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    private void removeLotacao(ActionEvent evt) {
        if (!super.confirmCancel()) {
            return;
        }
        Lotacao entity = lotacoes.get(table.convertRowIndexToModel(table.getSelectedRow()));
        dao.setLotacao(entity);
        String erros = dao.validateDeletion();

        if (erros != null) {
            JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
            return;
        }
        dao.delete();
        deleting = true;
        int row = previousRow(table.getSelectedRow());
        lotacoes.remove(entity);
        if (row < table.getRowCount()) {
            table.setRowSelectionInterval(row, row);
        }
        super.setPending(Boolean.TRUE);
        messageField.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    private void newLotacao(ActionEvent evt) {
        if (!confirmCancel()) {
            return;
        }
        dao.setLotacao(new Lotacao());
        dao.applyCompetencia();
        lotacoes.add(dao.getLotacao());
        int row = table.convertRowIndexToView(lotacoes.size() - 1);
        table.setRowSelectionInterval(row, row);
        table.scrollRectToVisible(table.getCellRect(row, 0, true));
        super.setPending(Boolean.TRUE);
        messageField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    private void saveLotacao(ActionEvent evt) {
        try {
            if (!deleting) {
                if (table.getSelectedRow() < 0) {
                    return;
                }
                Lotacao entity = lotacoes.get(table.convertRowIndexToModel(table.getSelectedRow()));
                dao.setLotacao(entity);
                String erros = dao.validate();
                if (erros != null) {
                    JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            deleting = false;
            dao.save();
            super.setPending(Boolean.FALSE);
            this.refreshTable(null);
            messageField.setText("Transação concluída com sucesso.");
        } catch (Exception e) {
            logger.error(this.getClass().getName() + " - metodo saveLotacao", e);
            errorLogger.report(this.getClass().getName() + " - metodo saveLotacao", e);
            super.setPending(Boolean.FALSE);
            this.refreshTable(null);
            messageField.setText("Não foi possível efetivar operação.");
        }
    }

    private void closeForm(ActionEvent evt) {
        if (super.confirmCancel()) {
            instance = null;
            super.closeParent();
        }
    }

    private void filterLotacoes(KeyEvent evt) {
        String condicao = "";
        String filtro = null;
        if (!searchField.getText().trim().equals("")) {
            if (searchTypeCombo.getSelectedIndex() == 0) {
                condicao = "where l.codigo like :filtro ";
            } else {
                condicao = "where l.nomeclatura like :filtro ";
            }
            filtro = searchField.getText() + "%";
        }
        Query query = this.dao.getEntityManager().createQuery("SELECT l FROM Lotacao l " + condicao + " order by l.nomeclatura");
        if (filtro != null) {
            query.setParameter("filtro", filtro);
        }
        List<Lotacao> lista = query.getResultList();
        lotacoes.clear();
        lotacoes.addAll(lista);
    }

    private void onVisualizarChanged(ActionEvent evt) {
        if (viewCombo.getSelectedIndex() > 0) {
            month = (short) viewCombo.getSelectedIndex();
            lotacaoQuery = super.createListQuery(dao, "Lotacao", " ", Boolean.FALSE);
        } else {
            lotacaoQuery = super.createListQuery(dao, "Lotacao", " ", Boolean.TRUE);
        }
        refreshTable(null);
    }

    private void setColumnWidths() {
        table.getColumnModel().getColumn(0).setPreferredWidth(60);
        table.getColumnModel().getColumn(1).setPreferredWidth(300);
        table.getColumnModel().getColumn(2).setPreferredWidth(200);
    }

    private int previousRow(int index) {
        if (index <= 0) {
            return 0;
        }
        return index - 1;
    }

}
