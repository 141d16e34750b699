package br.gov.pi.tce.sagres.gui.competencia;

import br.gov.pi.tce.sagres.gui.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;

/**
 * Manutenção do banco Derby da unidade gestora: verifica e compacta as tabelas do
 * esquema TCE (SYSCS_CHECK_TABLE e SYSCS_COMPRESS_TABLE), listando o que foi feito.
 */
public class DatabaseMaintenanceDialog extends JPanel {

    private Logger logger = Logger.getLogger(DatabaseMaintenanceDialog.class);
    private JDialog dialog;
    private List<String> resultado = new ArrayList<String>();
    private JLabel lblMensagem;
    private JList listResultado;
    private JButton btnExecutar;
    private JButton btnFechar;

    public DatabaseMaintenanceDialog(JDialog dialog) {
        this.dialog = dialog;
        initComponents();
    }

    private void initComponents() {
        lblMensagem = new JLabel("Verifica e compacta as tabelas do banco de dados da Unidade Gestora " + MainFrame.unidadeGestora.getCodigoUG() + ".");
        listResultado = new JList<>();
        btnExecutar = new JButton();
        btnFechar = new JButton();
        JScrollPane scrollPane = new JScrollPane(listResultado);

        btnExecutar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png")));
        btnExecutar.setMnemonic(KeyEvent.VK_F5);
        btnExecutar.setText("<html>Executar - <u>F5</u></html>");
        btnExecutar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                executar();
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

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(lblMensagem)
                                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addComponent(btnExecutar, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(lblMensagem)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(btnExecutar)
                                .addComponent(btnFechar))
                        .addContainerGap()));
    }

    private void executar() {
        btnExecutar.setEnabled(false);
        resultado.clear();
        try {
            Class.forName(MainFrame.driverUG);
            try (Connection conexao = DriverManager.getConnection(MainFrame.urlUG);
                    Statement consulta = conexao.createStatement();
                    PreparedStatement verificar = conexao.prepareStatement("VALUES SYSCS_UTIL.SYSCS_CHECK_TABLE('TCE', ?)");
                    CallableStatement compactar = conexao.prepareCall("CALL SYSCS_UTIL.SYSCS_COMPRESS_TABLE('TCE', ?, 1)")) {
                List<String> tabelas = new ArrayList<String>();
                ResultSet rs = consulta.executeQuery("SELECT t.TABLENAME FROM SYS.SYSTABLES t, SYS.SYSSCHEMAS s "
                        + "WHERE t.SCHEMAID = s.SCHEMAID AND s.SCHEMANAME = 'TCE' AND t.TABLETYPE = 'T' ORDER BY t.TABLENAME");
                while (rs.next()) {
                    tabelas.add(rs.getString(1));
                }
                rs.close();
                for (String tabela : tabelas) {
                    verificar.setString(1, tabela);
                    verificar.executeQuery().close();
                    compactar.setString(1, tabela);
                    compactar.execute();
                    resultado.add("Tabela TCE." + tabela + ": verificada e compactada.");
                }
                resultado.add("Manutenção concluída: " + tabelas.size() + " tabela(s).");
            }
            listResultado.setListData(resultado.toArray());
            JOptionPane.showMessageDialog(this, "Manutenção do banco de dados concluída com sucesso.", "Manutenção...", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception ex) {
            logger.error(getClass().getName() + " - metodo executar", ex);
            resultado.add("Erro: " + ex.getMessage());
            listResultado.setListData(resultado.toArray());
            JOptionPane.showMessageDialog(this, "Atenção! Não foi possível concluir a manutenção do banco de dados.\n" + ex.getMessage(),
                    "Erro na manutenção...", JOptionPane.ERROR_MESSAGE);
        }
        btnExecutar.setEnabled(true);
    }
}
