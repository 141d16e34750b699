/*
 * Swing form for viewing, creating, editing and deleting the HistoricoPessoal record of one
 * Servidor: its schooling, phones, address and bank data. The constructor opens a transaction on
 * the DAO's entity manager and loads the combo lookup lists through that same manager. It then
 * fills the form from the given record, or disables the form when there is none. Changes wait in
 * the open transaction: Salvar copies the form into the entity and calls the DAO's save or update,
 * while Remover only marks a deletion that the next Salvar commits. Fechar, or closing the parent
 * window, rolls the transaction back and begins a new one at once, so the shared entity manager
 * always has an active transaction.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.dao.HistoricoPessoalDao;
import br.gov.pi.tce.sagres.entity.CodigoBanco;
import br.gov.pi.tce.sagres.entity.CodigoUF;
import br.gov.pi.tce.sagres.entity.HistoricoPessoal;
import br.gov.pi.tce.sagres.entity.Servidor;
import br.gov.pi.tce.sagres.entity.TipoEscolaridade;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseReportPanel;
import br.gov.pi.tce.sagres.utils.ErrorReporter;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.BorderFactory;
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
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.SwingBindings;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Edits one HistoricoPessoal at a time for a single Servidor. The record being edited is tracked
 * both in the DAO and in historicoPessoal, and the novo flag decides whether Salvar inserts or
 * updates.
 */
public class HistoricoPessoalDialog extends BaseReportPanel {

    /**
     * Owns the entity manager used by the lookup queries, the record being edited and the deleted
     * flag. Every begin, rollback and commit in this panel goes through it.
     */
    private HistoricoPessoalDao dao = new HistoricoPessoalDao();
    private Logger logger = Logger.getLogger(HistoricoPessoalDialog.class);
    /**
     * Built once at construction, so it keeps the unit description current at that moment, or null
     * when MainFrame.unidadeGestora is unset.
     */
    private ErrorReporter reporter = new ErrorReporter(MainFrame.unidadeGestora == null ? null : MainFrame.unidadeGestora.getDescricao());
    /**
     * Static handle to the most recently built panel. It is set in the constructor and cleared to
     * null by Fechar and by the parent window's close handler.
     */
    public static HistoricoPessoalDialog instancia = null;
    /**
     * Owner screen whose table fechar refreshes and reselects. It must be non-null by the time
     * Fechar is confirmed.
     */
    public CadastroServidorMain cadastroServidorMain = null;
    /**
     * Entity that Salvar fills. Novo sets it to null so the next Salvar builds a fresh object, and
     * afterwards it keeps pointing at that object, so a retry after a validation error reuses it
     * instead of creating another.
     */
    public HistoricoPessoal historicoPessoal;
    /**
     * Owner of the record; Salvar attaches it to every entity it saves.
     */
    public Servidor servidor;
    /**
     * True from Novo until the first successful save; while true, Salvar calls dao.save instead of
     * dao.update.
     */
    public boolean novo = false;

    /**
     * pServidor must be non-null, since its name, CPF and matrícula are read at once.
     * pHistoricoPessoal may be null, which opens the form disabled until Novo is pressed.
     */
    public HistoricoPessoalDialog(final JDialog dialog,
            HistoricoPessoal pHistoricoPessoal,
            final CadastroServidorMain cadServidorMain, Servidor pServidor) {
        // Reference month and year for BaseReportPanel come from MainFrame.unidadeGestora, falling
        // back to 0 for both when no unit is set.
        super(
                MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getMesReferencia(),
                MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getAnoReferencia());

        // Opens the transaction in which all changes made through the DAO wait until they are
        // committed or rolled back. It is skipped at design time, where no entity manager is used.
        if (!Beans.isDesignTime()) {
            dao.getEntityManager().getTransaction().begin();
        }

        // Creates every widget and runs the lookup queries, so it must come before any of the
        // field accesses below.
        initComponents();
        instancia = this;
        // The DAO is given the incoming record, possibly null, before reload and bindDialog use
        // it.
        dao.setHistorico(pHistoricoPessoal);
        cadastroServidorMain = cadServidorMain;
        setServidor(pServidor);

        // These three identity fields are read-only and are filled only here, from the Servidor.
        txtNomeServidor.setText(getServidor().getNome());
        txtCpf.setText(getServidor().getCpf());
        txtMatricula.setText(getServidor().getMatricula());

        if (pHistoricoPessoal != null) {

            // After reload, the parameter is replaced with whatever the DAO now holds, so the form
            // shows the DAO's copy of the record.
            dao.reload();
            pHistoricoPessoal = dao.getHistorico();

            dpDataAlteracao.setDate(pHistoricoPessoal.getDataAlteracao());
            // The combo position is derived from the id. The lookup lists are ordered by id, so id
            // 1 maps to index 0, and a schooling id of 3 selects the third entry. This mapping
            // holds only while ids start at 1 and have no gaps.
            cmbEscolaridade.setSelectedIndex(pHistoricoPessoal.getTipoEscolaridade().getId() - 1);
            txtTelefone.setText(pHistoricoPessoal.getFone());
            txtCelular.setText(pHistoricoPessoal.getCelular());
            txtLogradouro.setText(pHistoricoPessoal.getLogradouro());
            txtNumero.setText(pHistoricoPessoal.getNumeroLogradouro());
            txtComplemento.setText(pHistoricoPessoal.getComplemento());
            txtBairro.setText(pHistoricoPessoal.getBairro());
            txtMunicipio.setText(pHistoricoPessoal.getMunicipio());
            // Same id-to-index rule for the UF list; getId() returns a boxed number here, hence
            // intValue().
            cmbUf.setSelectedIndex(pHistoricoPessoal.getUf().getId().intValue() - 1);
            txtCep.setText(pHistoricoPessoal.getCep());

            // The bank is optional. With no bank the combo is cleared instead of applying the id
            // rule, which would need a non-null bank.
            if (pHistoricoPessoal.getBanco() != null) {
              cmbBanco.setSelectedIndex(pHistoricoPessoal.getBanco().getId().intValue() -1);   
            } else {
              cmbBanco.setSelectedItem(null); 
            }
            txtAgencia.setText(pHistoricoPessoal.getAgencia());
            txtConta.setText(pHistoricoPessoal.getConta());
        } else {
            // With no record, every editable input and Salvar stay disabled until Novo enables
            // them.
            desabilitarCampos();
        }

        // bindDialog receives the dialog and the DAO before ignoreClosing registers its close
        // handler on the parent window.
        super.bindDialog(dialog, dao);
        configurarTela();
        inicializar();
        ignoreClosing();

    }

    /**
     * Disables each editable input and Salvar, but not Novo, Remover or Fechar, so a new record
     * can still be started from this state.
     */
    public void desabilitarCampos() {
         dpDataAlteracao.setEnabled(false);
         cmbEscolaridade.setEnabled(false);
         txtTelefone.setEnabled(false);
         txtCelular.setEnabled(false);
         txtLogradouro.setEnabled(false);
         txtNumero.setEnabled(false);
         txtComplemento.setEnabled(false);
         txtBairro.setEnabled(false);
         txtMunicipio.setEnabled(false);
         txtNumero.setEnabled(false);
         cmbUf.setEnabled(false);
         txtCep.setEnabled(false);
         cmbBanco.setEnabled(false);
         txtAgencia.setEnabled(false); 
         txtConta.setEnabled(false);
         btnSalvar.setEnabled(false);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {
        // Bindings are collected in this group as they are created and become active only when
        // bind() runs at the end of the method.
        bindingGroup = new BindingGroup();

        // The lookup queries run on the DAO's own entity manager, so the loaded entities belong to
        // the same context that saves the record. At design time no query is created and each list
        // is empty. Every query orders by id, which the constructor's id-minus-one selection
        // relies on.
        queryEscolaridades = Beans.isDesignTime() ? null : dao.getEntityManager().createQuery("SELECT trp FROM TipoEscolaridade trp order by trp.id");
        // Only the schooling list is wrapped as observable, so its binding follows later changes
        // to the list; the other lists are bound exactly as the queries return them.
        escolaridades = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(queryEscolaridades.getResultList());
        queryUfs = Beans.isDesignTime() ? null : dao.getEntityManager().createQuery("Select cuf from CodigoUF cuf order by id");
        ufs = Beans.isDesignTime() ? Collections.emptyList() : queryUfs.getResultList();
        // Every HistoricoPessoal row is loaded into historicos. Salvar appends new records to this
        // list, and recarregarHistoricos re-merges it after a failed commit.
        queryHistoricos = Beans.isDesignTime() ? null : dao.getEntityManager().createQuery("Select cuf from HistoricoPessoal cuf order by id");
        historicos = Beans.isDesignTime() ? Collections.emptyList() : queryHistoricos.getResultList();
        queryBancos = Beans.isDesignTime() ? null : dao.getEntityManager().createQuery("Select cuf from CodigoBanco cuf order by id");
        bancos = Beans.isDesignTime() ? Collections.emptyList() : queryBancos.getResultList();

        btnRemover = new JButton();
        btnSalvar = new JButton();
        btnFechar = new JButton();
        txtMensagem = new JTextField();
        pnlDadosHistorico = new JPanel();
        lblCpf = new JLabel();
        txtCpf = new JTextField();
        dpDataAlteracao = new JXDatePicker();
        lblDataAlteracao = new JLabel();
        lblMatricula = new JLabel();
        txtMatricula = new JTextField();
        lblNomeServidor = new JLabel();
        txtNomeServidor = new JTextField();
        lblEscolaridade = new JLabel();
        cmbEscolaridade = new JComboBox<>();
        lblTelefone = new JLabel();
        txtTelefone = new JFormattedTextField();
        lblCelular = new JLabel();
        txtCelular = new JFormattedTextField();
        pnlEndereco = new JPanel();
        txtLogradouro = new JTextField();
        lblLogradouro = new JLabel();
        lblNumero = new JLabel();
        txtNumero = new JTextField();
        lblComplemento = new JLabel();
        txtComplemento = new JTextField();
        lblBairro = new JLabel();
        txtBairro = new JTextField();
        lblMunicipio = new JLabel();
        txtMunicipio = new JTextField();
        lblEstado = new JLabel();
        cmbUf = new JComboBox<>();
        lblCep = new JLabel();
        txtCep = new JFormattedTextField();
        pnlDadosBancarios = new JPanel();
        lblBanco = new JLabel();
        lblAgencia = new JLabel();
        lblConta = new JLabel();
        cmbBanco = new JComboBox();
        txtAgencia = new JTextField();
        txtConta = new JTextField();
        btnNovo = new JButton();

        // Icons are loaded from the classpath. A missing resource yields a null URL, and building
        // the ImageIcon from it fails, which stops construction of the panel.
        btnRemover.setIcon(new ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        btnRemover.setText("Remover"); // NOI18N
        btnRemover.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                removerHistorico(evt);
            }
        });

        btnSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        // The HTML label underlines the key name, and the mnemonic uses the matching function-key
        // code. Fechar and Novo follow the same pattern.
        btnSalvar.setMnemonic(KeyEvent.VK_F12);
        btnSalvar.setText("<html>Salvar- <u>F12</u></html>"); // NOI18N
        btnSalvar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                salvarHistorico(evt);
            }
        });

        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        btnFechar.setMnemonic(KeyEvent.VK_F4);
        btnFechar.setText("<html>Fechar - <u>F4</u></html>"); // NOI18N
        btnFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                fechar(evt);
            }
        });

        // Read-only red status line where Salvar and Remover report their outcome.
        txtMensagem.setEditable(false);
        txtMensagem.setForeground(new Color(255, 51, 51));

        pnlDadosHistorico.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados do Histórico Pessoal")); // NOI18N

        lblCpf.setText("CPF:"); // NOI18N

        txtCpf.setEditable(false);

        // Dates are shown and parsed as day/month/four-digit year.
        dpDataAlteracao.setFormats(new String[] {"dd/MM/yyyy"});

        lblDataAlteracao.setText("Data de Alteração:"); // NOI18N

        lblMatricula.setText("Matrícula:"); // NOI18N

        txtMatricula.setEditable(false);

        lblNomeServidor.setText("Nome Servidor:"); // NOI18N

        txtNomeServidor.setEditable(false);

        lblEscolaridade.setText("Escolaridade:"); // NOI18N

        // READ_WRITE binding that fills the combo from escolaridades; Salvar reads the selected
        // item back as a TipoEscolaridade.
        JComboBoxBinding jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, escolaridades, cmbEscolaridade);
        bindingGroup.addBinding(jComboBoxBinding);
        cmbEscolaridade.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                escolaridadeChanged(evt);
            }
        });

        lblTelefone.setText("Telefone Fixo:"); // NOI18N

        // On focus loss, telefoneFocusLost clears the value when the field holds only the INDENT_8
        // text.
        txtTelefone.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                telefoneFocusLost(evt);
            }
        });

        lblCelular.setText("Telefone Celular:"); // NOI18N

        txtCelular.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                celularFocusLost(evt);
            }
        });

        pnlEndereco.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Endereço")); // NOI18N

        txtLogradouro.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                logradouroAction(evt);
            }
        });

        lblLogradouro.setText("Logradouro:"); // NOI18N

        lblNumero.setText("Número:"); // NOI18N

        lblComplemento.setText("Complemento:"); // NOI18N

        lblBairro.setText("Bairro:"); // NOI18N

        lblMunicipio.setText("Município:"); // NOI18N

        txtMunicipio.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                municipioAction(evt);
            }
        });

        lblEstado.setText("Estado:"); // NOI18N

        // UF combo bound to ufs; Salvar casts its selection to CodigoUF.
        jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, ufs, cmbUf);
        bindingGroup.addBinding(jComboBoxBinding);

        lblCep.setText("Cep:"); // NOI18N

        // On focus loss, cepFocusLost clears the value when the field holds only the INDENT_8_B
        // text.
        txtCep.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                cepFocusLost(evt);
            }
        });

        // Address panel laid out in three rows: logradouro; número, complemento and bairro;
        // município, estado and cep. GroupLayout needs each component in both the horizontal and
        // the vertical group, so a field added to one must also be added to the other.
        GroupLayout jPEnderecoLayout = new GroupLayout(pnlEndereco);
        pnlEndereco.setLayout(jPEnderecoLayout);
        // txtCep sits under txtBairro in a parallel group that is not resizable, so both get the
        // same width; txtLogradouro stretches across the full width from 589 pixels up.
        jPEnderecoLayout.setHorizontalGroup(
            jPEnderecoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPEnderecoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPEnderecoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPEnderecoLayout.createSequentialGroup()
                        .addGap(20, 20, 20)
                        .addComponent(lblMunicipio)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtMunicipio, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(lblEstado)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cmbUf, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPEnderecoLayout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addGroup(jPEnderecoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(lblNumero)
                            .addComponent(lblLogradouro))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPEnderecoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPEnderecoLayout.createSequentialGroup()
                                .addGroup(jPEnderecoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addGroup(jPEnderecoLayout.createSequentialGroup()
                                        .addComponent(txtNumero, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                                        .addGap(29, 29, 29)
                                        .addComponent(lblComplemento)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(txtComplemento, GroupLayout.DEFAULT_SIZE, 192, Short.MAX_VALUE)
                                        .addGap(18, 18, 18)
                                        .addComponent(lblBairro))
                                    .addComponent(lblCep))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(jPEnderecoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                    .addComponent(txtCep)
                                    .addComponent(txtBairro, GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)))
                            .addComponent(txtLogradouro, GroupLayout.DEFAULT_SIZE, 589, Short.MAX_VALUE))))
                .addContainerGap())
        );
        // Each row is baseline-aligned. Labels get fixed heights of 22 or 23 pixels, while fields
        // keep their preferred height.
        jPEnderecoLayout.setVerticalGroup(
            jPEnderecoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPEnderecoLayout.createSequentialGroup()
                .addGroup(jPEnderecoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtLogradouro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblLogradouro, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPEnderecoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtNumero, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblNumero, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtBairro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblBairro, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtComplemento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblComplemento, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPEnderecoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblEstado, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cmbUf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblMunicipio, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtMunicipio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtCep, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblCep))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pnlDadosBancarios.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados Bancários")); // NOI18N

        lblBanco.setText("Banco:"); // NOI18N

        lblAgencia.setText("Agência:"); // NOI18N

        lblConta.setText("Conta:"); // NOI18N

        // Bank combo bound to bancos; Salvar casts its selection to CodigoBanco, and a null
        // selection leaves the bank empty.
        jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, bancos, cmbBanco);
        bindingGroup.addBinding(jComboBoxBinding);

        // Bank panel laid out in a single row: banco, agência, conta. Only the bank combo grows
        // with the panel, from 315 pixels up; agência and conta keep fixed widths of 79 and 102.
        GroupLayout jPBancoLayout = new GroupLayout(pnlDadosBancarios);
        pnlDadosBancarios.setLayout(jPBancoLayout);
        jPBancoLayout.setHorizontalGroup(
            jPBancoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPBancoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblBanco)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(cmbBanco, 0, 315, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lblAgencia)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(txtAgencia, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10)
                .addComponent(lblConta)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtConta, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPBancoLayout.setVerticalGroup(
            jPBancoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPBancoLayout.createSequentialGroup()
                .addGroup(jPBancoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtConta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cmbBanco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblBanco, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtAgencia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblAgencia, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblConta, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Main data panel. The nome row spans the top, then come two columns: matrícula, data and
        // telefone on the left, and CPF, escolaridade and celular on the right. The address and
        // bank panels are stacked below in a non-resizable parallel group, so they share one
        // width.
        GroupLayout jPDadosHistoricoLayout = new GroupLayout(pnlDadosHistorico);
        pnlDadosHistorico.setLayout(jPDadosHistoricoLayout);
        jPDadosHistoricoLayout.setHorizontalGroup(
            jPDadosHistoricoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPDadosHistoricoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPDadosHistoricoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPDadosHistoricoLayout.createSequentialGroup()
                        .addGroup(jPDadosHistoricoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(lblTelefone)
                            .addComponent(lblNomeServidor)
                            .addComponent(lblMatricula)
                            .addComponent(lblDataAlteracao))
                        .addGap(18, 18, 18)
                        .addGroup(jPDadosHistoricoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPDadosHistoricoLayout.createSequentialGroup()
                                .addGroup(jPDadosHistoricoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(jPDadosHistoricoLayout.createSequentialGroup()
                                        .addComponent(txtMatricula, GroupLayout.DEFAULT_SIZE, 257, Short.MAX_VALUE)
                                        .addGap(47, 47, 47))
                                    .addGroup(jPDadosHistoricoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                        .addComponent(dpDataAlteracao, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(txtTelefone, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 135, Short.MAX_VALUE)))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPDadosHistoricoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(jPDadosHistoricoLayout.createSequentialGroup()
                                        .addGap(14, 14, 14)
                                        .addGroup(jPDadosHistoricoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addGroup(GroupLayout.Alignment.TRAILING, jPDadosHistoricoLayout.createSequentialGroup()
                                                .addComponent(lblCpf)
                                                .addGap(18, 18, 18)
                                                .addComponent(txtCpf, GroupLayout.PREFERRED_SIZE, 153, GroupLayout.PREFERRED_SIZE))
                                            .addGroup(GroupLayout.Alignment.TRAILING, jPDadosHistoricoLayout.createSequentialGroup()
                                                .addComponent(lblEscolaridade)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(cmbEscolaridade, GroupLayout.PREFERRED_SIZE, 154, GroupLayout.PREFERRED_SIZE))))
                                    .addGroup(GroupLayout.Alignment.TRAILING, jPDadosHistoricoLayout.createSequentialGroup()
                                        .addComponent(lblCelular)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(txtCelular, GroupLayout.PREFERRED_SIZE, 156, GroupLayout.PREFERRED_SIZE))))
                            .addComponent(txtNomeServidor, GroupLayout.DEFAULT_SIZE, 546, Short.MAX_VALUE))
                        .addGap(33, 33, 33))
                    .addGroup(jPDadosHistoricoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addComponent(pnlEndereco, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(pnlDadosBancarios, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // The vertical grouping mirrors the two columns. The left and right stacks run side by
        // side and are separated by 11-pixel gaps before the phone rows.
        jPDadosHistoricoLayout.setVerticalGroup(
            jPDadosHistoricoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPDadosHistoricoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPDadosHistoricoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblNomeServidor)
                    .addComponent(txtNomeServidor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPDadosHistoricoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPDadosHistoricoLayout.createSequentialGroup()
                        .addGroup(jPDadosHistoricoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(lblMatricula)
                            .addComponent(txtMatricula, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jPDadosHistoricoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(dpDataAlteracao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblDataAlteracao))
                        .addGap(11, 11, 11)
                        .addGroup(jPDadosHistoricoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(txtTelefone, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblTelefone, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(jPDadosHistoricoLayout.createSequentialGroup()
                        .addGroup(jPDadosHistoricoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(txtCpf, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblCpf))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jPDadosHistoricoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(cmbEscolaridade, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblEscolaridade))
                        .addGap(11, 11, 11)
                        .addGroup(jPDadosHistoricoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(lblCelular, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .addComponent(txtCelular, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pnlEndereco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlDadosBancarios, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Novo clears and unlocks the form for a new record; the label shows F7 in the same style
        // as the other buttons.
        btnNovo.setIcon(new ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        btnNovo.setMnemonic(KeyEvent.VK_F7);
        btnNovo.setText("<html>Novo - <u>F7</u></html>"); // NOI18N
        btnNovo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                novoHistorico(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Outer layout. The button row is aligned to the trailing edge, and the status line and
        // data panel share a non-resizable parallel group, so they take the same width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(btnNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnRemover)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addComponent(txtMensagem, GroupLayout.Alignment.LEADING)
                        .addComponent(pnlDadosHistorico, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap(10, Short.MAX_VALUE))
        );
        // From top to bottom: data panel, a 4-pixel gap, the status line, then the
        // baseline-aligned buttons.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlDadosHistorico, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(txtMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE, false)
                    .addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnRemover)
                    .addComponent(btnSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(25, Short.MAX_VALUE))
        );

        // Activates every binding, which fills the combos from the lookup lists. It has to follow
        // all the binding setup above, or those combos would not be populated.
        bindingGroup.bind();
    }// </editor-fold>                        

    /**
     * Asks confirmCancel first and does nothing if it returns false. dao.delete() only marks the
     * record, and the pending flag records unsaved work; the next Salvar sees dao.deleted and
     * commits.
     */
    private void removerHistorico(ActionEvent evt) {                                          
        if (!super.confirmCancel()) {
            return;
        }
        dao.delete();
        super.setPending(Boolean.TRUE);
        txtMensagem.setText("Clique em 'Salvar' para efetivar a Exclusão.");
    }                                         

    /**
     * Either persists the form contents or, when a deletion is marked, commits it. On success it
     * clears pending and shows a success message. Each failure path logs, reports, clears pending
     * and shows a failure message, with extra handling for rollback and constraint errors.
     */
    private void salvarHistorico(ActionEvent evt) {                                        
        try {

            // A marked deletion takes precedence: while dao.deleted is true, the form contents are
            // ignored and Salvar only commits.
            if (!dao.deleted) {
                // A new object is built only for the first attempt after Novo. If that attempt
                // failed validation, historicoPessoal is already set, and the else branch takes
                // the same object back from the DAO.
                if (this.novo && historicoPessoal == null) {
                    historicoPessoal = new HistoricoPessoal();
                } else {
                    historicoPessoal = dao.getHistorico();
                }

                // Every form value is copied in, including null combo selections and empty text.
                // Each cast must match the element type of the list bound to that combo.
                historicoPessoal.setDataAlteracao(dpDataAlteracao.getDate());
                historicoPessoal.setTipoEscolaridade((TipoEscolaridade) cmbEscolaridade.getSelectedItem());
                historicoPessoal.setFone(txtTelefone.getText());
                historicoPessoal.setCelular(txtCelular.getText());
                historicoPessoal.setLogradouro(txtLogradouro.getText());
                historicoPessoal.setNumeroLogradouro(txtNumero.getText());
                historicoPessoal.setComplemento(txtComplemento.getText());
                historicoPessoal.setBairro(txtBairro.getText());
                historicoPessoal.setMunicipio(txtMunicipio.getText());
                historicoPessoal.setUf((CodigoUF) cmbUf.getSelectedItem());
                historicoPessoal.setCep(txtCep.getText());
                historicoPessoal.setBanco((CodigoBanco) cmbBanco.getSelectedItem());
                historicoPessoal.setAgencia(txtAgencia.getText());
                historicoPessoal.setConta(txtConta.getText());
                historicoPessoal.setServidor(getServidor());
                // The entity is handed back to the DAO before applyCompetencia and validate, which
                // work on the DAO's current record.
                dao.setHistorico(historicoPessoal);
                dao.applyCompetencia();
                // Pending is raised before validation, so a form rejected below still counts as
                // unsaved.
                super.setPending(Boolean.TRUE);

                // validate returns message text when the data is invalid and null when it is
                // valid. On error the message is shown and the method returns before save or
                // update.
                String erros = dao.validate();
		if (erros != null) {
                    JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // contains keeps repeated saves of the same record from adding it to the cached
                // list twice.
                if (!historicos.contains(historicoPessoal)) historicos.add(historicoPessoal);

                // novo is cleared only after save returns normally, so a failing save leaves the
                // next attempt on the insert path.
                if (this.novo) {
                    dao.save();
                    this.novo = false;
                } else {
                    dao.update();
                }
            } else {
                // Commits the marked deletion, then resets the flag so later Salvar calls go back
                // to saving the form.
                dao.commit();
                dao.deleted = false;
            }
            super.setPending(Boolean.FALSE);
            txtMensagem.setText("Transação concluída com sucesso.");
            
        } catch (RollbackException rex) {
            rex.printStackTrace();
            
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            reporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);

            recarregarHistoricos();
            super.setPending(Boolean.FALSE);
            txtMensagem.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException cve) {
            cve.printStackTrace();

            // The class is compared exactly, so only a cause whose class is exactly Hibernate's
            // ConstraintViolationException triggers the duplicate warning. Other causes get only
            // the status message.
            if (cve.getCause() != null && cve.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            super.setPending(Boolean.FALSE);

            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            reporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);

            txtMensagem.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            e.printStackTrace();
            super.setPending(Boolean.FALSE);

            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            reporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);

            txtMensagem.setText("Não foi possível efetivar operação.");
        }
    }                                        

    /**
     * Runs only when confirmCancel returns true. It discards pending work by rolling back,
     * restarts the transaction, refreshes the owner screen and closes the parent.
     */
    private void fechar(ActionEvent evt) {                                       
        if (super.confirmCancel()) {
            instancia = null;
            // A transaction is begun when none is active, because a JPA rollback on an inactive
            // transaction throws IllegalStateException.
            if (!dao.getEntityManager().getTransaction().isActive()) {
                dao.getEntityManager().getTransaction().begin();
            }
            // The owner table's selected row is saved before atualizar reloads it. It is restored
            // below with changeSelection(row, 0, false, false), which makes that row the only
            // selection.
            int ultimoServidorSelecionado = cadastroServidorMain.getTabela().getSelectedRow();
            dao.getEntityManager().getTransaction().rollback();
            // A new transaction is started right after the rollback, so the shared entity manager
            // stays in the state the constructor set up.
            dao.getEntityManager().getTransaction().begin();
            // The rollback also discarded any deletion marked by Remover, so the flag is cleared
            // to match.
            dao.deleted = false;
            cadastroServidorMain.atualizar();
            //Voltando com a celula previa
            cadastroServidorMain.getTabela().changeSelection(ultimoServidorSelecionado, 0, false, false);
            super.closeParent();
    }
    }                                      

    /**
     * Action handler attached to the schooling combo; its body is empty.
     */
    private void escolaridadeChanged(ActionEvent evt) {                                     
    }                                    

    private void telefoneFocusLost(FocusEvent evt) {                                   

        // When the text equals the inherited INDENT_8 constant, the value is set to null, so that
        // text is not kept as the phone.
        if (txtTelefone.getText().equals(INDENT_8)) {
            txtTelefone.setValue(null);
        }
    }                                  

    /**
     * Focus handler attached to the celular field; its body is empty.
     */
    private void celularFocusLost(FocusEvent evt) {                                  
    }                                 

    private void municipioAction(ActionEvent evt) {                                 
    }                                 

    private void cepFocusLost(FocusEvent evt) {                             
        
        // Same rule as the phone field, using the inherited INDENT_8_B constant for the CEP field.
        if (txtCep.getText().equals(INDENT_8_B)) {
            txtCep.setValue(null);
        }
    }                            

    private void logradouroAction(ActionEvent evt) {                                 
    }                                

    /**
     * Clears and enables every input and Salvar, then sets historicoPessoal to null and novo to
     * true, so the next Salvar builds and inserts a new entity. It does not reset dao.deleted, so
     * a deletion marked earlier still wins on the next Salvar.
     */
    private void novoHistorico(ActionEvent evt) {                               
        dpDataAlteracao.setDate(null);
        dpDataAlteracao.setEnabled(true);
        cmbEscolaridade.setSelectedItem(null);
        cmbEscolaridade.setEnabled(true);
        txtTelefone.setText("");
        txtTelefone.setEnabled(true);
        txtCelular.setText("");
        txtCelular.setEnabled(true);
        txtLogradouro.setText("");
        txtLogradouro.setEnabled(true);
        txtNumero.setText("");
        txtNumero.setEnabled(true);
        txtComplemento.setText("");
        txtComplemento.setEnabled(true);
        txtBairro.setText("");
        txtBairro.setEnabled(true);
        txtMunicipio.setText("");
        txtMunicipio.setEnabled(true);
        txtNumero.setText("");
        txtNumero.setEnabled(true);
        cmbUf.setSelectedItem(null);
        cmbUf.setEnabled(true);
        txtCep.setText("");
        txtCep.setEnabled(true);
        cmbBanco.setSelectedItem(null);
        cmbBanco.setEnabled(true);
        txtAgencia.setText("");
        txtAgencia.setEnabled(true);
        txtConta.setText("");
        txtConta.setEnabled(true);
        btnSalvar.setEnabled(true);

        historicoPessoal = null;
        novo = true;
    }                              

    /**
     * Hook called by the constructor after bindDialog and configurarTela; its body is empty.
     */
    public void inicializar() {
    }

    /**
     * Registers a close handler on the parent frame, or on the parent dialog when there is no
     * frame; with neither, nothing is registered. The handler repeats fechar's rollback and
     * restart without asking for confirmation and without refreshing the owner table.
     */
    @Override
    public void ignoreClosing() {
        if (super.getParentFrame() != null) {
            super.getParentFrame().addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent evt) {
                    instancia = null;
                    // Begin-if-inactive guard, needed for the same reason as in fechar: rollback
                    // requires an active transaction.
                    if (!dao.getEntityManager().getTransaction().isActive()) {
                        dao.getEntityManager().getTransaction().begin();
                    }
                    dao.getEntityManager().getTransaction().rollback();
                    dao.getEntityManager().getTransaction().begin();
                    dao.deleted = false;
                }
            });
        } else if (super.getParentDialog() != null) {
            // Same handler for a dialog parent, so closing through the window decoration discards
            // pending changes either way.
            super.getParentDialog().addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent evt) {
                    instancia = null;
                    if (!dao.getEntityManager().getTransaction().isActive()) {
                        dao.getEntityManager().getTransaction().begin();
                    }
                    dao.getEntityManager().getTransaction().rollback();
                    dao.getEntityManager().getTransaction().begin();
                    dao.deleted = false;
                }
            });
        }
    }

    /**
     * Called by the constructor after bindDialog; its body is empty.
     */
    private void configurarTela() {
    }

    /**
     * Used after a failed commit. It begins a new transaction, since the failed one is no longer
     * active, and replaces each cached record with the managed instance that merge returns.
     */
    private void recarregarHistoricos() {
        dao.getEntityManager().getTransaction().begin();

        // Merged copies keep the original order: three cached records give three merged ones in
        // the same positions.
        List<HistoricoPessoal> merged = new ArrayList<>(historicos.size());
        for (HistoricoPessoal historico : historicos) {
            merged.add(dao.getEntityManager().merge(historico));
        }
        // The list is cleared and refilled in place rather than replaced, so the field keeps
        // referring to the same list object.
        historicos.clear();
        historicos.addAll(merged);
    }

    public Servidor getServidor() {
        return servidor;
    }

    public void setServidor(Servidor servidor) {
        this.servidor = servidor;
    }

    // Variables declaration
    private javax.swing.JLabel lblEstado;
    private javax.swing.JButton btnFechar;
    private javax.swing.JButton btnNovo;
    private javax.swing.JButton btnRemover;
    private javax.swing.JButton btnSalvar;
    private javax.swing.JComboBox cmbBanco;
    private javax.swing.JComboBox cmbEscolaridade;
    private javax.swing.JComboBox cmbUf;
    private org.jdesktop.swingx.JXDatePicker dpDataAlteracao;
    private javax.swing.JLabel lblAgencia;
    private javax.swing.JLabel lblBairro;
    private javax.swing.JLabel lblBanco;
    private javax.swing.JLabel lblCpf;
    private javax.swing.JLabel lblComplemento;
    private javax.swing.JLabel lblConta;
    private javax.swing.JLabel lblDataAlteracao;
    private javax.swing.JLabel lblEscolaridade;
    private javax.swing.JLabel lblLogradouro;
    private javax.swing.JLabel lblMatricula;
    private javax.swing.JLabel lblMunicipio;
    private javax.swing.JLabel lblNomeServidor;
    private javax.swing.JLabel lblNumero;
    private javax.swing.JLabel lblCelular;
    private javax.swing.JLabel lblTelefone;
    private javax.swing.JPanel pnlDadosBancarios;
    private javax.swing.JPanel pnlDadosHistorico;
    private javax.swing.JPanel pnlEndereco;
    private javax.swing.JTextField txtAgencia;
    private javax.swing.JTextField txtBairro;
    private javax.swing.JTextField txtCpf;
    private javax.swing.JFormattedTextField txtCep;
    private javax.swing.JTextField txtComplemento;
    private javax.swing.JTextField txtConta;
    private javax.swing.JTextField txtLogradouro;
    private javax.swing.JTextField txtMatricula;
    private javax.swing.JTextField txtMensagem;
    private javax.swing.JTextField txtMunicipio;
    private javax.swing.JTextField txtNumero;
    private javax.swing.JTextField txtNomeServidor;
    private javax.swing.JFormattedTextField txtCelular;
    private javax.swing.JFormattedTextField txtTelefone;
    /**
     * Lookup lists filled in initComponents: bancos, ufs and escolaridades feed the combos, and
     * historicos holds every HistoricoPessoal entity.
     */
    private List<CodigoBanco> bancos;
    private List<HistoricoPessoal> historicos;
    private List<TipoEscolaridade> escolaridades;
    private List<CodigoUF> ufs;
    private javax.swing.JLabel lblCep;
    /**
     * Queries kept for the lists above; each is null at design time.
     */
    private Query queryBancos;
    private Query queryUfs;
    private Query queryHistoricos;
    private Query queryEscolaridades;
    /**
     * Collects the three combo bindings created in initComponents and is bound once at the end of
     * that method.
     */
    private BindingGroup bindingGroup;
    // End of variables declaration
}
