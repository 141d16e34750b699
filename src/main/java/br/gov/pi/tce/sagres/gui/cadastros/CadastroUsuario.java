package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.dao.UsuarioDao;
import br.gov.pi.tce.sagres.entity.CodigoUGestora;
import br.gov.pi.tce.sagres.entity.Usuario;
import br.gov.pi.tce.sagres.utils.BaseReportPanel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.persistence.EntityManager;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;

/**
 * Cadastra, no banco principal, um usuário da unidade gestora escolhida na
 * janela de login.
 */
public class CadastroUsuario extends BaseReportPanel {

    public static CadastroUsuario instance = null;
    private Logger logger = Logger.getLogger(CadastroUsuario.class);
    private UsuarioDao dao;

    private JPanel dataPanel;
    private JLabel unidadeLabel;
    private JLabel nomeLabel;
    private JLabel senhaLabel;
    private JLabel confirmacaoLabel;
    private JLabel nivelLabel;
    private JTextField unidadeField;
    private JTextField nomeField;
    private JPasswordField senhaField;
    private JPasswordField confirmacaoField;
    private JComboBox nivelCombo;
    private JTextField messageField;
    private JButton saveButton;
    private JButton closeButton;

    public CadastroUsuario(JFrame frame, EntityManager entityManager, CodigoUGestora codigoUGestora) {
        // aberta antes do login: não há competência
        super(0, 0);
        dao = new UsuarioDao(entityManager, codigoUGestora);
        initComponents();
        unidadeField.setText(codigoUGestora.getCodigoUG() + " - " + codigoUGestora.getDescricao());
        instance = this;
        super.setParentFrame(frame);
        frame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                instance = null;
            }

            @Override
            public void windowClosed(WindowEvent evt) {
                instance = null;
                rollback();
            }
        });
    }

    private void initComponents() {

        dataPanel = new JPanel();
        unidadeLabel = new JLabel();
        nomeLabel = new JLabel();
        senhaLabel = new JLabel();
        confirmacaoLabel = new JLabel();
        nivelLabel = new JLabel();
        unidadeField = new JTextField();
        nomeField = new JTextField();
        senhaField = new JPasswordField();
        confirmacaoField = new JPasswordField();
        nivelCombo = new JComboBox<>();
        messageField = new JTextField();
        saveButton = new JButton();
        closeButton = new JButton();

        dataPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados do Usuário"));

        unidadeLabel.setText("Unidade Gestora:");
        unidadeField.setEditable(false);
        nomeLabel.setText("Usuário:");
        senhaLabel.setText("Senha:");
        confirmacaoLabel.setText("Confirmação da senha:");
        nivelLabel.setText("Nível:");
        nivelCombo.setModel(new DefaultComboBoxModel<>(new String[] { "Administrador", "Usuário" }));

        GroupLayout dataLayout = new GroupLayout(dataPanel);
        dataPanel.setLayout(dataLayout);
        dataLayout.setHorizontalGroup(
            dataLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(dataLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(dataLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(unidadeLabel)
                    .addComponent(nomeLabel)
                    .addComponent(senhaLabel)
                    .addComponent(confirmacaoLabel)
                    .addComponent(nivelLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(dataLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(unidadeField, GroupLayout.DEFAULT_SIZE, 280, Short.MAX_VALUE)
                    .addComponent(nomeField)
                    .addComponent(senhaField)
                    .addComponent(confirmacaoField)
                    .addComponent(nivelCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        dataLayout.setVerticalGroup(
            dataLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(dataLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(dataLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(unidadeLabel)
                    .addComponent(unidadeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(dataLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(nomeLabel)
                    .addComponent(nomeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(dataLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(senhaLabel)
                    .addComponent(senhaField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(dataLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(confirmacaoLabel)
                    .addComponent(confirmacaoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(dataLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(nivelLabel)
                    .addComponent(nivelCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        messageField.setEditable(false);
        messageField.setForeground(new Color(255, 0, 0));
        messageField.setText("Preencha os campos e clique em 'Salvar'.");

        saveButton.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png")));
        saveButton.setMnemonic(KeyEvent.VK_F12);
        saveButton.setText("<html>Salvar- <u>F12</u></html>");
        saveButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                saveUsuario(evt);
            }
        });

        closeButton.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        closeButton.setMnemonic(KeyEvent.VK_F4);
        closeButton.setText("<html>Fechar - <u>F4</u></html>");
        closeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                closeForm(evt);
            }
        });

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
                    .addComponent(saveButton)
                    .addComponent(closeButton))
                .addContainerGap())
        );
    }

    private void saveUsuario(ActionEvent evt) {
        dao.setUsuario(new Usuario());
        dao.applyUnidadeGestora();
        dao.getUsuario().setNome(nomeField.getText().trim());
        dao.getUsuario().setSenha(String.valueOf(senhaField.getPassword()));
        dao.getUsuario().setNivel((String) nivelCombo.getSelectedItem());
        String erros = dao.validate(String.valueOf(confirmacaoField.getPassword()));
        if (erros != null) {
            JOptionPane.showMessageDialog(this, erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            if (!dao.getEntityManager().getTransaction().isActive()) {
                dao.getEntityManager().getTransaction().begin();
            }
            dao.save();
        } catch (Exception e) {
            logger.error(this.getClass().getName() + " - metodo saveUsuario", e);
            rollback();
            messageField.setText("Não foi possível efetivar operação.");
            return;
        }
        JOptionPane.showMessageDialog(this, "Usuário " + dao.getUsuario().getNome() + " cadastrado com sucesso.",
                "Usuário cadastrado", JOptionPane.INFORMATION_MESSAGE);
        closeForm(evt);
    }

    private void closeForm(ActionEvent evt) {
        instance = null;
        super.closeParent();
    }

    // desfaz a transação que o save() deixa aberta no EntityManager da janela de login
    private void rollback() {
        try {
            if (dao.getEntityManager().getTransaction().isActive()) {
                dao.getEntityManager().getTransaction().rollback();
            }
        } catch (Exception e) {
            logger.error(this.getClass().getName() + " - metodo rollback", e);
        }
    }

    public JFrame getFrame() {
        return super.getParentFrame();
    }
}
