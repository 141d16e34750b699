/*
 * Swing panel for browsing and editing FolhaPagamento records: a JTable shows an observable list
 * of entities, and each detail field and combo is bound with Beans Binding to the table's selected
 * element, so typing into a field writes straight into that entity. All queries and changes go
 * through one FolhaPagamentoDao, whose entity manager gets a transaction begun in the constructor.
 * novaFolha and excluirFolha stage a change in the list and the dao; salvarFolha validates and
 * calls dao.save, and reloadFolhas then refills the list from folhaQuery. The inner FormListener
 * sends each button, field, key and mouse event to a handler by comparing the event source with
 * each widget. A shared deleting flag and the inherited pending state tie the remove, save and
 * reload steps together, while the search boxes rebuild either the folhas list or the servidores
 * list in place with ad hoc JPQL queries.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.dao.FolhaPagamentoDao;
import br.gov.pi.tce.sagres.entity.Cargo;
import br.gov.pi.tce.sagres.entity.FolhaPagamento;
import br.gov.pi.tce.sagres.entity.Servidor;
import br.gov.pi.tce.sagres.entity.TipoFolha;
import br.gov.pi.tce.sagres.entity.TipoFonteRecurso;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseReportPanel;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utilssagres.CashCellRenderer;
import br.gov.pi.tce.sagres.utilssagres.JNumberFormatField;
import br.gov.pi.tce.sagres.utilssagres.MoedaCellRender;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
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
import javax.swing.JFrame;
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
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Report panel specialised for payroll entries. It gets the reference month and year from its
 * superclass constructor and uses inherited helpers such as confirmCancel, setPending,
 * createListQuery and closeParent to coordinate unsaved changes with its host dialog.
 */
public class FolhaPagamentoForm extends BaseReportPanel {

    /**
     * Single data access object for the whole form. Its entity manager runs every query here,
     * holds the transaction begun in the constructor, and keeps the FolhaPagamento that delete,
     * save and validation act on, so handlers must call setFolhaPagamento before each of those
     * operations.
     */
    private FolhaPagamentoDao dao = new FolhaPagamentoDao();
    private Logger log = Logger.getLogger(FolhaPagamentoForm.class);
    /**
     * Built once, when the form is created, with the managing unit's description, or with null
     * when MainFrame.unidadeGestora is not set yet. A unit selected later does not change what
     * this reporter was given.
     */
    private ErrorReporter errorLogger = new ErrorReporter(MainFrame.unidadeGestora == null ? null : MainFrame.unidadeGestora.getDescricao());

    /**
     * Points to the most recently built form. The constructor sets it, and fecharTela clears it
     * only when the user confirms closing.
     */
    public static FolhaPagamentoForm instance = null;
    /**
     * Set to true by novaFolha and back to false by preencherCampos, that is, whenever a row is
     * clicked or a key is pressed on the table.
     */
    public boolean inserting = false;
    public MainFrame mainWindow = null;

    /**
     * Passes the managing unit's reference month and year to the superclass, or 0 for both when no
     * unit is set. The getters are unboxed with intValue, so a unit whose month or year is null
     * would throw here.
     */
    public FolhaPagamentoForm(JDialog dialog) {
        super(MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getMesReferencia().intValue(),
                MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getAnoReferencia().intValue());
        // The GUI builder's design mode has no database, so the transaction, like the queries in
        // initComponents, is skipped there. At run time the transaction is open before any bound
        // field can change an entity.
        if (!java.beans.Beans.isDesignTime()) {
            dao.getEntityManager().getTransaction().begin();
        }
        // initComponents must run before the steps below, because bindDialog, configurarColunas
        // and addTableSelectionListener all use folhaTable and the other widgets it creates.
        this.initComponents();
        instance = this;
        super.bindDialog(dialog, dao);
        // Runs after initComponents and overrides some of its widths: column 0 becomes 8, column 1
        // stays 50, and column 2 drops from 40 to 6.
        configurarColunas();
        addTableSelectionListener();
        ignoreClosing();

        MainFrame.preencherCompetenciasAte(visualizarCombo);
    }

    /**
     * Builds the whole screen in one pass: it runs the lookup queries, wraps their results in
     * observable lists, creates the widgets, wires each one to FormListener, binds the table and
     * the detail fields to those lists, and lays out three nested GroupLayouts.
     * bindingGroup.bind() at the end turns on every binding that was added.
     */
    private void initComponents() {
        bindingGroup = new BindingGroup();

        // Each query runs once here, and its result is wrapped in an observable list so the bound
        // table or combo redraws when the list later changes in place. For example, folhas.clear()
        // followed by addAll in reloadFolhas replaces the table rows without rebinding. This first
        // folha query has no filter and no ORDER BY, unlike the one built in filtrarFolhas.
        folhaQuery = java.beans.Beans.isDesignTime() ? null : dao.getEntityManager().createQuery("SELECT fp FROM FolhaPagamento fp ");
        folhas = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(folhaQuery.getResultList());
        // The lookup lists for tipo de folha, cargo, servidor and fonte de recurso are sorted by
        // number or name, and that order becomes the item order in their combos.
        tipoFolhaQuery = java.beans.Beans.isDesignTime() ? null : dao.getEntityManager().createQuery("Select tf from TipoFolha tf order by tf.numero");
        tipoFolhas = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(tipoFolhaQuery.getResultList());
        cargoQuery = java.beans.Beans.isDesignTime() ? null : dao.getEntityManager().createQuery("Select c from Cargo c order by c.nome");
        cargos = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(cargoQuery.getResultList());
        servidorQuery = java.beans.Beans.isDesignTime() ? null : dao.getEntityManager().createQuery("Select s from Servidor s order by s.nome");
        servidores = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(servidorQuery.getResultList());
        fonteRecursoQuery = java.beans.Beans.isDesignTime() ? null : dao.getEntityManager().createQuery("Select tfr from TipoFonteRecurso tfr order by tfr.numero");
        fonteRecursos = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(fonteRecursoQuery.getResultList());
        moedaRenderer = new MoedaCellRender();
        cashRenderer = new CashCellRenderer();
        tableScroll = new JScrollPane();
        folhaTable = new JTable();
        copiarButton = new JButton();
        atualizarButton = new JButton();
        novoButton = new JButton();
        removerButton = new JButton();
        sairButton = new JButton();
        folhaPanel = new JPanel();
        servidorLabel = new JLabel();
        servidorCombo = new JComboBox<Servidor>();
        cargoLabel = new JLabel();
        cargoCombo = new JComboBox<Cargo>();
        cargaHorariaLabel = new JLabel();
        cargaHorariaField = new JTextField();
        lotacaoPanel = new JPanel();
        tipoFolhaLabel = new JLabel();
        tipoFolhaCombo = new JComboBox<TipoFolha>();
        mesAnoLabel = new JLabel();
        slashLabel = new JLabel();
        vencimentoBaseLabel = new JLabel();
        remuneracaoTotalLabel = new JLabel();
        remuneracaoLiquidaLabel = new JLabel();
        anoField = new JTextField();
        mesField = new JTextField();
        gratificacoesLabel = new JLabel();
        outrosDescontosLabel = new JLabel();
        outrasVantagensLabel = new JLabel();
        descontosPrevLabel = new JLabel();
        descontoIrLabel = new JLabel();
        consignacoesLabel = new JLabel();
        gratificacoesField = new JNumberFormatField();
        vencimentoBaseField = new JNumberFormatField();
        remuneracaoTotalField = new JNumberFormatField();
        remuneracaoLiquidaField = new JNumberFormatField();
        outrasVantagensField = new JNumberFormatField();
        consignacoesField = new JNumberFormatField();
        previdenciaField = new JNumberFormatField();
        outrosDescontosField = new JNumberFormatField();
        impostoField = new JNumberFormatField();
        basePrevidenciaLabel = new JLabel();
        baseCalculoPrevField = new JNumberFormatField();
        contribuicaoPrevField = new JNumberFormatField();
        contribuicaoPrevLabel = new JLabel();
        fonteRecursoLabel = new JLabel();
        fonteRecursoCombo = new JComboBox<TipoFonteRecurso>();
        nomeField = new JTextField();
        pesquisaPanel = new JPanel();
        nomeLabel = new JLabel();
        cpfLabel = new JLabel();
        cpfField = new JTextField();
        matriculaField = new JTextField();
        matriculaLabel = new JLabel();
        buscarButton = new JButton();
        filterCombo = new JComboBox<Object>();
        buscaField = new JTextField();
        buscarLabel = new JLabel();
        visualizarCombo = new JComboBox<Object>();
        visualizarLabel = new JLabel();
        salvarButton = new JButton();
        mensagemField = new JTextField();


        FormListener formListener = new FormListener();



        moedaRenderer.setText("moedaCellRender1");

        cashRenderer.setText("cashCellRenderer1");

        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        // With a row sorter, view row indices can differ from indices in folhas. Every handler
        // that reads the selected row therefore passes it through convertRowIndexToModel before
        // calling folhas.get.
        folhaTable.setAutoCreateRowSorter(true);
        folhaTable.getTableHeader().setReorderingAllowed(false);

        // READ_WRITE binding of folhas to the table, where each column is marked non-editable, so
        // values change only through the detail fields below. Column indices from 0 to 10 follow
        // the order the columns are added: Nome, Ven. Base, Remuneracao Total, Remun. Liquida,
        // Gratificacoes, Outras Vantagens, Previdencia, Imp. De Renda, Consignacoes, Outros
        // Descontos, Base Contr. Previdencia.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhas, folhaTable, "");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${servidor.nome}"));
        columnBinding.setColumnName("Nome");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${vencimentoBase}"));
        columnBinding.setColumnName("Ven. Base");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${remuneracaoTotal}"));
        columnBinding.setColumnName("Remuneracao Total");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${remuneracaoLiquida}"));
        columnBinding.setColumnName("Remun. Liquida");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${gratificacoes}"));
        columnBinding.setColumnName("Gratificacoes");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${outrasVantagens}"));
        columnBinding.setColumnName("Outras Vantagens");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${contribuicaoPrevidenciaria}"));
        columnBinding.setColumnName("Previdencia");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${impostoDeRenda}"));
        columnBinding.setColumnName("Imp. De Renda");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${consignacoes}"));
        columnBinding.setColumnName("Consignacoes");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${outrosDescontos}"));
        columnBinding.setColumnName("Outros Descontos");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${baseCalculoPrevidencia}"));
        columnBinding.setColumnName("Base Contr. Previdencia");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        folhaTable.addMouseListener(formListener);
        folhaTable.addKeyListener(formListener);
        folhaTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tableScroll.setViewportView(folhaTable);
        // These indices refer to the columns added above. Columns 6 to 10 (Previdencia, Imp. De
        // Renda, Consignacoes, Outros Descontos and Base Contr. Previdencia) get cashRenderer,
        // while columns 1 to 5 keep the table's default renderer for BigDecimal.
        folhaTable.getColumnModel().getColumn(1).setPreferredWidth(50);
        folhaTable.getColumnModel().getColumn(2).setPreferredWidth(40);
        folhaTable.getColumnModel().getColumn(3).setPreferredWidth(50);
        folhaTable.getColumnModel().getColumn(5).setPreferredWidth(50);
        folhaTable.getColumnModel().getColumn(6).setPreferredWidth(60);
        folhaTable.getColumnModel().getColumn(6).setCellRenderer(cashRenderer);
        folhaTable.getColumnModel().getColumn(7).setPreferredWidth(60);
        folhaTable.getColumnModel().getColumn(7).setCellRenderer(cashRenderer);
        folhaTable.getColumnModel().getColumn(8).setPreferredWidth(60);
        folhaTable.getColumnModel().getColumn(8).setCellRenderer(cashRenderer);
        folhaTable.getColumnModel().getColumn(9).setCellRenderer(cashRenderer);
        folhaTable.getColumnModel().getColumn(10).setCellRenderer(cashRenderer);

        // Icons are loaded from /img on the classpath. The mnemonic of each button is the function
        // key shown underlined in its HTML label; removerButton is the only action button without
        // one.
        copiarButton.setIcon(new ImageIcon(getClass().getResource("/img/add.png")));
        copiarButton.setMnemonic(KeyEvent.VK_F10);
        copiarButton.setText("<html>Copiar- <u>F10</u></html>");
        copiarButton.setToolTipText("Copiar folhas de pagamento de outro mês");
        copiarButton.addActionListener(formListener);

        atualizarButton.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png")));
        atualizarButton.setMnemonic(KeyEvent.VK_F5);
        atualizarButton.setText("<html>Atualizar - <u>F5</u></html>");
        atualizarButton.addActionListener(formListener);

        novoButton.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
        novoButton.setMnemonic(KeyEvent.VK_F7);
        novoButton.setText("<html>Novo - <u>F7</u></html>");
        novoButton.addActionListener(formListener);

        removerButton.setIcon(new ImageIcon(getClass().getResource("/img/remover.png")));
        removerButton.setText("Remover");
        // removerButton is enabled only while the table has a selected element. That is why
        // excluirFolha and validarExclusao can read getSelectedRow without checking it for -1.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, folhaTable, ELProperty.create("${selectedElement != null}"), removerButton, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        removerButton.addActionListener(formListener);

        sairButton.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        sairButton.setMnemonic(KeyEvent.VK_F4);
        sairButton.setText("<html>Fechar - <u>F4</u></html>");
        sairButton.addActionListener(formListener);

        folhaPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados da Folha de Pagamento"));

        servidorLabel.setText("Servidor:");

        // Two bindings per combo: the first fills the combo's items from the servidores list, and
        // the second keeps its selected item in step with selectedElement.servidor in both
        // directions. Choosing a name in the combo therefore writes that Servidor into the
        // selected FolhaPagamento, and selecting another row moves the combo to that row's
        // servidor.
        JComboBoxBinding jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, servidores, servidorCombo);
        bindingGroup.addBinding(jComboBoxBinding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement.servidor}"), servidorCombo, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);

        // Each detail control repeats this enabled binding, so every input is greyed out while
        // nothing is selected and no edit can target a null entity.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement != null}"), servidorCombo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        cargoLabel.setText("Cargo:");

        jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, cargos, cargoCombo);
        bindingGroup.addBinding(jComboBoxBinding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement.cargo}"), cargoCombo, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement != null}"), cargoCombo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        cargaHorariaLabel.setText("Carga Horária Semanal:");

        // Carga horária travels as text through the binding. salvarFolha separately sets the
        // property to null when this field is empty, rather than relying on the binding for that
        // case.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement.cargaHoraria}"), cargaHorariaField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement != null}"), cargaHorariaField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        cargaHorariaField.addActionListener(formListener);

        lotacaoPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Lotação"));

        tipoFolhaLabel.setText("Tipo Folha:");

        jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, tipoFolhas, tipoFolhaCombo);
        bindingGroup.addBinding(jComboBoxBinding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement.tipoFolha}"), tipoFolhaCombo, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement != null}"), tipoFolhaCombo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        tipoFolhaCombo.addActionListener(formListener);

        mesAnoLabel.setText("Mês/Ano:");

        slashLabel.setText("/");

        vencimentoBaseLabel.setText("Vencimento Base:");

        remuneracaoTotalLabel.setText("Remuneração Total:");

        remuneracaoLiquidaLabel.setText("Remuneração Líquida:");

        // Year and month of the payroll are bound to anoFolha and mesFolha. These are distinct
        // from the entity's mesReferencia, which validarExclusao checks.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement.anoFolha}"), anoField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement != null}"), anoField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement.mesFolha}"), mesField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement != null}"), mesField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        gratificacoesLabel.setText("Gratificações:");
        gratificacoesLabel.setName("");

        outrosDescontosLabel.setText("Outros Descontos:");

        outrasVantagensLabel.setText("Outras Vantagens:");

        descontosPrevLabel.setText("Descontos previdenciários:");

        descontoIrLabel.setText("Desconto de IR:");

        consignacoesLabel.setText("Consignações:");

        // Each monetary JNumberFormatField is bound through its text property to one BigDecimal
        // property of the selected entity. The same properties are shown as columns in the table,
        // so an edit here shows up in the row too.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement.gratificacoes}"), gratificacoesField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement != null}"), gratificacoesField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement.vencimentoBase}"), vencimentoBaseField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement != null}"), vencimentoBaseField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        // Only vencimentoBaseField and remuneracaoTotalField get the focus listener, so only these
        // two select all their text when focused.
        vencimentoBaseField.addFocusListener(formListener);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement.remuneracaoTotal}"), remuneracaoTotalField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement != null}"), remuneracaoTotalField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        remuneracaoTotalField.addFocusListener(formListener);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement.remuneracaoLiquida}"), remuneracaoLiquidaField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement != null}"), remuneracaoLiquidaField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement.outrasVantagens}"), outrasVantagensField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement != null}"), outrasVantagensField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement.consignacoes}"), consignacoesField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement != null}"), consignacoesField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        // previdenciaField and contribuicaoPrevField below are both bound to
        // contribuicaoPrevidenciaria. Editing either one updates the entity, and through it the
        // other field, and salvarFolha clears the property if either field is empty.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement.contribuicaoPrevidenciaria}"), previdenciaField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement != null}"), previdenciaField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement.outrosDescontos}"), outrosDescontosField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement != null}"), outrosDescontosField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement.impostoDeRenda}"), impostoField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement != null}"), impostoField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        basePrevidenciaLabel.setText("Base Previdencia:");

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement.baseCalculoPrevidencia}"), baseCalculoPrevField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement != null}"), baseCalculoPrevField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement.contribuicaoPrevidenciaria}"), contribuicaoPrevField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement != null}"), contribuicaoPrevField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        contribuicaoPrevLabel.setText("Cont. Previdência:");

        // The Lotação panel puts its labels and fields in three side-by-side column pairs: tipo de
        // folha and base amounts, then the extra earnings and discounts, then month/year and net
        // values. The fixed gaps only set spacing.
        GroupLayout jPLotacaoLayout = new GroupLayout(lotacaoPanel);
        lotacaoPanel.setLayout(jPLotacaoLayout);
        jPLotacaoLayout.setHorizontalGroup(
                jPLotacaoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPLotacaoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPLotacaoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(jPLotacaoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPLotacaoLayout.createSequentialGroup()
                .addGap(8, 8, 8)
                .addComponent(basePrevidenciaLabel))
                .addComponent(contribuicaoPrevLabel))
                .addComponent(vencimentoBaseLabel)
                .addComponent(gratificacoesLabel)
                .addComponent(tipoFolhaLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPLotacaoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(tipoFolhaCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(baseCalculoPrevField, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 236, Short.MAX_VALUE)
                .addComponent(vencimentoBaseField, GroupLayout.DEFAULT_SIZE, 236, Short.MAX_VALUE)
                .addComponent(gratificacoesField, GroupLayout.DEFAULT_SIZE, 236, Short.MAX_VALUE)
                .addComponent(contribuicaoPrevField, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 236, Short.MAX_VALUE))
                .addGroup(jPLotacaoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPLotacaoLayout.createSequentialGroup()
                .addGap(89, 89, 89)
                .addGroup(jPLotacaoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(outrasVantagensLabel)
                .addComponent(remuneracaoTotalLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPLotacaoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(outrasVantagensField, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
                .addComponent(remuneracaoTotalField, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)))
                .addGroup(jPLotacaoLayout.createSequentialGroup()
                .addGap(96, 96, 96)
                .addGroup(jPLotacaoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(descontoIrLabel)
                .addComponent(outrosDescontosLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPLotacaoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(impostoField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(outrosDescontosField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPLotacaoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPLotacaoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(remuneracaoLiquidaLabel, GroupLayout.Alignment.TRAILING)
                .addComponent(descontosPrevLabel, GroupLayout.Alignment.TRAILING)
                .addComponent(consignacoesLabel, GroupLayout.Alignment.TRAILING))
                .addComponent(mesAnoLabel, GroupLayout.Alignment.TRAILING))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPLotacaoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(remuneracaoLiquidaField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(previdenciaField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(consignacoesField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPLotacaoLayout.createSequentialGroup()
                .addComponent(mesField, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(slashLabel, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(anoField, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
                .addGap(136, 136, 136)))
                .addContainerGap())
        );
        // Vertical arrangement of the same fields. The fixed gaps keep each row of the middle and
        // right column pairs level with its row in the left pair.
        jPLotacaoLayout.setVerticalGroup(
                jPLotacaoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPLotacaoLayout.createSequentialGroup()
                .addGroup(jPLotacaoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(tipoFolhaLabel)
                .addComponent(tipoFolhaCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(7, 7, 7)
                .addGroup(jPLotacaoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPLotacaoLayout.createSequentialGroup()
                .addGroup(jPLotacaoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(anoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(slashLabel)
                .addComponent(mesField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(mesAnoLabel))
                .addGap(3, 3, 3)
                .addGroup(jPLotacaoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(remuneracaoLiquidaField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(remuneracaoLiquidaLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPLotacaoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(previdenciaField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(descontosPrevLabel))
                .addGap(6, 6, 6)
                .addGroup(jPLotacaoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(consignacoesField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(consignacoesLabel)))
                .addGroup(jPLotacaoLayout.createSequentialGroup()
                .addGroup(jPLotacaoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPLotacaoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(vencimentoBaseLabel)
                .addComponent(vencimentoBaseField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(jPLotacaoLayout.createSequentialGroup()
                .addGap(26, 26, 26)
                .addGroup(jPLotacaoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(gratificacoesField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(gratificacoesLabel)))
                .addGroup(jPLotacaoLayout.createSequentialGroup()
                .addGroup(jPLotacaoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(remuneracaoTotalLabel)
                .addComponent(remuneracaoTotalField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPLotacaoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(outrasVantagensField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(outrasVantagensLabel))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPLotacaoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPLotacaoLayout.createSequentialGroup()
                .addGap(25, 25, 25)
                .addGroup(jPLotacaoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(outrosDescontosField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(outrosDescontosLabel)))
                .addGroup(jPLotacaoLayout.createSequentialGroup()
                .addComponent(baseCalculoPrevField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPLotacaoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(contribuicaoPrevField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(contribuicaoPrevLabel)))
                .addComponent(basePrevidenciaLabel)))
                .addGroup(jPLotacaoLayout.createSequentialGroup()
                .addGap(52, 52, 52)
                .addGroup(jPLotacaoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(impostoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(descontoIrLabel))))
                .addContainerGap(15, Short.MAX_VALUE))
        );

        gratificacoesLabel.getAccessibleContext().setAccessibleDescription("");

        fonteRecursoLabel.setText("Fonte de Recurso:");

        jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, fonteRecursos, fonteRecursoCombo);
        bindingGroup.addBinding(jComboBoxBinding);

        // Fonte de recurso follows the same pattern as the other combos: its items come from
        // fonteRecursos and its selection is bound to selectedElement.fonteRecurso.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement.fonteRecurso}"), fonteRecursoCombo, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement != null}"), fonteRecursoCombo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        // Servidor and Cargo combos span the full width; Fonte de Recurso shares a row with the
        // carga horária field, and the Lotação panel sits underneath.
        GroupLayout jPFolhaPagamentoLayout = new GroupLayout(folhaPanel);
        folhaPanel.setLayout(jPFolhaPagamentoLayout);
        jPFolhaPagamentoLayout.setHorizontalGroup(
                jPFolhaPagamentoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPFolhaPagamentoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPFolhaPagamentoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPFolhaPagamentoLayout.createSequentialGroup()
                .addGroup(jPFolhaPagamentoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(servidorLabel)
                .addComponent(fonteRecursoLabel)
                .addComponent(cargoLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPFolhaPagamentoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPFolhaPagamentoLayout.createSequentialGroup()
                .addComponent(fonteRecursoCombo, 0, 631, Short.MAX_VALUE)
                .addGap(111, 111, 111)
                .addComponent(cargaHorariaLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(cargaHorariaField, GroupLayout.PREFERRED_SIZE, 149, GroupLayout.PREFERRED_SIZE)
                .addGap(23, 23, 23))
                .addGroup(GroupLayout.Alignment.TRAILING, jPFolhaPagamentoLayout.createSequentialGroup()
                .addGroup(jPFolhaPagamentoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(cargoCombo, GroupLayout.Alignment.LEADING, 0, 1026, Short.MAX_VALUE)
                .addComponent(servidorCombo, 0, 1026, Short.MAX_VALUE))
                .addContainerGap())))
                .addGroup(GroupLayout.Alignment.TRAILING, jPFolhaPagamentoLayout.createSequentialGroup()
                .addComponent(lotacaoPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())))
        );
        jPFolhaPagamentoLayout.setVerticalGroup(
                jPFolhaPagamentoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPFolhaPagamentoLayout.createSequentialGroup()
                .addGroup(jPFolhaPagamentoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(servidorLabel)
                .addComponent(servidorCombo, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPFolhaPagamentoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(cargoCombo, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addComponent(cargoLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPFolhaPagamentoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(jPFolhaPagamentoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(cargaHorariaField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(cargaHorariaLabel)
                .addComponent(fonteRecursoLabel))
                .addComponent(fonteRecursoCombo, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(lotacaoPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Read-only status line in red. Handlers write the next step there, for example after Novo
        // or Remover, and the outcome of each save.
        mensagemField.setEditable(false);
        mensagemField.setForeground(new Color(255, 0, 0));

        buscarLabel.setText("Buscar:");

        // The order Nome, Matrícula, CPF fixes the indices 0, 1 and 2 that filtrarFolhas tests, so
        // any change here must be matched there.
        filterCombo.setModel(new DefaultComboBoxModel<Object>(new String[]{"Nome", "Matrícula", "CPF"}));
        filterCombo.addActionListener(formListener);

        // The key listener runs filtrarFolhas on each key release, so the table is requeried after
        // every keystroke in the search box.
        buscaField.addActionListener(formListener);
        buscaField.addKeyListener(formListener);

        // This panel searches servidores for the combo, not payroll rows. Its fields are not bound
        // to entity data; they only follow the same enabled rule as the detail controls.
        pesquisaPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Filtro de Servidor e Pensionista"));

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement != null}"), nomeField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        nomeField.addActionListener(formListener);
        nomeField.addKeyListener(formListener);

        nomeLabel.setText("Nome:");

        cpfLabel.setText("CPF:");

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement != null}"), cpfField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        cpfField.addActionListener(formListener);
        cpfField.addKeyListener(formListener);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement != null}"), matriculaField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        matriculaField.addActionListener(formListener);
        matriculaField.addKeyListener(formListener);

        matriculaLabel.setText("Matrícula:");

        buscarButton.setText("Buscar");

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, folhaTable, ELProperty.create("${selectedElement != null}"), buscarButton, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        buscarButton.addActionListener(formListener);

        GroupLayout jPPesquisarServidorLayout = new GroupLayout(pesquisaPanel);
        pesquisaPanel.setLayout(jPPesquisarServidorLayout);
        jPPesquisarServidorLayout.setHorizontalGroup(
                jPPesquisarServidorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPPesquisarServidorLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPPesquisarServidorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPPesquisarServidorLayout.createSequentialGroup()
                .addGap(8, 8, 8)
                .addComponent(cpfLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cpfField, GroupLayout.PREFERRED_SIZE, 184, GroupLayout.PREFERRED_SIZE)
                .addGap(139, 139, 139)
                .addComponent(matriculaLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(matriculaField, GroupLayout.PREFERRED_SIZE, 184, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 467, Short.MAX_VALUE)
                .addComponent(buscarButton))
                .addGroup(jPPesquisarServidorLayout.createSequentialGroup()
                .addComponent(nomeLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(nomeField, GroupLayout.DEFAULT_SIZE, 1090, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPPesquisarServidorLayout.setVerticalGroup(
                jPPesquisarServidorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPPesquisarServidorLayout.createSequentialGroup()
                .addGroup(jPPesquisarServidorLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(nomeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(nomeLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPPesquisarServidorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPPesquisarServidorLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(cpfField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(cpfLabel))
                .addGroup(jPPesquisarServidorLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(matriculaField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(matriculaLabel)
                .addComponent(buscarButton)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Placeholder model with one entry. The constructor fills the combo with competências
        // after initComponents returns.
        visualizarCombo.setModel(new DefaultComboBoxModel<Object>(new String[]{"Todos"}));
        visualizarCombo.addActionListener(formListener);

        visualizarLabel.setText("Visualizar:");

        salvarButton.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png")));
        salvarButton.setMnemonic(KeyEvent.VK_F12);
        salvarButton.setText("<html>Salvar- <u>F12</u></html>");
        salvarButton.addActionListener(formListener);

        // Top-level layout from top to bottom: table, status line, the visualizar and search row,
        // the servidor search panel, the payroll details panel, and a row of action buttons
        // aligned to the right.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(tableScroll, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 1155, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(novoButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(removerButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(atualizarButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(salvarButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(copiarButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(sairButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addComponent(folhaPanel, GroupLayout.Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(pesquisaPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                .addComponent(visualizarLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(visualizarCombo, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(buscarLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(filterCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(buscaField, GroupLayout.DEFAULT_SIZE, 895, Short.MAX_VALUE))
                .addComponent(mensagemField, GroupLayout.DEFAULT_SIZE, 1155, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Gives four action buttons the same width; salvarButton and sairButton keep their own
        // preferred widths.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{atualizarButton, copiarButton, novoButton, removerButton});

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tableScroll, GroupLayout.PREFERRED_SIZE, 194, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mensagemField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(filterCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(visualizarCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(visualizarLabel)
                .addComponent(buscarLabel))
                .addComponent(buscaField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pesquisaPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(folhaPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(copiarButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(atualizarButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(removerButton)
                .addComponent(sairButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(novoButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(salvarButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(22, Short.MAX_VALUE))
        );

        // Turns on the bindings collected above. Until this runs, the detail fields do not follow
        // the table selection and the enabled states are not applied.
        bindingGroup.bind();
    }

    /**
     * One listener object for all widgets. Each callback compares evt.getSource() with the form's
     * widgets in turn, and a source that is not listed is ignored.
     */
    private class FormListener implements ActionListener, FocusListener, KeyListener, MouseListener {

        FormListener() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == FolhaPagamentoForm.this.copiarButton) {
                FolhaPagamentoForm.this.copiarFolhas(evt);
            } else if (evt.getSource() == FolhaPagamentoForm.this.atualizarButton) {
                FolhaPagamentoForm.this.reloadFolhas(evt);
            } else if (evt.getSource() == FolhaPagamentoForm.this.novoButton) {
                FolhaPagamentoForm.this.novaFolha(evt);
            } else if (evt.getSource() == FolhaPagamentoForm.this.removerButton) {
                FolhaPagamentoForm.this.excluirFolha(evt);
            } else if (evt.getSource() == FolhaPagamentoForm.this.sairButton) {
                FolhaPagamentoForm.this.fecharTela(evt);
            } else if (evt.getSource() == FolhaPagamentoForm.this.cargaHorariaField) {
                FolhaPagamentoForm.this.onCargaHorariaChanged(evt);
            } else if (evt.getSource() == FolhaPagamentoForm.this.tipoFolhaCombo) {
                FolhaPagamentoForm.this.onTipoFolhaChanged(evt);
            } else if (evt.getSource() == FolhaPagamentoForm.this.filterCombo) {
                FolhaPagamentoForm.this.onFiltroSelected(evt);
            } else if (evt.getSource() == FolhaPagamentoForm.this.buscaField) {
                FolhaPagamentoForm.this.onBuscaChanged(evt);
            } else if (evt.getSource() == FolhaPagamentoForm.this.nomeField) {
                FolhaPagamentoForm.this.onNomeChanged(evt);
            } else if (evt.getSource() == FolhaPagamentoForm.this.cpfField) {
                FolhaPagamentoForm.this.onCpfChanged(evt);
            } else if (evt.getSource() == FolhaPagamentoForm.this.matriculaField) {
                FolhaPagamentoForm.this.onMatriculaChanged(evt);
            } else if (evt.getSource() == FolhaPagamentoForm.this.buscarButton) {
                FolhaPagamentoForm.this.pesquisarServidor(evt);
            } else if (evt.getSource() == FolhaPagamentoForm.this.visualizarCombo) {
                FolhaPagamentoForm.this.onVisualizarChanged(evt);
            } else if (evt.getSource() == FolhaPagamentoForm.this.salvarButton) {
                FolhaPagamentoForm.this.salvarFolha(evt);
            }
        }

        /**
         * Selecting all text on focus lets a typed value replace the current amount.
         * selecionarTexto skips fields that are not editable.
         */
        public void focusGained(FocusEvent evt) {
            if (evt.getSource() == FolhaPagamentoForm.this.vencimentoBaseField) {
                FolhaPagamentoForm.this.selecionarTexto(evt);
            } else if (evt.getSource() == FolhaPagamentoForm.this.remuneracaoTotalField) {
                FolhaPagamentoForm.this.selecionarTexto(evt);
            }
        }

        public void focusLost(FocusEvent evt) {
        }

        /**
         * Swing notifies key listeners before the table's own key bindings move the selection. For
         * an arrow key, onTableKeyPressed therefore reads the row that was selected before the
         * move.
         */
        public void keyPressed(KeyEvent evt) {
            if (evt.getSource() == FolhaPagamentoForm.this.folhaTable) {
                FolhaPagamentoForm.this.onTableKeyPressed(evt);
            }
        }

        public void keyReleased(KeyEvent evt) {
            if (evt.getSource() == FolhaPagamentoForm.this.buscaField) {
                FolhaPagamentoForm.this.filtrarFolhas(evt);
            } else if (evt.getSource() == FolhaPagamentoForm.this.nomeField) {
                FolhaPagamentoForm.this.onNomeKeyReleased(evt);
            } else if (evt.getSource() == FolhaPagamentoForm.this.cpfField) {
                FolhaPagamentoForm.this.onCpfKeyReleased(evt);
            } else if (evt.getSource() == FolhaPagamentoForm.this.matriculaField) {
                FolhaPagamentoForm.this.onMatriculaKeyReleased(evt);
            }
        }

        public void keyTyped(KeyEvent evt) {
        }

        /**
         * A click on a row reloads the combo selections for that row through preencherCampos.
         */
        public void mouseClicked(MouseEvent evt) {
            if (evt.getSource() == FolhaPagamentoForm.this.folhaTable) {
                FolhaPagamentoForm.this.preencherCampos(evt);
            }
        }

        public void mouseEntered(MouseEvent evt) {
        }

        public void mouseExited(MouseEvent evt) {
        }

        public void mousePressed(MouseEvent evt) {
        }

        public void mouseReleased(MouseEvent evt) {
        }
    }

    /**
     * Rebuilds the table from folhaQuery, which is either the initial unfiltered query or the one
     * last set by onVisualizarChanged. It stops when confirmCancel returns false, and the event
     * argument is unused; several methods pass null.
     */
    private void reloadFolhas(ActionEvent evt) {
        if (!super.confirmCancel()) {
            return;
        }
        // The selection is cleared first, so the detail bindings drop the current entity before
        // the rows it belongs to are removed.
        folhaTable.clearSelection();
        Collection data = dao.executeQuery(folhaQuery);
        // Contents are replaced in place instead of assigning a new list, because the table
        // binding keeps a reference to this list instance.
        folhas.clear();
        folhas.addAll(data);
        super.setPending(false);
        mensagemField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    /**
     * Set by excluirFolha and read and reset by salvarFolha. While it is true, the next save skips
     * field checks and just calls dao.save for the staged deletion.
     */
    private boolean deleting = false;
    private br.gov.pi.tce.sagres.utilssagres.CashCellRenderer cashRenderer;
    private JButton buscarButton;
    private JButton atualizarButton;
    private JButton copiarButton;
    private JButton sairButton;
    private JButton novoButton;
    private JButton removerButton;
    private JButton salvarButton;
    private JComboBox filterCombo;
    private JComboBox cargoCombo;
    private JComboBox visualizarCombo;
    private JComboBox fonteRecursoCombo;
    private JComboBox servidorCombo;
    private JComboBox tipoFolhaCombo;
    private JLabel buscarLabel;
    private JLabel visualizarLabel;
    private JLabel cpfLabel;
    private JLabel cargoLabel;
    private JLabel cargaHorariaLabel;
    private JLabel consignacoesLabel;
    private JLabel fonteRecursoLabel;
    private JLabel gratificacoesLabel;
    private JLabel descontoIrLabel;
    private JLabel basePrevidenciaLabel;
    private JLabel contribuicaoPrevLabel;
    private JLabel matriculaLabel;
    private JLabel mesAnoLabel;
    private JLabel servidorLabel;
    private JLabel nomeLabel;
    private JLabel outrasVantagensLabel;
    private JLabel outrosDescontosLabel;
    private JLabel descontosPrevLabel;
    private JLabel remuneracaoLiquidaLabel;
    private JLabel remuneracaoTotalLabel;
    private JLabel tipoFolhaLabel;
    private JLabel vencimentoBaseLabel;
    private JLabel slashLabel;
    private JNumberFormatField baseCalculoPrevField;
    private JNumberFormatField contribuicaoPrevField;
    private JPanel folhaPanel;
    private JPanel lotacaoPanel;
    private JPanel pesquisaPanel;
    private JTextField anoField;
    private JTextField buscaField;
    private JTextField cpfField;
    private JTextField cargaHorariaField;
    private JNumberFormatField consignacoesField;
    private JNumberFormatField gratificacoesField;
    private JNumberFormatField impostoField;
    private JTextField matriculaField;
    private JTextField mensagemField;
    private JTextField mesField;
    private JTextField nomeField;
    private JNumberFormatField outrasVantagensField;
    private JNumberFormatField outrosDescontosField;
    private JNumberFormatField previdenciaField;
    private JNumberFormatField remuneracaoLiquidaField;
    private JNumberFormatField remuneracaoTotalField;
    private JNumberFormatField vencimentoBaseField;
    private List<Cargo> cargos;
    /**
     * The observable list behind folhaTable, in model order. Handlers add, remove and replace
     * entries in place and use convertRowIndexToModel to index into it.
     */
    private List<FolhaPagamento> folhas;
    private List<Servidor> servidores;
    private List<TipoFolha> tipoFolhas;
    private List<TipoFonteRecurso> fonteRecursos;
    private JScrollPane tableScroll;
    private JTable folhaTable;
    private MoedaCellRender moedaRenderer;
    private Query cargoQuery;
    /**
     * Reassigned by onVisualizarChanged and rerun by each reloadFolhas. filtrarFolhas builds its
     * own query and does not replace this one.
     */
    private Query folhaQuery;
    private Query servidorQuery;
    private Query tipoFolhaQuery;
    private Query fonteRecursoQuery;
    private BindingGroup bindingGroup;

    //*********Métodos*******************//
    private void excluirFolha(ActionEvent evt) {

        // Gated by confirmCancel like the other actions that change data. It then checks the
        // competência through validarExclusao and shows an error dialog without changing anything
        // if that check fails.
        if (!super.confirmCancel()) {
            return;
        }

        String erro = validarExclusao();

        if (erro != null) {
            JOptionPane.showMessageDialog(this, erro, "Erro", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The selected row is mapped to the model before lookup. The dao is pointed at that entity
        // and deleting is raised so that the next salvarFolha only saves.
        FolhaPagamento entity = folhas.get(folhaTable.convertRowIndexToModel(folhaTable.getSelectedRow()));
        dao.setFolhaPagamento(entity);
        dao.delete();
        deleting = true;

        //exclui a folha da tela
        int row = previousRow(folhaTable.getSelectedRow());
        folhas.remove(entity);

        //seleciona item
        if (row >= 0) {
            folhaTable.setRowSelectionInterval(row, row);
        }

        // Pending is set after the selection change on purpose, because the table's selection
        // listener calls setPending(false) whenever a row becomes selected.
        super.setPending(true);
        mensagemField.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    private void novaFolha(ActionEvent evt) {
        // Gated by confirmCancel. The new entity gets the current competência from the dao and is
        // appended, so it is the last model row, even though the sorter may show it elsewhere.
        if (!confirmCancel()) {
            return;
        }
        inserting = true;
        dao.setFolhaPagamento(new FolhaPagamento());
        dao.applyCurrentCompetencia();
        folhas.add(dao.getFolhaPagamento());

        // The last model index is converted to a view index before selecting and scrolling,
        // because a sorted table may show the new entity in any row.
        int row = folhaTable.convertRowIndexToView(folhas.size() - 1);
        folhaTable.setRowSelectionInterval(row, row);
        folhaTable.scrollRectToVisible(folhaTable.getCellRect(row, 0, true));
        // As in excluirFolha, pending is set after the row is selected, so the selection
        // listener's setPending(false) cannot clear it.
        super.setPending(true);
        mensagemField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    private void copiarFolhas(ActionEvent evt) {

        // Copying is allowed only when the competência chosen in visualizarCombo is the current
        // reference month and the displayed list is empty. If either check fails, a dialog is
        // shown and nothing else happens.
        String erro = validarCopia();

        if (erro != null) {
            JOptionPane.showMessageDialog(this, erro, "Erro", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (folhas.size() > 0) {
            JOptionPane.showMessageDialog(this, "Para copiar as Folhas de Pagamento de competência anterior não deve existir nenhum registro na competência atual", "", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Opens CopiarFolhasForm in a modal dialog owned by this panel's frame, then refreshes the
        // table so any copied rows appear.
        JDialog dialog = new JDialog(getFrame(), "Copiar Folhas de competência anterior - Sagres Folha", true);
        MainFrame.exibirDialog(new br.gov.pi.tce.sagres.gui.competencia.CopiarFolhasForm(dialog), dialog, getClass());
        reloadFolhas(null);
    }

    /**
     * Closing happens only when confirmCancel allows it. instance is cleared before closeParent
     * closes the host.
     */
    private void fecharTela(ActionEvent evt) {
        if (super.confirmCancel()) {
            FolhaPagamentoForm.instance = null;
            super.closeParent();
        }
    }

    /**
     * Builds a JPQL query from the search box and the filter combo and puts its results into
     * folhas. For Nome with text "ana" the parameter is "%ana%"; for CPF with "123" it is "123%",
     * a prefix match. The typed text goes in as a bound parameter, not spliced into the query, and
     * blank or whitespace-only text leaves the where clause out.
     */
    private void filtrarFolhas(KeyEvent evt) {
        String condicao = "";
        String filtro = null;

        if (!buscaField.getText().trim().equals("")) {
            if (filterCombo.getSelectedIndex() == 0) {
                condicao = "where fp.servidor.nome like :filtro ";
                filtro = "%" + buscaField.getText() + "%";
            } else if (filterCombo.getSelectedIndex() == 1) {
                condicao = "where fp.servidor.matricula like :filtro ";
                filtro = "%" + buscaField.getText() + "%";
            } else if (filterCombo.getSelectedIndex() == 2) {
                condicao = "where fp.servidor.cpf like :filtro ";
                filtro = buscaField.getText() + "%";
            }
        }

        // With no condition, this lists every FolhaPagamento ordered by servidor name. The
        // competência chosen in visualizarCombo does not limit this query.
        Query query = dao.getEntityManager().createQuery("SELECT fp FROM FolhaPagamento fp " + condicao + " order by fp.servidor.nome");
        if (filtro != null) {
            query.setParameter("filtro", filtro);
        }
        List<FolhaPagamento> lista = query.getResultList();
        // Clears and refills the list in place so the table binding sees the new rows.
        folhas.clear();
        folhas.addAll(lista);
    }

    private void onFiltroSelected(ActionEvent evt) {
    }

    private void onBuscaChanged(ActionEvent evt) {
    }

    private void onTipoFolhaChanged(ActionEvent evt) {
    }

    private void onCargaHorariaChanged(ActionEvent evt) {
    }

    private void onNomeChanged(ActionEvent evt) {
    }

    private void onNomeKeyReleased(KeyEvent evt) {
    }

    private void onCpfChanged(ActionEvent evt) {
    }

    private void onCpfKeyReleased(KeyEvent evt) {
    }

    private void onMatriculaChanged(ActionEvent evt) {
    }

    private void onMatriculaKeyReleased(KeyEvent evt) {
    }

    /**
     * Searches servidores and refills the list behind servidorCombo. Only one criterion is used:
     * each non-empty field overwrites the condition set before it, so CPF wins over matrícula and
     * matrícula over nome. For example, nome "jo" and CPF "12" give the query s.cpf like '12%'.
     */
    private void pesquisarServidor(ActionEvent evt) {
        String condicao = "";
        String filtro = null;

        if (!nomeField.getText().trim().equals("")) {
            condicao = "where s.nome like :filtro ";
            filtro = "%" + nomeField.getText() + "%";
        }
        if (!matriculaField.getText().trim().equals("")) {
            condicao = "where s.matricula like :filtro ";
            filtro = "%" + matriculaField.getText() + "%";
        }
        if (!cpfField.getText().trim().equals("")) {
            condicao = "where s.cpf like :filtro ";
            filtro = cpfField.getText() + "%";
        }

        Query query = dao.getEntityManager().createQuery("SELECT s FROM Servidor s " + condicao + " order by s.nome");
        if (filtro != null) {
            query.setParameter("filtro", filtro);
        }
        // Replacing the list contents in place changes the items offered by servidorCombo without
        // rebinding it.
        List<Servidor> lista = query.getResultList();
        servidores.clear();
        servidores.addAll(lista);
    }

    /**
     * Reselects each combo item whose id matches the corresponding reference in the selected
     * entity. Because the combos' selectedItem is bound READ_WRITE, this also writes the matching
     * list instance back into the entity. The event argument is unused, and onTableKeyPressed
     * passes null.
     */
    private void preencherCampos(MouseEvent evt) {
        inserting = false;
        FolhaPagamento entity = folhas.get(folhaTable.convertRowIndexToModel(folhaTable.getSelectedRow()));


        // A null servidor, or one that is missing from the current (possibly filtered) servidores
        // list, matches no item and leaves the combo as it was. The same holds for the three loops
        // below.
        for (int i = 0; i < servidores.size(); i++) {
            if (entity.getServidor() != null && servidores.get(i).getId() == entity.getServidor().getId()) {
                servidorCombo.setSelectedItem(servidores.get(i));
                break;
            }
        }

        for (int i = 0; i < cargos.size(); i++) {
            if (entity.getCargo() != null && cargos.get(i).getId() == entity.getCargo().getId()) {
                cargoCombo.setSelectedItem(cargos.get(i));
                break;
            }
        }

        for (int i = 0; i < tipoFolhas.size(); i++) {
            // Tipo de folha ids are compared with equals.
            if (entity.getTipoFolha() != null && tipoFolhas.get(i).getId().equals(entity.getTipoFolha().getId())) {
                tipoFolhaCombo.setSelectedItem(tipoFolhas.get(i));
                break;
            }
        }

        for (int i = 0; i < fonteRecursos.size(); i++) {
            if (entity.getFonteRecurso() != null && fonteRecursos.get(i).getId() == entity.getFonteRecurso().getId()) {
                fonteRecursoCombo.setSelectedItem(fonteRecursos.get(i));
                break;
            }
        }
    }

    /**
     * Used by the focus listener on the two base amount fields. Selecting all text means the first
     * keystroke replaces the whole value.
     */
    private void selecionarTexto(FocusEvent evt) {

        JTextComponent text = (JTextComponent) evt.getSource();
        if (!text.isEditable()) {
            return;			//ignora
        }
        text.selectAll();
    }

    private void onVisualizarChanged(ActionEvent evt) {

        if (visualizarCombo.getSelectedIndex() > 0) {
            month = (short) visualizarCombo.getSelectedIndex();
            folhaQuery = super.createListQuery(dao, "FolhaPagamento", " ", false);
        } else {
            folhaQuery = super.createListQuery(dao, "FolhaPagamento", " ", true);
        }
        reloadFolhas(null);
    }

    /**
     * Refreshes the combos from the row that is still selected when the key is pressed.
     */
    private void onTableKeyPressed(KeyEvent evt) {
        preencherCampos(null);
    }

    /**
     * Saves whatever change is staged. For an insert or edit, it first turns each empty field into
     * a null property, because the binding does not do so, then asks the dao for validation
     * errors. A staged deletion is saved directly. On success, pending is cleared and the table is
     * reloaded from folhaQuery.
     */
    private void salvarFolha(ActionEvent evt) {
        try {

            FolhaPagamento entity = null;

            if (!deleting) {

                // Points the dao at the selected row, which is either the new entity added by
                // novaFolha or an existing one edited through the bindings.
                entity = folhas.get(folhaTable.convertRowIndexToModel(folhaTable.getSelectedRow()));
                dao.setFolhaPagamento(entity);

                if (vencimentoBaseField.getText().equals("")) {
                    dao.getFolhaPagamento().setVencimentoBase(null);
                }
                if (remuneracaoLiquidaField.getText().equals("")) {
                    dao.getFolhaPagamento().setRemuneracaoLiquida(null);
                }
                if (remuneracaoTotalField.getText().equals("")) {
                    dao.getFolhaPagamento().setRemuneracaoTotal(null);
                }
                // contribuicaoPrevidenciaria is cleared when either of its two bound fields is
                // empty.
                if (previdenciaField.getText().equals("") || contribuicaoPrevField.getText().equals("")) {
                    dao.getFolhaPagamento().setContribuicaoPrevidenciaria(null);
                }
                if (baseCalculoPrevField.getText().equals("")) {
                    dao.getFolhaPagamento().setBaseCalculoPrevidencia(null);
                }

                if (gratificacoesField.getText().equals("")) {
                    dao.getFolhaPagamento().setGratificacoes(null);
                }
                if (outrasVantagensField.getText().equals("")) {
                    dao.getFolhaPagamento().setOutrasVantagens(null);
                }
                if (impostoField.getText().equals("")) {
                    dao.getFolhaPagamento().setImpostoDeRenda(null);
                }
                if (consignacoesField.getText().equals("")) {
                    dao.getFolhaPagamento().setConsignacoes(null);
                }
                if (outrosDescontosField.getText().equals("")) {
                    dao.getFolhaPagamento().setOutrosDescontos(null);
                }
                // Month, year and carga horária are plain text fields, so their text is also
                // checked for null before being compared with the empty string.
                if (anoField.getText() == null || anoField.getText().equals("")) {
                    dao.getFolhaPagamento().setAnoFolha(null);
                }
                if (mesField.getText() == null || mesField.getText().equals("")) {
                    dao.getFolhaPagamento().setMesFolha(null);
                }
                if (cargaHorariaField.getText() == null || cargaHorariaField.getText().equals("")) {
                    dao.getFolhaPagamento().setCargaHoraria(null);
                }
                
                // Null means the entity is valid. Any other string is shown to the user and the
                // method returns, leaving the edited entity in the list and the pending state
                // unchanged.
                String erros = dao.getValidationErrors();

                if (erros != null) {
                    JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                    return;
                }

            } else {
                // The deletion was already sent to the dao by excluirFolha; the flag is reset here
                // so the next save validates fields again.
                deleting = false;
            }

            // Pending is cleared before reloadFolhas in this path and in each catch block;
            // reloadFolhas itself first calls confirmCancel.
            dao.save();
            super.setPending(false);
            reloadFolhas(null);
            mensagemField.setText("Transação concluída com sucesso.");

        } catch (RollbackException rex) {
            rex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            errorLogger.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            // Per JPA, a rollback detaches the managed entities, so mergeFolhas opens a new
            // transaction and swaps each list entry for its managed copy before the reload.
            mergeFolhas();
            super.setPending(false);
            reloadFolhas(null);
            mensagemField.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException cve) {
            cve.printStackTrace();
            // The duplicate dialog appears only when the direct cause is exactly Hibernate's
            // ConstraintViolationException; other persistence failures go only to the log, the
            // reporter and the status line.
            if (cve.getCause() != null && cve.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }

            super.setPending(false);
            reloadFolhas(null);
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            errorLogger.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            mensagemField.setText("Não foi possível efetivar operação.");
        } catch (Exception ex) {
            ex.printStackTrace();
            super.setPending(false);
            reloadFolhas(null);
            log.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", ex);
            errorLogger.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", ex);
            mensagemField.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * Called from the constructor after initComponents, so these widths replace the ones set there
     * for columns 1 and 2.
     */
    private void configurarColunas() {
        folhaTable.getColumnModel().getColumn(0).setPreferredWidth(8);
        folhaTable.getColumnModel().getColumn(1).setPreferredWidth(50);
        folhaTable.getColumnModel().getColumn(2).setPreferredWidth(6);
    }

    /**
     * Listens to the table's selection model. Once a change has settled and a row is selected, it
     * clears the pending state. That is why novaFolha and excluirFolha set pending only after
     * selecting their row.
     */
    public void addTableSelectionListener() {

        ListSelectionModel rowSM = folhaTable.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent event) {
                //Ignore extra messages.
                if (event.getValueIsAdjusting()) {
                    return;
                }

                // The empty-selection branch does nothing, so clearing the selection, as
                // reloadFolhas does, leaves pending as it was.
                ListSelectionModel lsm = (ListSelectionModel) event.getSource();
                if (lsm.isSelectionEmpty()) {
                } else {
                    FolhaPagamentoForm.this.setPending(false);
                    String valueAt = (String) folhaTable.getValueAt(folhaTable.getSelectedRow(), 0);
                }
            }
        });
    }

    /**
     * Gives copiarFolhas an owner frame for its modal dialog, taken from the superclass.
     */
    public JFrame getFrame() {
        return super.getParentFrame();
    }

    /**
     * Begins a new transaction, then merges each listed entity into the entity manager and refills
     * folhas with the returned managed instances in the same order. The list is replaced in place
     * so the table binding stays attached.
     */
    private void mergeFolhas() {
        dao.getEntityManager().getTransaction().begin();
        List<FolhaPagamento> merged = new ArrayList<FolhaPagamento>(folhas.size());
        for (FolhaPagamento folha : folhas) {
            merged.add(dao.getEntityManager().merge(folha));
        }
        folhas.clear();
        folhas.addAll(merged);
    }

    /**
     * Returns the row above the given one; 0 gives -1, which excluirFolha treats as "select
     * nothing".
     */
    private int previousRow(int index) {
        return index - 1;
    }

    /**
     * Returns null when the month chosen in visualizarCombo equals the managing unit's reference
     * month, and an error message otherwise. The combo text is converted by
     * UtilsSagres.getMesReferencia and parsed with Short.valueOf. This needs
     * MainFrame.unidadeGestora and its month to be non-null, since the Short is unboxed.
     */
    public String validarCopia() {
        String output = "";
        short mesFiltro = Short.valueOf(UtilsSagres.getMesReferencia(visualizarCombo.getSelectedItem().toString()));
        short mesSagres = MainFrame.unidadeGestora.getMesReferencia();
        if (mesFiltro != mesSagres) {
            output = "Não é possível copiar Folhas cadastradas para competências anteriores.\n";
        }
        if (!output.equals("")) {
            return output;
        }
        return null;
    }

    /**
     * Returns null when the selected entity's mesReferencia equals the managing unit's reference
     * month, and an error message otherwise. It needs a selected row, which the enabled binding on
     * removerButton ensures when it is reached from excluirFolha.
     */
    public String validarExclusao() {
        String output = "";
        FolhaPagamento entity = folhas.get(folhaTable.convertRowIndexToModel(folhaTable.getSelectedRow()));
        short mesEntidade = entity.getMesReferencia();
        short mesSagres = MainFrame.unidadeGestora.getMesReferencia();
        if (mesEntidade != mesSagres) {
            output = "Não é possível excluir Folhas das competências anteriores.\n";
        }
        if (!output.equals("")) {
            return output;
        }
        return null;
    }
}
