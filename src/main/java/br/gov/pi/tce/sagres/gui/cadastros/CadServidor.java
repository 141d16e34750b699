/*
 * A Swing form for creating, editing and removing a single Servidor record, all inside one JPA
 * transaction that stays open on the DAO's EntityManager. The edit constructor begins that
 * transaction, builds the widgets and loads the lookup lists. It then either copies an existing
 * entity into the fields or, for a new record, disables them until Novo is pressed. Salvar copies
 * the widgets back into the entity, validates through the DAO and inserts or updates it, or
 * commits a removal that Remover only marked. Fechar and the window's close button roll the
 * transaction back and begin a fresh one. Shared state that ties these steps together: inserting,
 * servidor, the DAO's deleted flag and the static instance.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.dao.ServidorDao;
import br.gov.pi.tce.sagres.entity.CodigoUF;
import br.gov.pi.tce.sagres.entity.Servidor;
import br.gov.pi.tce.sagres.entity.TipoSituacaoFuncional;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseReportPanel;
import br.gov.pi.tce.sagres.utils.ErrorReporter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.text.ParseException;
import java.util.ArrayList;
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
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.SwingBindings;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Competence month and year go to BaseReportPanel through super, and the dialog plumbing comes
 * from it too: bindDialog, setPending, confirmCancel, closeParent, getParentFrame and
 * getParentDialog. The subclass adds the form widgets and the save, remove and close logic.
 */
public class CadServidor extends BaseReportPanel {

    /**
     * DAO that owns the EntityManager whose transaction every method here begins, commits or rolls
     * back. It also holds the entity under edit, the original CPF and the updating and deleted
     * flags.
     */
    private ServidorDao controller = new ServidorDao();
    private Logger logger = Logger.getLogger(CadServidor.class);
    /**
     * Built when the panel is created, with the current unidade gestora's description, or null
     * when MainFrame has none. salvar uses it to report every exception it catches.
     */
    private ErrorReporter errorReporter = new ErrorReporter(MainFrame.unidadeGestora == null ? null : MainFrame.unidadeGestora.getDescricao());
    /**
     * Static handle to the open form, set by the edit constructor and cleared back to null by
     * Fechar and by the parent window's closing handler.
     */
    public static CadServidor instance = null;
    /**
     * Owning window, notified through onCadastroClosed whenever this form is closed by either
     * path.
     */
    public CadastroServidorMain mainWindow = null;
    /**
     * Entity built for an insert. In insert mode it is null until the first Salvar creates it, and
     * novo resets it to null. In edit mode it stays null until salvar fetches the DAO's entity
     * into it.
     */
    public Servidor servidor;
    /**
     * True while the next Salvar should insert rather than update. It is set for a new record and
     * by novo, and cleared after a successful save, so a second Salvar on the same record updates
     * it.
     */
    public boolean inserting;
    private JButton btnClose;
    private JButton btnNew;
    private JButton btnRemove;
    private JButton btnSave;
    private JComboBox cbSexo;
    private JComboBox cbSituacao;
    private JComboBox cbUfOrgao;
    private JComboBox cbUf;
    private JFormattedTextField ftCpfPai;
    private JFormattedTextField ftMatricula;
    private JFormattedTextField ftTituloEleitor;
    private JTextField tfNomeOrigem;
    private JLabel lblSexo;
    private JLabel lblCpfMae;
    private JLabel lblCpfPai;
    private JLabel lblNumeroOrgao;
    private JLabel lblNomeOrgao;
    private JLabel lblUfOrgao;
    private JLabel lblMatriculaOrigem;
    private JLabel lblNomeOrigem;
    private JLabel lblRg;
    private JLabel lblOrgaoEmissor;
    private JLabel lblUf;
    private JLabel lblDtNascimento;
    private JLabel lblDtObito;
    private JLabel lblTituloEleitor;
    private JLabel lblSituacao;
    private JPanel panelDados;
    private JPanel panelFiliacao;
    private JPanel panelOrgao;
    private JPanel panelOrigem;
    private JFormattedTextField ftCpf;
    private JFormattedTextField ftCpfMae;
    private JTextField tfMatriculaOrigem;
    /**
     * Read-only red status line where salvar and remover write their result messages.
     */
    private JTextField tfMensagem;
    private JTextField tfNome;
    private JTextField tfNomeMae;
    private JTextField tfNomeOrgao;
    private JTextField tfNomePai;
    private JTextField tfNumeroOrgao;
    private JTextField tfRg;
    private JTextField tfOrgaoEmissor;
    private JXDatePicker dpDataNascimento;
    private JXDatePicker dpDataObito;
    /**
     * Every Servidor ordered by matricula, wrapped as an observable list. salvar appends newly
     * saved entities to it, and mergeServidores swaps its contents for managed copies.
     */
    private List<Servidor> servidores;
    private List<TipoSituacaoFuncional> situacoes;
    /**
     * UF rows ordered by id. This one list backs both the personal UF combo and the class-body UF
     * combo, and the constructor selects items in it by position.
     */
    private List<CodigoUF> ufs;
    private JLabel lblCpf;
    private JLabel lblNome;
    private JLabel lblMatricula;
    private Query queryUfs;
    private Query queryServidoresList;
    private Query querySituacoes;
    /**
     * Groups the three READ_WRITE combo bindings so a single bind() call at the end of
     * initComponents activates them together.
     */
    private BindingGroup bindingGroup;

    /**
     * Construtor padrão. Cria a janela
     *
     * @param dialog janela que contém o painel
     * @param s servidor a ser editado, ou null para um novo cadastro
     * @param sc janela principal do cadastro
     */
    public CadServidor(JDialog dialog, Servidor s, CadastroServidorMain sc) {
        // Month and year come from the current unidade gestora. When none is set, both are 0.
        super((MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getMesReferencia()), (MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getAnoReferencia()));
        if (!Beans.isDesignTime()) {
            // The transaction begins before initComponents runs its queries and stays open for the
            // form's whole life. Outside design time there is always an active transaction for
            // salvar, fechar and the window-closing handler to commit or roll back.
            controller.getEntityManager().getTransaction().begin();
        }
        // Components must exist before the fields below are filled. The combos in particular need
        // their bound lists loaded before the selections by index can work.
        initComponents();
        instance = this;
        // In insert mode s is null, so the DAO starts with no entity. salvar then creates one,
        // because inserting is true and servidor is null.
        controller.setServidor(s);
        this.mainWindow = sc;
        if (s != null) {
            tfNome.setText(s.getNome());
            ftMatricula.setText(s.getMatricula());
            ftCpf.setText(s.getCpf());
            // Sexo is stored as a single letter, as salvar does with substring(0, 1). "M" maps
            // back to Masculino, and any other value shows Feminino.
            if (s.getSexo().startsWith("M")) {
                cbSexo.setSelectedItem("Masculino");
            } else {
                cbSexo.setSelectedItem("Feminino");
            }
            tfRg.setText(s.getRg());
            tfOrgaoEmissor.setText(s.getSiglaEmissor());
            // Selection by position assumes ufs is ordered by id with ids starting at 1 and no
            // gaps. An entity whose UF has id 3 selects index 2, the third row loaded.
            cbUf.setSelectedIndex(s.getUf().getId().intValue() - 1);
            dpDataNascimento.setDate(s.getDataNascimento());
            dpDataObito.setDate(s.getDataObito());
            ftTituloEleitor.setText(s.getTituloEleitor());
            // The same position rule holds for situacoes, which is also queried ordered by id.
            // Situação id 1 selects index 0.
            cbSituacao.setSelectedIndex(s.getSituacaoFuncional().getId() - 1);
            ftCpfMae.setText(s.getCpfMae());
            tfNomeMae.setText(s.getNomeMae());
            ftCpfPai.setText(s.getCpfPai());
            tfNomePai.setText(s.getNomePai());
            tfNumeroOrgao.setText(s.getNumeroOrgaoClasse());
            tfNomeOrgao.setText(s.getNomeOrgaoClasse());
            // A missing class-body UF clears the combo's selection instead of calling getId on
            // null. salvar then leaves that attribute unchanged, because it skips null selections.
            if (s.getUfOrgaoClasse() != null) {
                cbUfOrgao.setSelectedIndex(s.getUfOrgaoClasse().getId().intValue() - 1);
            } else {
                cbUfOrgao.setSelectedItem(null);
            }
            tfMatriculaOrigem.setText(s.getMatriculaServidorOrigem());
            tfNomeOrigem.setText(s.getNomeServidorOrigem());
            // Edit mode marks the DAO as updating and records the CPF as loaded. The DAO can then
            // compare it with whatever CPF salvar later writes into the entity.
            this.controller.updating = true;
            this.controller.setOriginalCpf(s.getCpf());
        } else {
            // Insert mode locks every field and the Salvar button, so nothing can be saved until
            // Novo enables them. The DAO is told there is no original CPF and no update in
            // progress.
            this.disableFields();
            this.inserting = true;
            this.controller.setOriginalCpf(null);
            this.controller.setUpdating(false);
        }
        // Must run after the DAO has its entity and flags, because the panel is handed to the base
        // class together with the controller.
        super.bindDialog(dialog, controller);
        postInit();
        refresh();
        // Registered last, once bindDialog has attached the parent window that ignoreClosing looks
        // up.
        ignoreClosing();
    }

    /**
     * Construtor que evita inicializar os componentes.
     *
     * @param mes o mes de competencia
     * @param ano o ano de compentencia
     */
    public CadServidor(int mes, int ano) {
        // Builds only the base panel with the given competence. It runs neither initComponents nor
        // a transaction begin, so every widget, list and query field stays null.
        super(mes, ano);
    }

    /**
     * Locks every data field and the Salvar button for the new-record state. btnNew and btnRemove
     * stay usable, and novo later reverses this step field by field.
     */
    public void disableFields() {
        this.tfNome.setEnabled(false);
        this.ftCpf.setEnabled(false);
        this.ftMatricula.setEnabled(false);
        this.ftTituloEleitor.setEnabled(false);
        this.ftCpfPai.setEnabled(false);
        this.tfNomeOrigem.setEnabled(false);
        this.cbSexo.setEnabled(false);
        // Combo selections are cleared here as well as disabled, so a new record starts with no
        // sexo, situação or UF picked.
        this.cbSexo.setSelectedItem(null);
        this.cbSituacao.setEnabled(false);
        this.cbSituacao.setSelectedItem(null);
        this.cbUfOrgao.setEnabled(false);
        this.cbUfOrgao.setSelectedItem(null);
        this.cbUf.setEnabled(false);
        this.cbUf.setSelectedItem(null);
        this.ftCpfMae.setEnabled(false);
        this.btnSave.setEnabled(false);
        this.tfMatriculaOrigem.setEnabled(false);
        this.tfNomeMae.setEnabled(false);
        this.tfNomeOrgao.setEnabled(false);
        this.tfNomePai.setEnabled(false);
        this.tfNumeroOrgao.setEnabled(false);
        this.tfRg.setEnabled(false);
        this.tfOrgaoEmissor.setEnabled(false);
        this.dpDataNascimento.setEnabled(false);
        this.dpDataObito.setEnabled(false);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        // The query and list fields only touch the EntityManager at run time. In a GUI builder's
        // design mode they become null and empty lists, so the form can be rendered without a
        // database.
        queryServidoresList = Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT c FROM Servidor c order by c.matricula");
        // Wrapping in an observable list lets listeners see the add, clear and addAll calls made
        // later by salvar and mergeServidores.
        servidores = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(queryServidoresList.getResultList());
        // The order by id is required by the constructor's index arithmetic on cbUf and cbUfOrgao.
        queryUfs = Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("Select cuf from CodigoUF cuf order by id");
        // Unlike servidores and situacoes, the UF result list is used as returned, without an
        // observable wrapper.
        ufs = Beans.isDesignTime() ? Collections.emptyList() : queryUfs.getResultList();
        querySituacoes = Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT c FROM TipoSituacaoFuncional c order by c.id");
        // Ordered by id for the same positional selection the constructor does on cbSituacao.
        situacoes = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(querySituacoes.getResultList());
        btnSave = new JButton();
        btnClose = new JButton();
        panelDados = new JPanel();
        lblNome = new JLabel();
        lblMatricula = new JLabel();
        tfNome = new JTextField();
        lblCpf = new JLabel();
        ftCpf = new JFormattedTextField();
        lblSexo = new JLabel();
        cbSexo = new JComboBox<String>();
        lblRg = new JLabel();
        tfRg = new JTextField();
        lblOrgaoEmissor = new JLabel();
        tfOrgaoEmissor = new JTextField();
        lblUf = new JLabel();
        cbUf = new JComboBox<CodigoUF>();
        lblDtNascimento = new JLabel();
        lblDtObito = new JLabel();
        lblTituloEleitor = new JLabel();
        lblSituacao = new JLabel();
        cbSituacao = new JComboBox<TipoSituacaoFuncional>();
        panelFiliacao = new JPanel();
        lblCpfMae = new JLabel();
        lblCpfPai = new JLabel();
        ftCpfMae = new JFormattedTextField();
        tfNomeMae = new JTextField();
        tfNomePai = new JTextField();
        ftCpfPai = new JFormattedTextField();
        panelOrgao = new JPanel();
        lblNumeroOrgao = new JLabel();
        tfNumeroOrgao = new JTextField();
        lblNomeOrgao = new JLabel();
        tfNomeOrgao = new JTextField();
        lblUfOrgao = new JLabel();
        cbUfOrgao = new JComboBox<CodigoUF>();
        panelOrigem = new JPanel();
        lblMatriculaOrigem = new JLabel();
        lblNomeOrigem = new JLabel();
        tfNomeOrigem = new JTextField();
        tfMatriculaOrigem = new JTextField();
        dpDataNascimento = new JXDatePicker();
        dpDataObito = new JXDatePicker();
        ftMatricula = new JFormattedTextField();
        ftTituloEleitor = new JFormattedTextField();
        tfMensagem = new JTextField();
        btnRemove = new JButton();
        btnNew = new JButton();
        // A single listener serves every button and field. It tells them apart by comparing the
        // event source with each component reference.
        FormListener formListener = new FormListener();
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        btnSave.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png")));
        // setMnemonic is given the F12 key code, and the underlined F12 in the HTML label mirrors
        // it. Novo and Fechar use F7 and F4 the same way.
        btnSave.setMnemonic(KeyEvent.VK_F12);
        btnSave.setText("<html>Salvar- <u>F12</u></html>");
        btnSave.addActionListener(formListener);

        btnClose.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        btnClose.setMnemonic(KeyEvent.VK_F4);
        btnClose.setText("<html>Fechar - <u>F4</u></html>");
        btnClose.addActionListener(formListener);

        panelDados.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados do Servidor ou Pensionista"));

        lblNome.setText("Nome:");

        lblMatricula.setText("Matrícula:");

        tfNome.addActionListener(formListener);

        lblCpf.setText("CPF:");

        try {
            // Eleven # placeholders accept exactly eleven digits. MaskFormatter's placeholder for
            // unfilled positions is a space, which is why salvar trims these fields before testing
            // for empty.
            ftCpf.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("###########")));
        } catch (ParseException ex) {
            // MaskFormatter's constructor declares ParseException for an invalid mask string. It
            // is only printed, and the field is then left without the digit mask. The father's and
            // mother's CPF fields below use the same pattern.
            ex.printStackTrace();
        }
        ftCpf.addActionListener(formListener);
        ftCpf.addFocusListener(formListener);

        lblSexo.setText("Sexo:");

        // The labels must keep distinct first letters, because salvar stores only the first
        // character and the constructor maps "M" back to Masculino.
        cbSexo.setModel(new DefaultComboBoxModel<String>(new String[]{"Masculino", "Feminino"}));
        cbSexo.addActionListener(formListener);
        cbSexo.addFocusListener(formListener);
        lblRg.setText("R.G.:");

        tfRg.addActionListener(formListener);
        tfRg.addFocusListener(formListener);

        lblOrgaoEmissor.setText("Órgão Emissor:");

        tfOrgaoEmissor.addActionListener(formListener);
        tfOrgaoEmissor.addFocusListener(formListener);

        lblUf.setText("UF:");

        // READ_WRITE binding fills cbUf's items from ufs. Selections are still set by hand in the
        // constructor and read by hand in salvar.
        JComboBoxBinding jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, ufs, cbUf);
        bindingGroup.addBinding(jComboBoxBinding);

        lblDtNascimento.setText("Dt. Nascimento:");

        lblDtObito.setText("Dt. Óbito:");

        lblTituloEleitor.setText("Titulo de Eleitor:");

        lblSituacao.setText("Situação Funcional:");

        // Same binding pattern for situacoes on cbSituacao. The selected item is read back as a
        // TipoSituacaoFuncional in salvar.
        jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, situacoes, cbSituacao);
        bindingGroup.addBinding(jComboBoxBinding);

        cbSituacao.addActionListener(formListener);
        cbSituacao.addFocusListener(formListener);

        panelFiliacao.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Filiação"));

        lblCpfMae.setText("CPF/Nome da Mãe:");

        lblCpfPai.setText("CPF/Nome do Pai:");

        try {
            ftCpfMae.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("###########")));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        ftCpfMae.addActionListener(formListener);

        tfNomeMae.addActionListener(formListener);

        try {
            ftCpfPai.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("###########")));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        // Filiação panel layout: labels in a right-aligned column, CPF fields fixed at 194 pixels,
        // and name fields that start at 277 pixels and may stretch.
        GroupLayout jPanel2Layout = new GroupLayout(panelFiliacao);
        panelFiliacao.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel2Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(lblCpfPai)
                                .addComponent(lblCpfMae))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(ftCpfMae, GroupLayout.PREFERRED_SIZE, 194, GroupLayout.PREFERRED_SIZE)
                                .addComponent(ftCpfPai, GroupLayout.PREFERRED_SIZE, 194, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(tfNomePai, GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE)
                                .addComponent(tfNomeMae, GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE))
                        .addContainerGap()));
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lblCpfMae)
                                .addComponent(ftCpfMae, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(tfNomeMae, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lblCpfPai)
                                .addComponent(tfNomePai, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(ftCpfPai, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        panelOrgao.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Órgão de Classe"));

        lblNumeroOrgao.setText("Número:");

        tfNumeroOrgao.addActionListener(formListener);
        tfNumeroOrgao.addFocusListener(formListener);

        lblNomeOrgao.setText("Nome:");

        lblUfOrgao.setText("UF:");

        // The class-body UF combo is bound to the same ufs list as cbUf, so both offer identical
        // items in id order.
        jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, ufs, cbUfOrgao);
        bindingGroup.addBinding(jComboBoxBinding);

        cbUfOrgao.addActionListener(formListener);
        cbUfOrgao.addFocusListener(formListener);

        GroupLayout jPanel3Layout = new GroupLayout(panelOrgao);
        panelOrgao.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel3Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(lblNumeroOrgao)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(tfNumeroOrgao, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                        .addGap(19, 19, 19)
                        .addComponent(lblNomeOrgao)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(tfNomeOrgao, GroupLayout.PREFERRED_SIZE, 172, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(lblUfOrgao)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(cbUfOrgao, 0, 107, Short.MAX_VALUE)
                        .addContainerGap()));
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel3Layout.createSequentialGroup()
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lblNumeroOrgao)
                                .addComponent(cbUfOrgao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lblNomeOrgao)
                                .addComponent(tfNomeOrgao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lblUfOrgao)
                                .addComponent(tfNumeroOrgao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        panelOrigem.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Servidor que Originou o Benefício"));

        lblMatriculaOrigem.setText("Matrícula:");

        lblNomeOrigem.setText("Nome:");

        tfMatriculaOrigem.addActionListener(formListener);

        GroupLayout jPanel4Layout = new GroupLayout(panelOrigem);
        panelOrigem.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel4Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(lblNomeOrigem, GroupLayout.Alignment.TRAILING)
                                .addComponent(lblMatriculaOrigem, GroupLayout.Alignment.TRAILING))
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(tfNomeOrigem, GroupLayout.DEFAULT_SIZE, 516, Short.MAX_VALUE)
                                .addComponent(tfMatriculaOrigem, GroupLayout.PREFERRED_SIZE, 228, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap()));
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel4Layout.createSequentialGroup()
                        .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lblMatriculaOrigem)
                                .addComponent(tfMatriculaOrigem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lblNomeOrigem, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                .addComponent(tfNomeOrigem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        dpDataNascimento.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        ftTituloEleitor.addActionListener(formListener);

        GroupLayout jPanel1Layout = new GroupLayout(panelDados);
        panelDados.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(panelOrgao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addGroup(jPanel1Layout.createSequentialGroup()
                                                        .addGap(31, 31, 31)
                                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                .addComponent(lblRg)
                                                                .addComponent(lblNome)
                                                                .addComponent(lblMatricula)))
                                                .addComponent(lblDtNascimento))
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addGroup(jPanel1Layout.createSequentialGroup()
                                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                                .addComponent(dpDataNascimento, GroupLayout.DEFAULT_SIZE, 121, Short.MAX_VALUE)
                                                                .addComponent(ftMatricula)
                                                                .addComponent(ftTituloEleitor, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(tfRg))
                                                        .addGap(10, 10, 10)
                                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                .addGroup(jPanel1Layout.createSequentialGroup()
                                                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                                .addComponent(lblCpf)
                                                                                .addComponent(lblOrgaoEmissor))
                                                                        .addPreferredGap(ComponentPlacement.UNRELATED)
                                                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                                .addComponent(ftCpf, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE)
                                                                                .addComponent(tfOrgaoEmissor, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE))
                                                                        .addPreferredGap(ComponentPlacement.RELATED, 9, Short.MAX_VALUE)
                                                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                                .addComponent(lblSexo)
                                                                                .addComponent(lblUf)))
                                                                .addComponent(lblSituacao)
                                                                .addComponent(lblDtObito))
                                                        .addPreferredGap(ComponentPlacement.UNRELATED)
                                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                .addComponent(cbSexo, 0, 148, Short.MAX_VALUE)
                                                                .addComponent(cbUf, 0, 148, Short.MAX_VALUE)
                                                                .addComponent(cbSituacao, GroupLayout.PREFERRED_SIZE, 144, GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(dpDataObito, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 144, GroupLayout.PREFERRED_SIZE)))
                                                .addComponent(tfNome, GroupLayout.DEFAULT_SIZE, 521, Short.MAX_VALUE)))
                                .addComponent(lblTituloEleitor)
                                .addComponent(panelFiliacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(panelOrigem, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(10, 10, 10)));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(tfNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lblNome))
                        .addGap(10, 10, 10)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(lblMatricula)
                                                .addComponent(ftMatricula, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(lblRg)
                                                .addComponent(lblOrgaoEmissor)
                                                .addComponent(lblUf)
                                                .addComponent(cbUf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(tfRg, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(tfOrgaoEmissor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lblCpf)
                                        .addComponent(ftCpf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(lblSexo)
                                        .addComponent(cbSexo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lblDtNascimento)
                                .addComponent(lblDtObito)
                                .addComponent(dpDataObito, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(dpDataNascimento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(lblTituloEleitor)
                                .addComponent(cbSituacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(lblSituacao)
                                .addComponent(ftTituloEleitor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(panelFiliacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(panelOrgao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(panelOrigem, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // Status line shown in red and not editable. Only salvar and remover write to it.
        tfMensagem.setEditable(false);
        tfMensagem.setForeground(new Color(255, 0, 0));

        btnRemove.setIcon(new ImageIcon(getClass().getResource("/img/remover.png")));
        btnRemove.setText("Remover");
        btnRemove.addActionListener(formListener);

        btnNew.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
        btnNew.setMnemonic(KeyEvent.VK_F7);
        btnNew.setText("<html>Novo - <u>F7</u></html>");
        btnNew.addActionListener(formListener);

        // Outer layout stacks the data panel, the status line and the four buttons aligned to the
        // trailing edge.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(panelDados, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(tfMensagem, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 633, Short.MAX_VALUE)
                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addComponent(btnNew, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(btnRemove, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(btnSave, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(btnClose, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addComponent(panelDados, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(tfMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(btnSave, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(btnClose, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(btnRemove)
                                .addComponent(btnNew, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // Activates every binding added to the group above. It runs after all three combo bindings
        // exist, so each of them populates its combo.
        bindingGroup.bind();

    }

    /**
     * Routes every action and focus-lost event from the form's widgets to a private handler on the
     * enclosing panel. The source is matched by reference identity, and events from components not
     * listed fall through with no effect.
     */
    private class FormListener implements ActionListener, FocusListener {

        FormListener() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            // The checks are exclusive else-ifs, so each event runs at most one handler, even if a
            // component were registered twice.
            if (evt.getSource() == CadServidor.this.btnSave) {
                salvar(evt);
            } else if (evt.getSource() == CadServidor.this.btnClose) {
                fechar(evt);
            } else if (evt.getSource() == CadServidor.this.tfNome) {
                onNomeAction(evt);
            } else if (evt.getSource() == CadServidor.this.ftCpf) {
                onCpfAction(evt);
            } else if (evt.getSource() == CadServidor.this.cbSexo) {
                onSexoAction(evt);
            } else if (evt.getSource() == CadServidor.this.tfRg) {
                onRgAction(evt);
            } else if (evt.getSource() == CadServidor.this.tfOrgaoEmissor) {
                onOrgaoEmissorAction(evt);
            } else if (evt.getSource() == CadServidor.this.cbSituacao) {
                onSituacaoAction(evt);
            } else if (evt.getSource() == CadServidor.this.ftCpfMae) {
                onCpfMaeAction(evt);
            } else if (evt.getSource() == CadServidor.this.tfNomeMae) {
                onNomeMaeAction(evt);
            } else if (evt.getSource() == CadServidor.this.tfNumeroOrgao) {
                onNumeroAction(evt);
            } else if (evt.getSource() == CadServidor.this.cbUfOrgao) {
                onUfOrgaoAction(evt);
            } else if (evt.getSource() == CadServidor.this.tfMatriculaOrigem) {
                onMatriculaOrigemAction(evt);
            } else if (evt.getSource() == CadServidor.this.ftTituloEleitor) {
                onTituloAction(evt);
            } else if (evt.getSource() == CadServidor.this.btnRemove) {
                remover(evt);
            } else if (evt.getSource() == CadServidor.this.btnNew) {
                novo(evt);
            }
        }

        /**
         * Focus gained needs no handling; the listener implements it only because FocusListener
         * requires it.
         */
        @Override
        public void focusGained(FocusEvent evt) {
        }

        @Override
        public void focusLost(FocusEvent evt) {
            // Only components that received addFocusListener in initComponents can reach this
            // method, and the name and matricula fields are not among them.
            if (evt.getSource() == CadServidor.this.ftCpf) {
                onCpfFocusLost(evt);
            } else if (evt.getSource() == CadServidor.this.cbSexo) {
                onSexoFocusLost(evt);
            } else if (evt.getSource() == CadServidor.this.tfRg) {
                onRgFocusLost(evt);
            } else if (evt.getSource() == CadServidor.this.tfOrgaoEmissor) {
                onOrgaoFocusLost(evt);
            } else if (evt.getSource() == CadServidor.this.cbSituacao) {
                onSituacaoFocusLost(evt);
            } else if (evt.getSource() == CadServidor.this.tfNumeroOrgao) {
                onNumeroFocusLost(evt);
            } else if (evt.getSource() == CadServidor.this.cbUfOrgao) {
                onUfOrgaoFocusLost(evt);
            }
        }
    }

    /**
     * Copies each widget value into an entity, validates through the DAO, then either inserts or
     * updates. If a removal is pending, it commits that removal instead. Each exception is logged,
     * reported and shown as a failure in the status line. A rollback failure also reattaches the
     * listed entities to the persistence context.
     */
    private void salvar(ActionEvent evt) {
        try {
            // When Remover has marked a deletion, the whole copy-and-validate block is skipped and
            // the branch below commits the pending transaction.
            if (!this.controller.deleted) {
                // A new entity is created only for the first save of a new record. Later saves,
                // and every save in edit mode, work on the entity the DAO already holds.
                if (inserting && (servidor == null)) {
                    servidor = new Servidor();
                } else {
                    servidor = this.controller.getServidor();
                }
                // Name is compared untrimmed. Only an exactly empty field becomes null, and a name
                // made only of spaces is stored as typed.
                if(!tfNome.getText().equals("")){
                    servidor.setNome(tfNome.getText());
                }else{
                    servidor.setNome(null);
                }
                // Masked and plain text fields are trimmed before the empty check, so a value made
                // only of placeholder spaces is stored as null rather than as blanks.
                if(!ftMatricula.getText().trim().equals("")){
                    servidor.setMatricula(ftMatricula.getText());
                }else{
                    servidor.setMatricula(null);
                }
                if(!ftCpf.getText().trim().equals("")){
                    servidor.setCpf(ftCpf.getText());
                }else{
                    servidor.setCpf(null);
                }
                // A null sexo selection, as left by disableFields, keeps the entity's previous
                // sexo instead of clearing it. Otherwise only the first letter is stored, so
                // "Feminino" becomes "F".
                if(cbSexo.getSelectedItem()!=null){
                servidor.setSexo(cbSexo.getSelectedItem().toString().substring(0, 1));
                }
                if(!tfRg.getText().trim().equals("")){
                    servidor.setRg(tfRg.getText());
                }else{
                    servidor.setRg(null);
                }
                if(!tfOrgaoEmissor.getText().trim().equals("")){
                    servidor.setSiglaEmissor(tfOrgaoEmissor.getText());
                }else{
                    servidor.setSiglaEmissor(null);
                }
                // With no UF selected, setUf is skipped and the entity keeps its previous UF,
                // rather than being set to null like the text fields.
                if(cbUf.getSelectedItem()!=null){
                    servidor.setUf((CodigoUF) cbUf.getSelectedItem());
                }
                // Dates are copied as is, so an empty picker writes null into the entity.
                servidor.setDataNascimento(dpDataNascimento.getDate());
                servidor.setDataObito(dpDataObito.getDate());
                if(!ftTituloEleitor.getText().trim().equals("")){
                    servidor.setTituloEleitor(ftTituloEleitor.getText());
                }else{
                    servidor.setTituloEleitor(null);
                }
                // Situação follows the same rule as UF: a null selection leaves the entity's
                // current value in place.
                if(cbSituacao.getSelectedItem()!=null){
                    servidor.setSituacaoFuncional((TipoSituacaoFuncional) cbSituacao.getSelectedItem());
                }
                if(!ftCpfMae.getText().trim().equals("")){
                    servidor.setCpfMae(ftCpfMae.getText());
                }else{
                    servidor.setCpfMae(null);
                }
                if(!tfNomeMae.getText().trim().equals("")){
                    servidor.setNomeMae(tfNomeMae.getText());
                }else{
                    servidor.setNomeMae(null);
                }
                if(!ftCpfPai.getText().trim().equals("")){
                    servidor.setCpfPai(ftCpfPai.getText());
                }else{
                    servidor.setCpfPai(null);
                }
                if(!tfNomePai.getText().trim().equals("")){
                    servidor.setNomePai(tfNomePai.getText());
                }else{
                    servidor.setNomePai(null);
                }
                if(!tfNumeroOrgao.getText().trim().equals("")){
                    servidor.setNumeroOrgaoClasse(tfNumeroOrgao.getText());
                }else{
                    servidor.setNumeroOrgaoClasse(null);
                }
                if(!tfNomeOrgao.getText().trim().equals("")){
                    servidor.setNomeOrgaoClasse(tfNomeOrgao.getText());
                }else{
                    servidor.setNomeOrgaoClasse(null);
                }
                // The class-body UF is only overwritten when an item is selected. A null selection
                // made by the constructor keeps whatever value the entity had.
                if(cbUfOrgao.getSelectedItem()!=null){
                    servidor.setUfOrgaoClasse((CodigoUF) cbUfOrgao.getSelectedItem());
                }
                if(!tfMatriculaOrigem.getText().trim().equals("")){
                    servidor.setMatriculaServidorOrigem(tfMatriculaOrigem.getText());
                }else{
                    servidor.setMatriculaServidorOrigem(null);
                }
                if(!tfNomeOrigem.getText().trim().equals("")){
                    servidor.setNomeServidorOrigem(tfNomeOrigem.getText());
                }else{
                    servidor.setNomeServidorOrigem(null);
                }
                // The DAO receives the filled entity before applyCompetencia and validate, both of
                // which then act on it.
                this.controller.setServidor(servidor);
                this.controller.applyCompetencia();
                // Pending is raised before validation. If validation fails, the return below
                // leaves it raised, because only the later success path and the catch blocks clear
                // it.
                super.setPending(Boolean.TRUE);
                // A non-null result is the error text shown to the user. Nothing is saved and the
                // transaction stays open, so the user can correct the fields and press Salvar
                // again.
                String erros = this.controller.validate();
                if (erros != null) {
                    JOptionPane.showMessageDialog(CadServidor.this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // Adds the entity to the observable list only once. The contains check relies on
                // Servidor's equals, so saving the same entity again does not duplicate the row.
                if (!servidores.contains(servidor)) servidores.add(servidor);
                // After the first successful insert, inserting is cleared and servidor is kept.
                // The next Salvar therefore takes the update path on the same entity.
                if (inserting) {
                    this.controller.save();
                    inserting = false;
                } else {
                    this.controller.update();
                }
            } else {
                // Commits the transaction that holds the removal marked by Remover, then clears
                // the flag so the next Salvar saves normally.
                this.controller.commit();
                this.controller.deleted = false;
            }
            super.setPending(Boolean.FALSE);
            tfMensagem.setText("Transação concluída com sucesso.");
            // Opens a fresh transaction whenever the previous operation ended the current one. The
            // form then always holds an active transaction for the next Salvar, Fechar or close.
            if (!this.controller.getEntityManager().getTransaction().isActive()) {
                this.controller.getEntityManager().getTransaction().begin();
            }
        } catch (RollbackException rex) {
            rex.printStackTrace();
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            // mergeServidores begins a new transaction itself, so this path relies on the failed
            // commit having left no active transaction. EntityTransaction.begin on an active
            // transaction throws IllegalStateException.
            mergeServidores();
            // A failed commit also drops any pending removal, so the next Salvar goes back to
            // saving field values.
            this.controller.deleted = false;
            super.setPending(Boolean.FALSE);
            tfMensagem.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException cve) {
            cve.printStackTrace();
            // The duplicate-record dialog appears only when the direct cause's class is exactly
            // Hibernate's ConstraintViolationException. Any other cause gets just the status-line
            // message.
            if (cve.getCause() != null && cve.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(CadServidor.this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            super.setPending(Boolean.FALSE);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            tfMensagem.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            e.printStackTrace();
            super.setPending(Boolean.FALSE);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            tfMensagem.setText("Não foi possível efetivar operação.");

        }
    }

    /**
     * Only when confirmCancel returns true: clears the static instance, notifies the main window,
     * discards all unsaved work by rolling back, and begins a new transaction before closing the
     * parent window.
     */
    private void fechar(ActionEvent evt) {
        if (super.confirmCancel()) {
            instance = null;
            this.mainWindow.onCadastroClosed();
            // Rollback needs an active transaction, which the constructor and salvar keep open.
            // Beginning again right away leaves the shared EntityManager with an active
            // transaction for its next user.
            controller.getEntityManager().getTransaction().rollback();
            controller.getEntityManager().getTransaction().begin();
            // Resets a removal that was marked but never saved, since the rollback has already
            // undone it.
            controller.deleted = false;
            super.closeParent();
        }
    }

    /**
     * This handler and the other on... handlers below are wired through FormListener, but their
     * bodies are empty, so those events change nothing.
     */
    private void onCpfAction(ActionEvent evt) {
    }

    private void onNomeAction(ActionEvent evt) {
    }

    private void onCpfFocusLost(FocusEvent evt) {
    }

    private void onCpfMaeAction(ActionEvent evt) {
    }

    private void onNomeMaeAction(ActionEvent evt) {
    }

    /**
     * Removal is two-step: the DAO marks the deletion here and pending is raised, but nothing
     * reaches the database until Salvar sees controller.deleted and commits.
     */
    private void remover(ActionEvent evt) {
        // confirmCancel from the base panel gates the removal. When it returns false, nothing is
        // marked.
        if (!super.confirmCancel()) {
            return;
        }
        controller.delete();
        super.setPending(Boolean.TRUE);
        tfMensagem.setText("Clique em 'Salvar' para efetivar a Exclusão.");
    }

    private void onTituloAction(ActionEvent evt) {
    }

    private void onMatriculaOrigemAction(ActionEvent evt) {
    }

    private void onRgAction(ActionEvent evt) {
    }

    private void onRgFocusLost(FocusEvent evt) {
    }

    private void onNumeroAction(ActionEvent evt) {
    }

    private void onOrgaoEmissorAction(ActionEvent evt) {
    }

    private void onOrgaoFocusLost(FocusEvent evt) {
    }

    private void onUfOrgaoFocusLost(FocusEvent evt) {
    }

    private void onNumeroFocusLost(FocusEvent evt) {
    }

    private void onUfOrgaoAction(ActionEvent evt) {
    }

    private void onSituacaoAction(ActionEvent evt) {
    }

    private void onSexoAction(ActionEvent evt) {
    }

    private void onSituacaoFocusLost(FocusEvent evt) {
    }

    private void onSexoFocusLost(FocusEvent evt) {
    }

    /**
     * Switches the form to a fresh insert: clears and enables every text field and date picker,
     * enables the combos and Salvar, and resets the insert state. The next Salvar then creates a
     * new Servidor instead of updating the last one.
     */
    private void novo(ActionEvent evt) {
        tfNome.setText(null);
        tfNome.setEnabled(true);
        ftCpf.setText(null);
        ftCpf.setEnabled(true);
        ftMatricula.setText(null);
        ftMatricula.setEnabled(true);
        ftTituloEleitor.setText(null);
        ftTituloEleitor.setEnabled(true);
        ftCpfPai.setText(null);
        ftCpfPai.setEnabled(true);
        tfNomeOrigem.setText(null);
        tfNomeOrigem.setEnabled(true);
        // The combos are enabled but their selections are not cleared here, so a selection left
        // from a previous record carries into the new one unless the user changes it.
        cbSexo.setEnabled(true);
        cbSituacao.setEnabled(true);
        cbUfOrgao.setEnabled(true);
        ftCpfMae.setText(null);
        ftCpfMae.setEnabled(true);
        btnSave.setEnabled(true);
        tfMatriculaOrigem.setText(null);
        tfMatriculaOrigem.setEnabled(true);
        tfNomeMae.setText(null);
        tfNomeMae.setEnabled(true);
        tfNomeOrgao.setText(null);
        tfNomeOrgao.setEnabled(true);
        tfNomePai.setText(null);
        tfNomePai.setEnabled(true);
        tfNumeroOrgao.setText(null);
        tfNumeroOrgao.setEnabled(true);
        tfRg.setText(null);
        tfRg.setEnabled(true);
        tfOrgaoEmissor.setText(null);
        tfOrgaoEmissor.setEnabled(true);
        cbUf.setEnabled(true);
        dpDataNascimento.setEnabled(true);
        dpDataNascimento.setDate(null);
        dpDataObito.setEnabled(true);
        dpDataObito.setDate(null);
        // Clearing servidor together with setting inserting is what makes salvar's first branch
        // create a new entity on the next save.
        servidor = null;
        inserting = true;
        // Insert mode for the DAO: there is no original CPF to compare against and no update in
        // progress, mirroring the constructor's new-record branch.
        this.controller.setOriginalCpf(null);
        this.controller.setUpdating(false);

    }

    private void postInit() {
    }

    public void refresh() {
    }

    /**
     * Registers the close-button cleanup on whichever parent window the base panel holds, with the
     * frame checked first. If neither a frame nor a dialog is attached, no listener is added and
     * closing the window skips the rollback.
     */
    @Override
    public void ignoreClosing() {
        if (super.getParentFrame() != null) {
            super.getParentFrame().addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent evt) {
                    instance = null;
                    CadServidor.this.mainWindow.onCadastroClosed();
                    // Same cleanup as Fechar but without the confirmation: unsaved changes and any
                    // marked removal are rolled back, then a new transaction is begun.
                    CadServidor.this.controller.getEntityManager().getTransaction().rollback();
                    CadServidor.this.controller.getEntityManager().getTransaction().begin();
                    CadServidor.this.controller.deleted = false;
                }
            });
        } else if (super.getParentDialog() != null) {
            super.getParentDialog().addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent evt) {
                    // Dialog parent variant, identical to the frame case above. Both listeners
                    // must stay in step with fechar so each close path leaves the DAO in the same
                    // state.
                    instance = null;
                    CadServidor.this.mainWindow.onCadastroClosed();
                    CadServidor.this.controller.getEntityManager().getTransaction().rollback();
                    CadServidor.this.controller.getEntityManager().getTransaction().begin();
                    CadServidor.this.controller.deleted = false;
                }
            });
        }
    }

    /**
     * Reanexa os servidores da lista ao EntityManager após um rollback.
     */
    private void mergeServidores() {
        // Opens the transaction that the rollback path in salvar ended, before any merge runs
        // against the EntityManager.
        controller.getEntityManager().getTransaction().begin();
        // Presized to the list's current size, since exactly one merged entity is produced per
        // listed entity.
        List<Servidor> merged = new ArrayList<Servidor>(servidores.size());
        for (Servidor a : servidores) {
            // merge returns the managed instance for each detached entity. The returned copies,
            // not the originals, are what the list keeps from now on.
            merged.add(controller.getEntityManager().merge(a));
        }
        // The list is refilled in place rather than replaced, so observers of the observable list
        // see the clear and addAll and stay attached to the same object.
        servidores.clear();
        servidores.addAll(merged);
    }

    /**
     * Builds the panel through the constructor that skips component setup and database access, for
     * competence month 1 of 2011, and makes it visible.
     */
    public static void main(String args[]) {
        CadServidor cadastro = new CadServidor(1, 2011);
        cadastro.setVisible(true);

    }

    /**
     * @return the btnRemove
     */
    public JButton getBtnRemove() {
        // Returns the remove button created in initComponents. It is null when the panel was built
        // with the month-and-year constructor.
        return btnRemove;
    }
}
