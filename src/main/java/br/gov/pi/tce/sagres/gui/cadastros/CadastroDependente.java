/*
 * A Swing form for viewing, adding and deleting one dependent of a given servant (Servidor), with
 * all persistence going through a single DependenteDao whose entity-manager transaction is opened
 * in the constructor and kept open while the form is shown. Field values flow from the form into a
 * Dependente inside salvar, which validates them and then saves or updates through the DAO.
 * Remover only stages a deletion, and the next salvar commits it. Fechar or closing the window
 * rolls the transaction back and opens a fresh one. The static instance, the inserting flag and
 * the DAO's deleted flag are the state shared across these handlers.
 */
package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.dao.DependenteDao;
import br.gov.pi.tce.sagres.entity.Dependente;
import br.gov.pi.tce.sagres.entity.Servidor;
import br.gov.pi.tce.sagres.entity.TipoRelacaoParentesco;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseReportPanel;
import br.gov.pi.tce.sagres.utils.ErrorReporter;

import java.beans.Beans;

import javax.persistence.PersistenceException;
import javax.persistence.RollbackException;
import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;
import org.hibernate.AssertionFailure;
import org.hibernate.exception.ConstraintViolationException;

/**
 * Extends the project's report panel base class, which receives the reference month and year and
 * provides the confirmation, pending-change and dialog-binding helpers used here.
 */
public class CadastroDependente extends BaseReportPanel {

    /**
     * The only DAO for this form. Its entity manager runs the combo and list queries and holds the
     * one transaction that every save, delete, rollback and restart acts on.
     */
    private DependenteDao controller = new DependenteDao();
    private Logger logger = Logger.getLogger(CadastroDependente.class);
    /**
     * The reporter is labelled with the description of the currently loaded management unit, or
     * with null when MainFrame has none loaded.
     */
    private ErrorReporter exceptionLogger = new ErrorReporter(MainFrame.unidadeGestora == null ? null : MainFrame.unidadeGestora.getDescricao());
    /**
     * Set to the newest form by the constructor and reset to null by both close paths, so it is
     * non-null only while a form is open.
     */
    public static CadastroDependente instance = null;
    /**
     * The servant listing that opened this form. Fechar refreshes it and restores its selected
     * row, so it must not be null when Fechar is used.
     */
    public CadastroServidorMain cadastroServidorMain = null;
    public Dependente dependente;
    public Servidor servidor;
    /**
     * True after Novo until a successful save. Salvar reads it to choose between creating a new
     * entity with save and editing the current one with update.
     */
    public boolean inserting = false;

    /**
     * The servidor argument must be non-null, because its name, CPF and registration number are
     * read at once. A null dependente opens the form with its fields locked until Novo is pressed.
     */
    public CadastroDependente(JDialog dialog, Dependente dependente, CadastroServidorMain cadServidorMain, Servidor servidor) {
        // Passes the reference month and year of the current management unit, or 0 and 0 when none
        // is loaded.
        super(MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getMesReferencia(), MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getAnoReferencia());
        // Outside design time the transaction is begun at once, so later edits, deletes and the
        // rollback on close all run inside it.
        if (!Beans.isDesignTime()) {
            controller.getEntityManager().getTransaction().begin();
        }

        initComponents();

        // Published before the DAO and fields are filled. Other code that reads instance therefore
        // sees the form even while it is still being set up.
        instance = this;
        controller.setDependente(dependente);
        this.cadastroServidorMain = cadServidorMain;
        setServidor(servidor);

        // The servant's data is shown in the read-only fields at the top and is never edited here.
        txtNomeServidor.setText(servidor.getNome());
        txtCpfServidor.setText(servidor.getCpf());
        txtMatricula.setText(servidor.getMatricula());

        // For an existing dependent the DAO reloads its copy, and the widgets are then filled from
        // the argument.
        if (dependente != null) {
            controller.reloadDependente();
            txtNome.setText(dependente.getNome());
            txtCpfDependente.setText(dependente.getCpfDependente());
            dpDataNascimento.setDate(dependente.getDataNascimento());
            dpDataInclusao.setDate(dependente.getDataInclusao());
            // the combo lists the relationship types ordered by id, starting at 1
            comboParentesco.setSelectedIndex(dependente.getRelacaoParentesco().getId() - 1);

        } else {
            // With no dependent there is nothing to edit. Only Novo can unlock the fields and the
            // save button.
            desabilitarCampos();
            controller.setDependente(null);
        }

        // Binds the form to its dialog and the DAO through the base class before the close
        // listener is installed further down.
        super.bindDialog(dialog, controller);

        inicializar();
        // Both of these currently have empty bodies, so the constructor ends by installing the
        // close listener.
        atualizarTela();
        ignoreClosing();
    }

    /**
     * Locks the editable widgets and the save button. Novo, Remover and Fechar stay enabled, and
     * novo unlocks everything again.
     */
    public void desabilitarCampos() {
        txtNome.setEnabled(false);
        txtCpfDependente.setEnabled(false);
        dpDataNascimento.setEnabled(false);
        dpDataInclusao.setEnabled(false);
        comboParentesco.setEnabled(false);
        btnSalvar.setEnabled(false);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Collects the combo binding created below. The group is activated by bind() at the end of
        // initComponents.
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        // Relationship types are sorted by id, so the constructor can select one by its position.
        // At design time both lists are empty and no queries are created.
        queryTiposParentesco = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT trp FROM TipoRelacaoParentesco trp order by trp.id");
        tiposParentesco = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(queryTiposParentesco.getResultList());
        queryDependentes = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT d FROM Dependente d order by d.id");
        // All dependents are loaded into an observable list, and salvar appends each saved entity
        // to this list.
        dependentes = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(queryDependentes.getResultList());
        btnRemover = new javax.swing.JButton();
        btnSalvar = new javax.swing.JButton();
        btnFechar = new javax.swing.JButton();
        panelDados = new javax.swing.JPanel();
        lblCpfServidor = new javax.swing.JLabel();
        txtCpfServidor = new javax.swing.JTextField();
        lblDataInclusao = new javax.swing.JLabel();
        lblMatricula = new javax.swing.JLabel();
        txtMatricula = new javax.swing.JTextField();
        lblNome = new javax.swing.JLabel();
        txtNome = new javax.swing.JTextField();
        lblNomeServidor = new javax.swing.JLabel();
        txtNomeServidor = new javax.swing.JTextField();
        txtCpfDependente = new javax.swing.JFormattedTextField();
        lblCpfDependente = new javax.swing.JLabel();
        lblDataNascimento = new javax.swing.JLabel();
        lblParentesco = new javax.swing.JLabel();
        comboParentesco = new javax.swing.JComboBox();
        dpDataNascimento = new org.jdesktop.swingx.JXDatePicker();
        dpDataInclusao = new org.jdesktop.swingx.JXDatePicker();
        txtMensagem = new javax.swing.JTextField();
        btnNovo = new javax.swing.JButton();

        btnRemover.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        btnRemover.setText("Remover");
        btnRemover.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                remover(evt);
            }
        });

        btnSalvar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        // The F12, F4 and F7 mnemonics are matched by the underlined labels in the HTML text of
        // each button.
        btnSalvar.setMnemonic(java.awt.event.KeyEvent.VK_F12);
        btnSalvar.setText("<html>Salvar- <u>F12</u></html>");
        btnSalvar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                salvar(evt);
            }
        });

        btnFechar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        btnFechar.setMnemonic(java.awt.event.KeyEvent.VK_F4);
        btnFechar.setText("<html>Fechar - <u>F4</u></html>");
        btnFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fechar(evt);
            }
        });

        // Titled border around the block of servant and dependent fields.
        panelDados.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Dados do Dependente"));

        lblCpfServidor.setText("CPF:");

        txtCpfServidor.setEditable(false);

        lblDataInclusao.setText("Data de Inclusão:");

        lblMatricula.setText("Matrícula:");

        txtMatricula.setEditable(false);

        lblNome.setText("Nome:");

        txtNome.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onNomeAction(evt);
            }
        });

        lblNomeServidor.setText("Nome Servidor:");

        txtNomeServidor.setEditable(false);
        txtNomeServidor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onNomeServidorAction(evt);
            }
        });

        try {
            // The mask allows exactly 11 digits, for example 12345678901, with no dots or dash.
            // ParseException only comes from an invalid mask, and then the field is left without a
            // formatter.
            txtCpfDependente.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.MaskFormatter("###########")));
        } catch (java.text.ParseException ex) {
            ex.printStackTrace();
        }
        txtCpfDependente.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCpfAction(evt);
            }
        });

        lblCpfDependente.setText("CPF:");

        lblDataNascimento.setText("Data Nascimento:");

        lblParentesco.setText("Relação Parentesco:");

        // READ_WRITE combo binding: the combo's items come from tiposParentesco, so its index 0
        // holds the type with the smallest id.
        org.jdesktop.swingbinding.JComboBoxBinding jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, tiposParentesco, comboParentesco);
        bindingGroup.addBinding(jComboBoxBinding);

        comboParentesco.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onParentescoAction(evt);
            }
        });

        // Inner layout: servant name row, then registration number with servant CPF, then
        // dependent name, then two columns, with dependent CPF and inclusion date on the left and
        // birth date and relationship on the right.
        GroupLayout jPanel1Layout = new GroupLayout(panelDados);
        panelDados.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(lblNomeServidor, GroupLayout.Alignment.TRAILING)
                            .addComponent(lblMatricula, GroupLayout.Alignment.TRAILING)
                            .addComponent(lblNome, GroupLayout.Alignment.TRAILING))
                        .addGap(15, 15, 15)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(txtNome, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 621, Short.MAX_VALUE)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(txtMatricula, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE)
                                .addGap(48, 48, 48)
                                .addComponent(lblCpfServidor)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtCpfServidor, GroupLayout.PREFERRED_SIZE, 153, GroupLayout.PREFERRED_SIZE))
                            .addComponent(txtNomeServidor, GroupLayout.DEFAULT_SIZE, 621, Short.MAX_VALUE)))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(lblCpfDependente)
                            .addComponent(lblDataInclusao))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(txtCpfDependente)
                            .addComponent(dpDataInclusao, GroupLayout.DEFAULT_SIZE, 185, Short.MAX_VALUE))
                        .addGap(67, 67, 67)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(lblDataNascimento)
                            .addComponent(lblParentesco))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(comboParentesco, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                            .addComponent(dpDataNascimento, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblNomeServidor)
                    .addComponent(txtNomeServidor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblMatricula)
                    .addComponent(txtMatricula, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtCpfServidor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblCpfServidor))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblNome)
                    .addComponent(txtNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(lblDataNascimento)
                            .addComponent(dpDataNascimento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGap(7, 7, 7)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(comboParentesco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblParentesco)))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(lblCpfDependente)
                            .addComponent(txtCpfDependente, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(lblDataInclusao)
                            .addComponent(dpDataInclusao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addGap(20, 20, 20))
        );

        // Read-only status line in red text. The handlers write the result of each operation here.
        txtMensagem.setEditable(false);
        txtMensagem.setForeground(new java.awt.Color(255, 51, 51));

        btnNovo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        btnNovo.setMnemonic(java.awt.event.KeyEvent.VK_F7);
        btnNovo.setText("<html>Novo - <u>F7</u></html>");
        btnNovo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                novo(evt);
            }
        });

        // Outer layout: the data panel stretches on top, the status line sits under it, and the
        // button row is aligned to the right edge.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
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
                    .addComponent(txtMensagem, GroupLayout.DEFAULT_SIZE, 740, Short.MAX_VALUE)
                    .addComponent(panelDados, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(panelDados, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE, false)
                    .addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnRemover)
                    .addComponent(btnNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        bindingGroup.bind();
    }

    /**
     * Stages deletion of the current dependent. After the user confirms, the DAO reports blocking
     * errors as a string, where null means deletion is allowed. Nothing is committed here, because
     * salvar's first branch commits while controller.deleted is set.
     */
    private void remover(java.awt.event.ActionEvent evt) {
        if (!super.confirmCancel()) {
            return;
        }

        // Realizando as validações
        String erros = controller.getDeletionErrors();
        if (erros != null) {
            JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
            return;
        }

        controller.delete();

        // Marks the form as having uncommitted changes until salvar commits the deletion or a
        // close path rolls it back.
        super.setPending(Boolean.TRUE);

        txtMensagem.setText("Clique em 'Salvar' para efetivar a Exclusão.");
    }

    /**
     * Either commits a staged deletion or copies the form into a Dependente and then saves or
     * updates it. Every outcome ends with a message in the status line, and on failure the pending
     * flag is cleared.
     */
    private void salvar(java.awt.event.ActionEvent evt) {
        try {
            // A staged deletion takes priority. The form fields are ignored, and the deletion is
            // committed and its flag cleared.
            if (controller.deleted) {
                controller.commit();
                controller.deleted = false;
            } else {

                // After Novo the DAO holds no dependent, so a new entity is created. Otherwise the
                // one loaded by the constructor, or saved earlier, is edited in place.
                if (inserting && controller.getDependente() == null) {
                    dependente = new Dependente();
                    inserting = true;
                } else {
                    dependente = controller.getDependente();
                }

                // The record stores the servant's CPF and registration number next to the
                // dependent's own CPF, which is taken from txtCpfDependente.
                dependente.setCpf(txtCpfServidor.getText());
                dependente.setServidor(getServidor());
                dependente.setMatricula(getServidor().getMatricula());
                controller.setServidor(getServidor());

                dependente.setNome(txtNome.getText());
                dependente.setCpfDependente(txtCpfDependente.getText());

                // After Novo the combo selection is null, so a relationship is set only when the
                // user picks one. An edited dependent keeps its old one.
                if (comboParentesco.getSelectedItem() != null) {
                    dependente.setRelacaoParentesco((TipoRelacaoParentesco) comboParentesco.getSelectedItem());
                }

                dependente.setDataNascimento(dpDataNascimento.getDate());
                dependente.setDataInclusao(dpDataInclusao.getDate());

                // The filled entity is handed back to the DAO before applyCurrentCompetencia and
                // validation, which both act on the DAO's dependent.
                controller.setDependente(dependente);

                controller.applyCurrentCompetencia();
                dependentes.add(controller.getDependente());

                // Set before validation, so when validation fails and the method returns, the form
                // stays marked as having unsaved changes.
                super.setPending(Boolean.TRUE);

                // A null result means no validation errors. Otherwise the message is shown and
                // nothing is written.
                String erros = controller.getValidationErrors();

                if (erros != null) {
                    JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // A new entity goes through save and ends insert mode, so the next save of the
                // same dependent goes through update.
                if (inserting) {
                    controller.save();
                    inserting = false;
                } else {
                    controller.update();
                }
            }
            // Reached only after a commit, a save or an update that threw nothing.
            super.setPending(Boolean.FALSE);

            txtMensagem.setText("Transação concluída com sucesso.");

        } catch (RollbackException rex) {
            rex.printStackTrace();

            if (rex.getCause() != null && (rex.getCause().getClass().equals(ConstraintViolationException.class) || rex.getCause().getClass().equals(AssertionFailure.class))) {
                JOptionPane.showMessageDialog(this, "Atenção! "
                        + "Você está duplicando um registro já cadastrado. "
                        + "Um dependente com mesmo nome e mesma data de nascimento já foi cadastrado", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }

            // Pending changes are dropped through the DAO so a failed commit does not leave stale
            // edits in the session.
            controller.discardChanges();
            super.setPending(Boolean.FALSE);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            exceptionLogger.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
            txtMensagem.setText("Não foi possível efetivar operação.");

        } catch (PersistenceException cve) {
            if (cve.getCause() != null && cve.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! "
                        + "Você está duplicando um registro já cadastrado. "
                        + "Um dependente com mesmo nome e mesma data de nascimento já foi cadastrado", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            super.setPending(Boolean.FALSE);
            controller.discardChanges();
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            exceptionLogger.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", cve);
            txtMensagem.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            e.printStackTrace();
            super.setPending(Boolean.FALSE);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            exceptionLogger.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            txtMensagem.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * Closes the form only after the base class confirms. Any staged or unsaved change is undone
     * by rolling back the open transaction, and a new transaction is begun for the DAO's next use.
     */
    private void fechar(java.awt.event.ActionEvent evt) {
        if (super.confirmCancel()) {
            CadastroDependente.instance = null;

            // JPA's rollback throws IllegalStateException on an inactive transaction, so one is
            // begun first when none is active.
            if (!controller.getEntityManager().getTransaction().isActive()) {
                controller.getEntityManager().getTransaction().begin();
            }
            // Read before the listing is refreshed, so the servant that was selected can be
            // selected again afterwards.
            int ultimoServidorSelecionado = cadastroServidorMain.getTabela().getSelectedRow();

            controller.getEntityManager().getTransaction().rollback();
            controller.getEntityManager().getTransaction().begin();
            // Cleared so a deletion staged before closing is not treated as pending in the DAO's
            // later use.
            controller.deleted = false;
            // The listing is reloaded after the rollback, so it shows only committed data.
            cadastroServidorMain.atualizar();
            cadastroServidorMain.getTabela().changeSelection(ultimoServidorSelecionado, 0, false, false);
            closeParent();
        }
    }

    /**
     * Enter-key handlers wired to the name, servant name, CPF and relationship widgets. All four
     * have empty bodies.
     */
    private void onNomeAction(java.awt.event.ActionEvent evt) {
    }

    private void onParentescoAction(java.awt.event.ActionEvent evt) {
    }

    private void onNomeServidorAction(java.awt.event.ActionEvent evt) {
    }

    private void onCpfAction(java.awt.event.ActionEvent evt) {
    }

    /**
     * Switches the form to insert mode. It clears and unlocks every editable widget and enables
     * the save button. With the DAO's dependent set to null and inserting set to true, the next
     * salvar creates a new entity.
     */
    private void novo(java.awt.event.ActionEvent evt) {
        txtNome.setText("");
        txtNome.setEnabled(true);
        txtCpfDependente.setText("");
        txtCpfDependente.setEnabled(true);
        dpDataNascimento.setDate(null);
        dpDataNascimento.setEnabled(true);
        dpDataInclusao.setDate(null);
        dpDataInclusao.setEnabled(true);
        // A null selection leaves the combo blank, so salvar keeps any relationship it finds only
        // if the user picks one.
        comboParentesco.setSelectedItem(null);
        comboParentesco.setEnabled(true);

        btnSalvar.setEnabled(true);
        controller.setDependente(null);
        inserting = true;
    }

    public void atualizarTela() {
    }

    /**
     * Adds a close listener to the parent dialog or, when there is none, to the parent frame. With
     * neither, nothing is added. The listener repeats fechar's rollback and restart of the
     * transaction, but without asking for confirmation or refreshing the listing.
     */
    @Override
    public void ignoreClosing() {
        if (super.getParentDialog() != null) {
            super.getParentDialog().addWindowListener(new java.awt.event.WindowAdapter() {

                @Override
                public void windowClosing(java.awt.event.WindowEvent evt) {
                    CadastroDependente.instance = null;

                    // As in fechar, a transaction is begun first so the rollback never runs on an
                    // inactive one.
                    if (!controller.getEntityManager().getTransaction().isActive()) {
                        controller.getEntityManager().getTransaction().begin();
                    }
                    controller.getEntityManager().getTransaction().rollback();
                    controller.getEntityManager().getTransaction().begin();
                    controller.deleted = false;
                }
            });
        } else if (super.getParentFrame() != null) {
            super.getParentFrame().addWindowListener(new java.awt.event.WindowAdapter() {

                @Override
                public void windowClosing(java.awt.event.WindowEvent evt) {
                    CadastroDependente.instance = null;

                    if (!controller.getEntityManager().getTransaction().isActive()) {
                        controller.getEntityManager().getTransaction().begin();
                    }
                    controller.getEntityManager().getTransaction().rollback();
                    controller.getEntityManager().getTransaction().begin();
                    controller.deleted = false;
                }
            });
        }
    }

    private void inicializar() {
    }

    private javax.swing.JButton btnFechar;
    private javax.swing.JButton btnNovo;
    private javax.swing.JButton btnRemover;
    private javax.swing.JButton btnSalvar;
    private javax.swing.JComboBox comboParentesco;
    private org.jdesktop.swingx.JXDatePicker dpDataInclusao;
    private org.jdesktop.swingx.JXDatePicker dpDataNascimento;
    private javax.swing.JLabel lblCpfDependente;
    private javax.swing.JLabel lblCpfServidor;
    private javax.swing.JLabel lblDataInclusao;
    private javax.swing.JLabel lblDataNascimento;
    private javax.swing.JLabel lblMatricula;
    private javax.swing.JLabel lblNome;
    private javax.swing.JLabel lblNomeServidor;
    private javax.swing.JLabel lblParentesco;
    private javax.swing.JPanel panelDados;
    private javax.swing.JFormattedTextField txtCpfDependente;
    private javax.swing.JTextField txtCpfServidor;
    private javax.swing.JTextField txtMatricula;
    private javax.swing.JTextField txtMensagem;
    private javax.swing.JTextField txtNome;
    private javax.swing.JTextField txtNomeServidor;
    /**
     * Observable result of the query for all dependents, sorted by id. Salvar appends to it.
     */
    private java.util.List<Dependente> dependentes;
    /**
     * Relationship types sorted by id. The combo binding supplies the combo's items from this
     * list.
     */
    private java.util.List<TipoRelacaoParentesco> tiposParentesco;
    private javax.persistence.Query queryDependentes;
    private javax.persistence.Query queryTiposParentesco;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;

    /**
     * Salvar reads the servant through this getter when it links the dependent to the servant and
     * copies the servant's registration number.
     */
    public Servidor getServidor() {
        return servidor;
    }

    public void setServidor(Servidor servidor) {
        this.servidor = servidor;
    }
}
