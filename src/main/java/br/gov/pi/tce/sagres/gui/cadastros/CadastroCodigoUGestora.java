package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.dao.CodigoUGestoraDao;
import br.gov.pi.tce.sagres.utils.BaseReportPanel;
import br.gov.pi.tce.sagres.utils.ResultHandler;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.persistence.EntityManager;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;

/**
 * Libera para uso, no banco principal, uma das unidades gestoras carregadas do
 * UG.zip: o usuário informa o código da unidade e ela passa a constar da lista
 * da janela de login.
 */
public class CadastroCodigoUGestora extends BaseReportPanel {

    public static CadastroCodigoUGestora instance = null;
    private Logger logger = Logger.getLogger(CadastroCodigoUGestora.class);
    private CodigoUGestoraDao dao;
    private ResultHandler resultHandler;

    private JPanel dataPanel;
    private JLabel codigoLabel;
    private JTextField codigoField;
    private JTextField messageField;
    private JButton liberarButton;
    private JButton closeButton;

    public CadastroCodigoUGestora(JFrame frame, EntityManager entityManager) {
        // aberta antes do login: não há competência
        super(0, 0);
        dao = new CodigoUGestoraDao(entityManager);
        initComponents();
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
        codigoLabel = new JLabel();
        codigoField = new JTextField();
        messageField = new JTextField();
        liberarButton = new JButton();
        closeButton = new JButton();

        dataPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Unidade Gestora"));

        codigoLabel.setText("Código da Unidade Gestora:");

        codigoField.setColumns(8);
        codigoField.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                liberar(evt);
            }
        });

        GroupLayout dataLayout = new GroupLayout(dataPanel);
        dataPanel.setLayout(dataLayout);
        dataLayout.setHorizontalGroup(
            dataLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(dataLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(codigoLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(codigoField, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        dataLayout.setVerticalGroup(
            dataLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(dataLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(dataLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(codigoLabel)
                    .addComponent(codigoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        messageField.setEditable(false);
        messageField.setForeground(new Color(255, 0, 0));
        messageField.setText("Informe o código da Unidade Gestora e clique em 'Liberar'.");

        liberarButton.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png")));
        liberarButton.setText("Liberar");
        liberarButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                liberar(evt);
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
                    .addComponent(messageField, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(liberarButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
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
                    .addComponent(liberarButton)
                    .addComponent(closeButton))
                .addContainerGap())
        );
    }

    private void liberar(ActionEvent evt) {
        String codigo = codigoField.getText().trim();
        if (codigo.equals("")) {
            JOptionPane.showMessageDialog(this, "Informe o código da Unidade Gestora.",
                    "Dados incorretos", JOptionPane.ERROR_MESSAGE);
            codigoField.requestFocus();
            return;
        }
        // só as unidades ainda não liberadas
        dao.loadByCodigo(codigo);
        if (dao.getCodigoUGestora() == null) {
            JOptionPane.showMessageDialog(this,
                    "Atenção! Não há Unidade Gestora a liberar com o código " + codigo + ".",
                    "Código não encontrado...", JOptionPane.ERROR_MESSAGE);
            codigoField.requestFocus();
            return;
        }
        try {
            if (!dao.getEntityManager().getTransaction().isActive()) {
                dao.getEntityManager().getTransaction().begin();
            }
            dao.getCodigoUGestora().setLiberada(true);
            dao.save();
        } catch (Exception e) {
            logger.error(this.getClass().getName() + " - metodo liberar", e);
            rollback();
            dao.getCodigoUGestora().setLiberada(false);
            messageField.setText("Não foi possível efetivar operação.");
            return;
        }
        JOptionPane.showMessageDialog(this, "Unidade Gestora " + dao.getCodigoUGestora().getCodigoUG()
                + " - " + dao.getCodigoUGestora().getDescricao() + " liberada com sucesso.",
                "Unidade Gestora liberada", JOptionPane.INFORMATION_MESSAGE);
        if (resultHandler != null) {
            resultHandler.handle(dao.getCodigoUGestora());
        }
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

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }
}
