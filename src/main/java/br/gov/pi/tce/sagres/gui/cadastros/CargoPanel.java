/*
 * Maintains Cargo records in a Swing panel. Cargos and TipoEscolaridade options are loaded through
 * the CargoDao's entity manager and shown in a sorted table. Beans Binding ties the selected row's
 * properties to the form editors, so typing writes straight into the Cargo objects held in the
 * list. Button, field, key and mouse events reach the handler methods through FormListener. The
 * handlers share the dao's current Cargo and the pending flag: new and remove set the form
 * pending, save validates and saves through the dao, then reloads, and the selection listener
 * drops the dao's Cargo when another row is selected.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.entity.Cargo;
import br.gov.pi.tce.sagres.entity.TipoEscolaridade;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.dao.CargoDao;
import br.gov.pi.tce.sagres.utils.AppUtils;
import br.gov.pi.tce.sagres.utils.BaseReportPanel;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utilssagres.CashCellRenderer;
import br.gov.pi.tce.sagres.utilssagres.JNumberFormatField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.RollbackException;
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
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
 * Panel whose base class receives the reference month and year and supplies confirmCancel,
 * setPending, bindDialog, closeParent, createListQuery and the month field used below.
 */
public class CargoPanel extends BaseReportPanel {    

    /**
     * Supplies the entity manager for every query here and holds the current Cargo that
     * validation, delete and save act on.
     */
    private CargoDao dao = new CargoDao();
    private Logger logger = org.apache.log4j.Logger.getLogger(CargoPanel.class);
    /**
     * Built with the unit's description, or with null when MainFrame.unidadeGestora is not set
     * when the panel is created.
     */
    private ErrorReporter errorLogger = new ErrorReporter(MainFrame.unidadeGestora == null ? null : MainFrame.unidadeGestora.getDescricao());
    /**
     * Set to the newest panel by the constructor and reset to null by closeForm.
     */
    public static CargoPanel instance = null;
    private AppUtils appUtils = new AppUtils();
    /**
     * Code of the last row clicked with the mouse, or "" after newCargo; saveCargo writes it back
     * into the code field after a RollbackException.
     */
    public String previousCodigo;
    /**
     * True from newCargo until the next mouse click on the table; saveCargo reads it to decide
     * whether the selected row replaces the dao's Cargo.
     */
    public boolean novoRegistro = false;
    public MainFrame mainFrame = null;
    private CashCellRenderer cellRenderer;
    private JButton refreshButton;
    private JButton closeButton;
    private JButton newButton;
    private JButton removeButton;
    private JButton saveButton;
    private JComboBox searchTypeCombo;
    private JComboBox viewCombo;
    private JComboBox escolaridadeCombo;
    private JLabel viewLabel;
    private JLabel searchLabel;
    private JPanel dataPanel;
    private JTextField searchField;
    private JTextField cargaHorariaField;
    private JTextField numeroField;
    private JTextField messageField;
    private JTextField nomeField;
    private JNumberFormatField vencimentoField;
    /**
     * Observable list behind the table binding; handlers refill it with clear and addAll so the
     * bound table keeps the same list instance.
     */
    private List<Cargo> cargos;
    private List<TipoEscolaridade> escolaridades;
    private JScrollPane scrollPane;
    private JTable table;
    private JLabel cargaHorariaLabel;
    private JLabel codigoLabel;
    private JLabel escolaridadeLabel;
    private JLabel descricaoLabel;
    private JLabel vencimentoLabel;
    /**
     * Query that refreshTable runs; onVisualizarChanged replaces it when the competence filter
     * changes.
     */
    private Query cargoQuery;
    private Query escolaridadeQuery;
    private Query vinculoQuery;
    private BindingGroup bindingGroup;

    /** Creates new form CargoPanel */
    public CargoPanel(JDialog dialog) {
        // Passes the unit's reference month and year, or 0 for each when no unit is set.
        super((MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getMesReferencia()), (MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getAnoReferencia()));
        // In the GUI builder (design time) there is no database, so the transaction is started
        // only at run time, before initComponents issues the first queries.
        if (!Beans.isDesignTime()) {
            dao.getEntityManager().getTransaction().begin();
        }
        // Must run before the calls below, because they use the table, its columns and viewCombo
        // that it creates.
        initComponents();
        instance = this;
        super.bindDialog(dialog, dao);
        setColumnWidths();
        bindSelectionListener();
        initializeForm();
        MainFrame.preencherCompetenciasAte(viewCombo);
    }

    /**
     * Builds queries, components, bindings and layouts; nothing is bound until bindingGroup.bind()
     * at its end.
     */
    private void initComponents() {

        bindingGroup = new BindingGroup();

        // Each query and list falls back to null or an empty list at design time so the builder
        // can draw the form without an entity manager.
        cargoQuery = Beans.isDesignTime() ? null : dao.getEntityManager().createQuery("SELECT c FROM Cargo c order by c.nome");
        // The wrapper reports adds and removals to the table binding, so refreshing the list
        // redraws the table.
        cargos = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(cargoQuery.getResultList());
        vinculoQuery = Beans.isDesignTime() ? null : dao.getEntityManager().createQuery("Select tv from TipoVinculo tv order by numero");
        escolaridadeQuery = Beans.isDesignTime() ? null : dao.getEntityManager().createQuery("Select te from TipoEscolaridade te order by numero");
        escolaridades = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(escolaridadeQuery.getResultList());
        cellRenderer = new CashCellRenderer();
        scrollPane = new JScrollPane();
        table = new JTable();
        saveButton = new JButton();
        refreshButton = new JButton();
        newButton = new JButton();
        removeButton = new JButton();
        closeButton = new JButton();
        dataPanel = new JPanel();
        codigoLabel = new JLabel();
        descricaoLabel = new JLabel();
        numeroField = new JTextField();
        nomeField = new JTextField();
        escolaridadeLabel = new JLabel();
        escolaridadeCombo = new JComboBox<>();
        cargaHorariaLabel = new JLabel();
        vencimentoLabel = new JLabel();
        cargaHorariaField = new JTextField();
        vencimentoField = new JNumberFormatField();
        messageField = new JTextField();
        searchLabel = new JLabel();
        searchTypeCombo = new JComboBox<>();
        searchField = new JTextField();
        viewLabel = new JLabel();
        viewCombo = new JComboBox<>();

        FormListener formListener = new FormListener();

        cellRenderer.setText("cashCellRenderer1");

        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        table.setAutoCreateRowSorter(true);
        table.getTableHeader().setReorderingAllowed(false);

        // Cells are read-only (setEditable false below), so edits to a Cargo come only through the
        // form fields bound to the selected element.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, cargos, table);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${numero}"));
        columnBinding.setColumnName("Código");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${nome}"));
        columnBinding.setColumnName("Nome");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${vencimentoBase}"));
        columnBinding.setColumnName("Vencimento Básico");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        table.addMouseListener(formListener);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        scrollPane.setViewportView(table);

        // Column 2 holds vencimentoBase and is drawn with the currency renderer.
        table.getColumnModel().getColumn(2).setCellRenderer(cellRenderer);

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
        // Remove is enabled only while a row is selected.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, table, ELProperty.create("${selectedElement != null}"), removeButton, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        removeButton.addActionListener(formListener);

        closeButton.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        closeButton.setMnemonic(KeyEvent.VK_F4);
        closeButton.setText("<html>Fechar - <u>F4</u></html>");
        closeButton.addActionListener(formListener);

        dataPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados do Cargo"));

        codigoLabel.setText("Código:");

        descricaoLabel.setText("Descrição:");

        // Two-way binding: text typed here is written into numero of the Cargo selected in the
        // table, and the field changes when the selection does.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.numero}"), numeroField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);
        // Each editor gets an enabled binding like this one, so the form is greyed out while no
        // row is selected.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement != null}"), numeroField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        numeroField.addActionListener(formListener);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.nome}"), nomeField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement != null}"), nomeField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        nomeField.addActionListener(formListener);

        escolaridadeLabel.setText("Escolaridade:");

        // Fills the combo with the loaded escolaridades; the next binding ties its selected item
        // to the selected Cargo's tipoEscolaridade.
        JComboBoxBinding jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, escolaridades, escolaridadeCombo);
        bindingGroup.addBinding(jComboBoxBinding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.tipoEscolaridade}"), escolaridadeCombo, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement != null}"), escolaridadeCombo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        escolaridadeCombo.addActionListener(formListener);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, table, ELProperty.create("${selectedElement != null}"), escolaridadeCombo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        cargaHorariaLabel.setText("Carga Horária Semanal:");

        vencimentoLabel.setText("Vencimento Base:");

        // Carga horária is bound as text, so the conversion to the property type is left to the
        // binding.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.cargaHoraria}"), cargaHorariaField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement != null}"), cargaHorariaField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        cargaHorariaField.addActionListener(formListener);

        // Vencimento base is bound through the text of the number-format field.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.vencimentoBase}"), vencimentoField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement != null}"), vencimentoField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        GroupLayout jPanel1Layout = new GroupLayout(dataPanel);
        dataPanel.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(23, 23, 23)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(codigoLabel, GroupLayout.Alignment.TRAILING)
                            .addComponent(descricaoLabel, GroupLayout.Alignment.TRAILING))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(nomeField)
                            .addComponent(numeroField)))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(escolaridadeLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(escolaridadeCombo, GroupLayout.PREFERRED_SIZE, 242, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(cargaHorariaLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cargaHorariaField, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(vencimentoLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(vencimentoField, GroupLayout.DEFAULT_SIZE, 146, Short.MAX_VALUE)))
                .addGap(127, 127, 127))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(numeroField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(codigoLabel))
                .addGap(10, 10, 10)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(descricaoLabel)
                    .addComponent(nomeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(11, 11, 11)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cargaHorariaLabel)
                    .addComponent(cargaHorariaField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(vencimentoLabel)
                    .addComponent(escolaridadeLabel)
                    .addComponent(escolaridadeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(vencimentoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(43, Short.MAX_VALUE))
        );

        // Read-only red status line; each handler writes its next-step hint or its result here.
        messageField.setEditable(false);
        messageField.setForeground(new Color(255, 0, 0));

        searchLabel.setText("Buscar:");

        // Index 0 searches by code (numero) and index 1 by description (nome); filterCargos relies
        // on this order.
        searchTypeCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Código", "Descrição" }));
        searchTypeCombo.addActionListener(formListener);

        searchField.addActionListener(formListener);
        // Key releases in this field filter the table as the user types.
        searchField.addKeyListener(formListener);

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
                    .addComponent(scrollPane)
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

        // Gives four buttons the same width; closeButton keeps its own size.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {refreshButton, newButton, removeButton, saveButton});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(messageField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(searchLabel)
                        .addComponent(searchTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(viewCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(viewLabel))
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
                .addGap(32, 32, 32))
        );

        // Activates every binding added above; the table columns exist only from this point, which
        // setColumnWidths depends on.
        bindingGroup.bind();

    }

    /**
     * Dispatches events by comparing the event source with each component by identity; components
     * not listed are ignored.
     */
    private class FormListener implements ActionListener, KeyListener, MouseListener {

        FormListener() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            // Each branch passes the event to a handler of the outer panel; several handlers have
            // empty bodies.
            if (evt.getSource() == CargoPanel.this.saveButton) {
                CargoPanel.this.saveCargo(evt);
            } else if (evt.getSource() == CargoPanel.this.refreshButton) {
                CargoPanel.this.refreshTable(evt);
            } else if (evt.getSource() == CargoPanel.this.newButton) {
                CargoPanel.this.newCargo(evt);
            } else if (evt.getSource() == CargoPanel.this.removeButton) {
                CargoPanel.this.removeCargo(evt);
            } else if (evt.getSource() == CargoPanel.this.closeButton) {
                CargoPanel.this.closeForm(evt);
            } else if (evt.getSource() == CargoPanel.this.numeroField) {
                CargoPanel.this.onNumeroAction(evt);
            } else if (evt.getSource() == CargoPanel.this.nomeField) {
                CargoPanel.this.onNomeAction(evt);
            } else if (evt.getSource() == CargoPanel.this.escolaridadeCombo) {
                CargoPanel.this.onEscolaridadeChanged(evt);
            } else if (evt.getSource() == CargoPanel.this.cargaHorariaField) {
                CargoPanel.this.onCargaHorariaAction(evt);
            } else if (evt.getSource() == CargoPanel.this.searchTypeCombo) {
                CargoPanel.this.onSearchTypeChanged(evt);
            } else if (evt.getSource() == CargoPanel.this.searchField) {
                CargoPanel.this.onSearchFieldAction(evt);
            } else if (evt.getSource() == CargoPanel.this.viewCombo) {
                CargoPanel.this.onVisualizarChanged(evt);
            }
        }

        @Override
        public void keyPressed(KeyEvent evt) {
        }

        @Override
        public void keyReleased(KeyEvent evt) {
            // Runs the filter after every key released in the search field, including keys that do
            // not change the text.
            if (evt.getSource() == CargoPanel.this.searchField) {
                CargoPanel.this.filterCargos(evt);
            }
        }

        @Override
        public void keyTyped(KeyEvent evt) {
        }

        @Override
        public void mouseClicked(MouseEvent evt) {
            // Only mouse clicks on the table reach onRowSelected; moving the selection with the
            // keyboard does not reset novoRegistro or previousCodigo.
            if (evt.getSource() == CargoPanel.this.table) {
                CargoPanel.this.onRowSelected(evt);
            }
        }

        @Override
        public void mouseEntered(MouseEvent evt) {
        }

        @Override
        public void mouseExited(MouseEvent evt) {
        }

        @Override
        public void mousePressed(MouseEvent evt) {
        }

        @Override
        public void mouseReleased(MouseEvent evt) {
        }
    }

    /**
     * Reloads the table from cargoQuery and clears the pending state; stops without reloading when
     * confirmCancel returns false.
     */
    private void refreshTable(ActionEvent evt) {
        if (!super.confirmCancel()) {
            return;
        }
        // The selection is cleared before the list is replaced, so the bound form fields let go of
        // the old row first.
        table.clearSelection();
        Collection data = dao.executeQuery(cargoQuery);
        cargos.clear();
        cargos.addAll(data);
        // Anything deleted or added in the list but not saved is gone after the reload, so pending
        // is reset.
        super.setPending(Boolean.FALSE);
        messageField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    /**
     * Checks whether the selected Cargo may be deleted, deletes it through the dao and takes it
     * out of the list; the message tells the user that only Salvar completes the deletion.
     */
    private void removeCargo(ActionEvent evt) {
        if (!super.confirmCancel()) {
            return;
        }
        // With no current Cargo in the dao, the selected row is set first so getDeletionErrors has
        // an entity to check; convertRowIndexToModel is needed because the table is sorted.
        if (dao.getCargo() == null) {
            Cargo entity = cargos.get(table.convertRowIndexToModel(table.getSelectedRow()));
            dao.setCargo(entity);
        }
        String erros = dao.getDeletionErrors();

        // A non-null error text blocks the deletion and is shown to the user; the list and pending
        // state are left unchanged.
        if (erros != null) {
            JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The selected row is always set again here, so the delete acts on the row the user sees
        // even if the dao held another Cargo.
        Cargo entity = cargos.get(table.convertRowIndexToModel(table.getSelectedRow()));
        dao.setCargo(entity);
        dao.delete();        
        // The row above is taken before removal: selected view row 3 gives row 2; row 0 stays 0,
        // which then shows the row that moves up.
        int row = previousRow(table.getSelectedRow());
        cargos.remove(entity);
        // No row is reselected when the last Cargo was removed, since the list is then empty.
        if (!cargos.isEmpty()) table.setRowSelectionInterval(row, row);
        super.setPending(Boolean.TRUE);
        messageField.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    /**
     * Adds an empty Cargo to the end of the list, selects it for editing and marks the form
     * pending.
     */
    private void newCargo(ActionEvent evt) {
        if (!confirmCancel()) {
            return;
        }
        previousCodigo = "";
        novoRegistro = true;
        // The new Cargo becomes the dao's current one before applyCurrentCompetencia and before it
        // is added to the list.
        dao.setCargo(new Cargo());
        dao.applyCurrentCompetencia();
        cargos.add(dao.getCargo());
        // The model index of the new last entry (size - 1) is converted because the row sorter may
        // show it at another view position.
        int row = table.convertRowIndexToView(cargos.size() - 1);
        // This selection fires the selection listener; if the new Cargo's numero is still null
        // there, the listener clears the dao's Cargo and saveCargo later takes it back from the
        // selected row.
        table.setRowSelectionInterval(row, row);
        table.scrollRectToVisible(table.getCellRect(row, 0, true));
        super.setPending(Boolean.TRUE);
        messageField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    /**
     * Validates and saves the dao's current Cargo, then reloads the table; on any exception it
     * logs, reports and reloads so the list matches the database again.
     */
    private void saveCargo(ActionEvent evt) {
        try {
            // The selected row becomes the dao's Cargo when the dao has none or the form is not in
            // new-record mode; after newCargo with the dao still holding the new Cargo, that Cargo
            // is kept.
            if ((this.dao.getCargo() == null || novoRegistro != true) && table.getSelectedRow() >= 0) {
                Cargo entity = cargos.get(table.convertRowIndexToModel(table.getSelectedRow()));
                this.dao.setCargo(entity);
            }
            // A non-null error text stops the save with a dialog, and the pending state stays as
            // it was.
            String erros = this.dao.getValidationErrors();
            if (erros != null) {
                JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            this.dao.save();
            // Pending is cleared before refreshTable so that its confirmCancel check runs with no
            // pending changes.
            super.setPending(Boolean.FALSE);
            this.refreshTable(null);
            messageField.setText("Transação concluída com sucesso.");
        } catch (RollbackException rex) {
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            errorLogger.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            // Starts a new transaction and re-attaches the list's Cargos before the reload, since
            // the failed commit rolled back the previous one.
            mergeCargos();
            super.setPending(Boolean.FALSE);
            this.refreshTable(null);
            // Puts the code remembered from the last click, or "" for a new record, back into the
            // code field.
            this.numeroField.setText(previousCodigo);
            JOptionPane.showMessageDialog(this, "Atenção! Você não pode repetir o código do cargo.", "Dados incorretos", JOptionPane.ERROR_MESSAGE);
        } catch (PersistenceException cve) {
            cve.printStackTrace();
            // The duplicate dialog appears only when the cause's class is exactly
            // ConstraintViolationException, not a subclass; the reset and reload below run in
            // every case.
            if (cve.getCause() != null && cve.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            super.setPending(Boolean.FALSE);
            this.refreshTable(null);
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            errorLogger.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            messageField.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            e.printStackTrace();
            super.setPending(Boolean.FALSE);
            this.refreshTable(null);
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorLogger.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            messageField.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * Closes only when confirmCancel allows it; clearing instance lets a later panel register
     * itself.
     */
    private void closeForm(ActionEvent evt) {
        if (super.confirmCancel()) {
            instance = null;
            super.closeParent();
        }
    }

    /**
     * Reloads the list by prefix search on code or name, ordered by name; blank text loads every
     * Cargo.
     */
    private void filterCargos(KeyEvent evt) {
        String condicao = "";
        String filtro = null;
        // Blank or whitespace-only text adds no where clause and leaves filtro null, so no
        // parameter is set below.
        if (!searchField.getText().trim().equals("")) {
            if (searchTypeCombo.getSelectedIndex() == 0) {
                condicao = "where c.numero like :filtro ";
                // The prefix is the untrimmed text plus a wildcard: "12" gives "12%" and matches
                // codes such as 12 and 125.
                filtro = searchField.getText() + "%";
            } else if (searchTypeCombo.getSelectedIndex() == 1) {
                condicao = "where c.nome like :filtro ";
                filtro = searchField.getText() + "%";
            } 
        }
        // The filter is passed as a named parameter instead of being joined into the JPQL text.
        Query query = this.dao.getEntityManager().createQuery("SELECT c FROM Cargo c " + condicao + " order by c.nome");
        if (filtro != null) {
            query.setParameter("filtro", filtro);
        }
        // Uses its own query rather than cargoQuery, so the next refresh brings back the
        // unfiltered list; the pending flag is not changed here.
        List<Cargo> lista = query.getResultList();
        cargos.clear();
        cargos.addAll(lista);
    }

    private void onSearchTypeChanged(ActionEvent evt) {
    }

    private void onSearchFieldAction(ActionEvent evt) {
    }

    private void onNumeroAction(ActionEvent evt) {
    }

    private void onNomeAction(ActionEvent evt) {
    }

    private void onEscolaridadeChanged(ActionEvent evt) {
    }

    /**
     * Handles a mouse click on a table row: leaves new-record mode and remembers the row's code
     * for restoring after a rollback.
     */
    private void onRowSelected(MouseEvent evt) {
        novoRegistro = false;
        Cargo entity = cargos.get(table.convertRowIndexToModel(table.getSelectedRow()));
        // The clicked row's escolaridade is also pushed into the combo directly, in addition to
        // the selectedItem binding.
        escolaridadeCombo.setSelectedItem(entity.getTipoEscolaridade());
        previousCodigo = entity.getNumero();
    }

    private void onCargaHorariaAction(ActionEvent evt) {
    }

    /**
     * Rebuilds cargoQuery for the chosen competence and reloads the table.
     */
    private void onVisualizarChanged(ActionEvent evt) {
        if (viewCombo.getSelectedIndex() > 0) {
            // The combo index is stored as the inherited month: index 3 sets month 3, and the
            // query is built with FALSE.
            month = (short) viewCombo.getSelectedIndex();
            cargoQuery = super.createListQuery(dao, "Cargo", " ", Boolean.FALSE);
        } else {
            cargoQuery = super.createListQuery(dao, "Cargo", " ", Boolean.TRUE);
        }
        // cargoQuery is already replaced before this call, so if confirmCancel refuses the reload
        // the new query still applies to the next refresh.
        refreshTable(null);
    }

    private void initializeForm() {
    }

    /**
     * Preferred widths for code, name and vencimento; the columns exist because initComponents has
     * already bound the table.
     */
    private void setColumnWidths() {
        table.getColumnModel().getColumn(0).setPreferredWidth(20);
        table.getColumnModel().getColumn(1).setPreferredWidth(300);
        table.getColumnModel().getColumn(2).setPreferredWidth(20);
    }

    /**
     * Registers the selection listener that keeps the dao's current Cargo in step with the
     * selected row.
     */
    public void bindSelectionListener() {
        ListSelectionModel rowSM = table.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Intermediate events fired while a selection is still changing are skipped; only
                // the final one is handled.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    // Any new non-empty selection clears the pending flag.
                    setPending(Boolean.FALSE);
                    // getValueAt takes view indices, so the selected view row can be used without
                    // conversion; column 0 is the code, declared as String.
                    String codigo = (String) table.getValueAt(table.getSelectedRow(), 0);
                    // The dao's Cargo is dropped when its numero is null or differs from the
                    // selected code: holding "10" and selecting "20" clears it, selecting "10"
                    // keeps it.
                    if ((dao.getCargo() != null) && (dao.getCargo().getNumero() == null || (dao.getCargo().getNumero() != null && !dao.getCargo().getNumero().equals(codigo)))) {
                        dao.setCargo(null);
                    }
                }
            }
        });
    }

    /**
     * Begins a new transaction and replaces each Cargo in the list with the managed instance
     * returned by merge, keeping the list order.
     */
    private void mergeCargos() {
        dao.getEntityManager().getTransaction().begin();
        List<Cargo> merged = new ArrayList<>(cargos.size());
        for (Cargo cargo : cargos) {
            merged.add(dao.getEntityManager().merge(cargo));
        }
        cargos.clear();
        cargos.addAll(merged);
    }

    /**
     * Index of the row above, never below 0: 5 gives 4, 0 gives 0.
     */
    private int previousRow(int index) {
        if (index == 0) {
            return 0;
        }
        return index - 1;
    }

}
