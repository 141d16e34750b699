package br.gov.pi.tce.sagres.gui.competencia;

import br.gov.pi.tce.sagres.gui.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;

/**
 * Backup do banco de dados da unidade gestora (Derby embutido) em <UG>/Backup.
 */
public class BackupPanel extends JPanel {

    private Logger logger = Logger.getLogger(BackupPanel.class);
    private JDialog dialog;
    private JLabel lblIcone;
    private JLabel lblMensagem;
    private JLabel lblResultado;
    private JButton btnBackup;
    private JButton btnFechar;

    public BackupPanel(JDialog dialog) {
        this.dialog = dialog;
        initComponents();
    }

    private void initComponents() {
        lblIcone = new JLabel(new ImageIcon(getClass().getResource("/img/dbEngineKevora.png")));
        lblMensagem = new JLabel("<html>O banco de dados da Unidade Gestora " + MainFrame.unidadeGestora.getCodigoUG()
                + " será copiado para a pasta " + MainFrame.unidadeGestora.getCodigoUG() + MainFrame.separadorArquivo + "Backup.</html>");
        lblResultado = new JLabel(" ");
        btnBackup = new JButton();
        btnFechar = new JButton();
        JPanel painel = new JPanel();
        painel.setBorder(BorderFactory.createTitledBorder("Backup"));

        btnBackup.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png")));
        btnBackup.setText("Realizar Backup");
        btnBackup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                realizarBackup();
            }
        });
        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        btnFechar.setMnemonic(KeyEvent.VK_F4);
        btnFechar.setText("<html>Fechar - <u>F4</u></html>");
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dialog.dispose();
            }
        });

        GroupLayout painelLayout = new GroupLayout(painel);
        painel.setLayout(painelLayout);
        painelLayout.setHorizontalGroup(painelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(painelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(painelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(lblMensagem, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                                .addComponent(lblResultado, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                                .addGroup(GroupLayout.Alignment.TRAILING, painelLayout.createSequentialGroup()
                                        .addComponent(btnBackup)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap()));
        painelLayout.setVerticalGroup(painelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(painelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(lblMensagem)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(lblResultado)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 60, Short.MAX_VALUE)
                        .addGroup(painelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(btnBackup)
                                .addComponent(btnFechar))
                        .addContainerGap()));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(lblIcone)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(painel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(lblIcone)
                                .addComponent(painel, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE))
                        .addContainerGap()));
    }

    private void realizarBackup() {
        btnBackup.setEnabled(false);
        try {
            File arquivo = Backup.backup();
            lblResultado.setText("<html>Backup gravado em " + arquivo.getPath() + " (" + arquivo.length() / 1024 + " KB).</html>");
            JOptionPane.showMessageDialog(this, "Backup realizado com sucesso:\n" + arquivo.getPath(), "Backup...", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception ex) {
            logger.error(getClass().getName() + " - metodo realizarBackup", ex);
            lblResultado.setText("Não foi possível realizar o backup.");
            JOptionPane.showMessageDialog(this, "Atenção! Não foi possível realizar o backup.\n" + ex.getMessage()
                    + "\nVerifique se há espaço em disco para a realização do backup.", "Erro ao realizar o backup...", JOptionPane.ERROR_MESSAGE);
        }
        btnBackup.setEnabled(true);
    }
}
