/*
 * Lets the user pick a month of the reference year and shows a report for it, filtering the report
 * query by that month and year. The constructor builds the form, registers the parent frame, hooks
 * window closing and fills the combo with twelve MM/yyyy entries. onVisualizar splits the
 * selection into month and year. It then either injects a WHERE condition on the given month and
 * year columns into the base query, or, for the payroll case, builds a dedicated query and passes
 * month and year as parameters. The report runs on an ExibeRelThread connected with the unit's
 * database settings and drives the progress bar. The static instance field points at the open
 * dialog until it is closed.
 */
package br.gov.pi.tce.sagres.gui.relatorio;

import br.gov.pi.tce.sagres.consulta.ConsultaFolhaPagamento;
import br.gov.pi.tce.sagres.gui.LoginFrame;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseReportPanel;
import br.gov.pi.tce.sagres.utils.ExibeRelThread;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle.ComponentPlacement;

/**
 * Dialog da competência que age de acordo com o relatorio escolhido...
 */
public class CompetenciaDialog extends BaseReportPanel {

    /**
     * Cleared both by onFechar and by the window-closing listener.
     */
    public static CompetenciaDialog instance = null;
    private String nomeRelatorio;
    private Map parametrosRelatorio;
    /**
     * Base query before the month filter is added; it is never reassigned, so every view starts
     * from it.
     */
    private String consultaBase;
    private String atributoAno;
    private String atributoMes;
    /**
     * Null selects the WHERE-injection path, relFolhaPagamento selects the payroll query, and any
     * other value sends the base query unchanged.
     */
    private String especial;

    public CompetenciaDialog(JFrame jFramePai, String nomeRelatorio, Map parametrosRelatorio, String query, String atributoAno, String atributoMes, String especial) {
        super(MainFrame.unidadeGestora.getMesReferencia().shortValue(), MainFrame.unidadeGestora.getAnoReferencia().shortValue());
        initComponents();
        instance = this;
        // ignoreClosing reads the parent frame, so the frame must be set before that call.
        super.setParentFrame(jFramePai);
        ignoreClosing();
        // Needs comboCompetencia, which initComponents has just created.
        preencherCompetencias();
        this.nomeRelatorio = nomeRelatorio;
        this.parametrosRelatorio = parametrosRelatorio;
        this.consultaBase = query;
        this.atributoMes = atributoMes;
        this.atributoAno = atributoAno;
        this.especial = especial;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        btnFechar = new javax.swing.JButton();
        btnVisualizar = new javax.swing.JButton();
        panelCompetencia = new javax.swing.JPanel();
        comboCompetencia = new javax.swing.JComboBox<>();
        progresso = new JProgressBar();

        btnFechar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        btnFechar.setMnemonic(KeyEvent.VK_F4);
        btnFechar.setText("<html>Fechar - <u>F4</u></html>");
        btnFechar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                onFechar(evt);
            }
        });

        btnVisualizar.setIcon(new ImageIcon(getClass().getResource("/img/imprimir.png"))); // NOI18N
        btnVisualizar.setMnemonic('V');
        btnVisualizar.setText("Visualizar");
        btnVisualizar.setFocusable(false);
        btnVisualizar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                onVisualizar(evt);
            }
        });

        panelCompetencia.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Informe a Competência"));

        comboCompetencia.setFont(new java.awt.Font("Dialog", 0, 18)); // NOI18N
        // onCompetenciaChanged has an empty body, so changing the selection does nothing until
        // Visualizar is pressed.
        comboCompetencia.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                onCompetenciaChanged(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(panelCompetencia);
        panelCompetencia.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(78, 78, 78)
                .addComponent(comboCompetencia, GroupLayout.PREFERRED_SIZE, 152, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(117, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(29, 29, 29)
                .addComponent(comboCompetencia, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(39, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(panelCompetencia, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(75, 75, 75)
                        .addComponent(btnVisualizar, GroupLayout.DEFAULT_SIZE, 173, Short.MAX_VALUE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(progresso, GroupLayout.DEFAULT_SIZE, 357, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(panelCompetencia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(progresso, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED, 7, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnVisualizar))
                .addContainerGap())
        );
        
    }

    private void onFechar(ActionEvent evt) {
        // Clears instance before disposing the parent frame, as the window-closing listener also
        // does.
        instance = null;
        super.getParentFrame().dispose();
    }

    private void onVisualizar(ActionEvent evt) {
        // Entries have the form MM/yyyy, so for 03/2024 mes is 03 and ano is 2024.
        String competencia = (String) comboCompetencia.getSelectedItem();
        String mes = competencia.substring(0, 2);
        String ano = competencia.substring(3);
        String consulta = consultaBase;

        // Only this case rewrites the query. WHERE is looked for in three letter cases only, while
        // GROUP BY and ORDER BY are found case-insensitively at their last occurrence.
        if (this.especial == null) {
            int i = consulta.indexOf(" where ");
            if (i == -1) {
                i = consulta.indexOf(" WHERE ");
            }
            if (i == -1) {
                i = consulta.indexOf(" Where ");
            }
            if (i == -1) {
                // Without a WHERE, the condition must go before GROUP BY or ORDER BY to keep
                // clause order: select x from t group by x becomes select x from t WHERE mes = 03
                // AND ano = 2024 group by x.
                int group = consulta.toUpperCase().lastIndexOf(" GROUP BY ");
                if (group != -1) {
                    consulta = consulta.substring(0, group)
                            + " WHERE " + atributoMes + " = " + mes + " AND " + atributoAno + " = " + ano + consulta.substring(group);
                } else {
                    int order = consulta.toUpperCase().lastIndexOf(" ORDER BY ");
                    if (order != -1) {
                        consulta = consulta.substring(0, order)
                                + " WHERE " + atributoMes + " = " + mes + " AND " + atributoAno + " = " + ano + consulta.substring(order);
                    } else {
                        // With neither clause present, the condition is appended at the end.
                        consulta = consulta + " WHERE " + atributoMes + " = " + mes + " AND " + atributoAno + " = " + ano;
                    }
                }
            } else {
                // i + 7 skips the seven characters of the space-padded where keyword, and the
                // month and year test is placed first: a where x = 1 tail becomes WHERE mes = 03
                // AND ano = 2024 AND x = 1.
                consulta = consulta.substring(0, i)
                        + " WHERE " + atributoMes + " = " + mes + " AND " + atributoAno + " = " + ano + " AND " + consulta.substring(i + 7);
            }
        } 
        
        /*Inclusao do tratamento da folha de pagamento*/
        if ("relFolhaPagamento".equals(especial)){
            // Month and year go in as integers, so 03 is passed as 3; these entries are written
            // into the caller's map and remain there for later views.
            parametrosRelatorio.put("MES_REFERENCIA", Integer.parseInt(mes));
            parametrosRelatorio.put("ANO_REFERENCIA", Integer.parseInt(ano));
            // Consulta do relatorio...
            consulta = ConsultaFolhaPagamento.gerarConsulta(mes, ano);
        }

        // Exibe o relatório...
        ExibeRelThread exibeRel = new ExibeRelThread("ExibeRelThread");
        // The report connects with MainFrame's URL and driver and the login credentials in
        // LoginFrame.configDB, and its path is reports/ followed by the report name.
        exibeRel.configurarConsulta(consulta, "reports/" + nomeRelatorio, parametrosRelatorio, MainFrame.urlUG, MainFrame.driverUG, LoginFrame.configDB.getUsuario(), LoginFrame.configDB.getSenha(), false);
        // The progress bar is handed to the report thread so it can show the run.
        exibeRel.iniciarComProgresso(progresso);
    }

    private void onCompetenciaChanged(ActionEvent evt) {
    }

    /** Clears the shared instance when the window is closed. */
    @Override
    public void ignoreClosing() {
        // Registered on the parent frame, so closing the frame with the window control also clears
        // instance.
        super.getParentFrame().addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                instance = null;
            }
        });
    }

    public JFrame getFrame() {
        return super.getParentFrame();
    }

    private void preencherCompetencias() {
        DefaultComboBoxModel dcb = new DefaultComboBoxModel<>();

        // Builds twelve entries, 01 to 12, padding months below 10 with a zero so the month is
        // always two characters, which onVisualizar's substring split relies on.
        for (int i = 1; i < 13; i++) {
            if (i < 10) {
                dcb.addElement("0" + i + "/" + MainFrame.unidadeGestora.getAnoReferencia());
            } else {
                dcb.addElement(i + "/" + MainFrame.unidadeGestora.getAnoReferencia());
            }
        }
        comboCompetencia.setModel(dcb);
    }   
    private javax.swing.JButton btnFechar;
    private javax.swing.JButton btnVisualizar;
    private javax.swing.JComboBox<String> comboCompetencia;
    private JProgressBar progresso;
    private javax.swing.JPanel panelCompetencia;
}
