package br.gov.pi.tce.sagres.gui.competencia;

import br.gov.pi.tce.sagres.dao.FolhaPagamentoDao;
import br.gov.pi.tce.sagres.entity.FolhaPagamento;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseReportPanel;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.apache.log4j.Logger;

/*
 * Copia as folhas de pagamento de uma competência anterior para a competência atual.
 */
public class CopiarFolhasForm extends BaseReportPanel {

    private FolhaPagamentoDao dao = new FolhaPagamentoDao();
    private Logger logger = Logger.getLogger(CopiarFolhasForm.class);
    private ErrorReporter errorLogger = new ErrorReporter(MainFrame.unidadeGestora.getDescricao());
    public static CopiarFolhasForm instance = null;
    private JPanel panelOpcoes;
    private JLabel lblOrigem;
    private JLabel lblDestino;
    private JComboBox cmbCompetencia;
    private JTextField txtDestino;
    private JTextField txtMensagem;
    private JButton btnCopiar;
    private JButton btnFechar;

    public CopiarFolhasForm(JDialog dialog) {
        super(MainFrame.unidadeGestora.getMesReferencia().shortValue(), MainFrame.unidadeGestora.getAnoReferencia().shortValue());
        dao.getEntityManager().getTransaction().begin();
        initComponents();
        instance = this;
        super.bindDialog(dialog, dao);
        MainFrame.preencherCompetenciasAnteriores(cmbCompetencia);
    }

    private void initComponents() {

        panelOpcoes = new JPanel();
        lblOrigem = new JLabel();
        lblDestino = new JLabel();
        cmbCompetencia = new JComboBox<String>();
        txtDestino = new JTextField();
        txtMensagem = new JTextField();
        btnCopiar = new JButton();
        btnFechar = new JButton();

        panelOpcoes.setBorder(BorderFactory.createTitledBorder("Selecione a competência de origem"));

        lblOrigem.setText("Copiar as folhas da competência:");
        lblDestino.setText("para a competência atual:");

        txtDestino.setEditable(false);
        txtDestino.setText(String.format("%02d/%d", month, year));

        txtMensagem.setEditable(false);
        txtMensagem.setForeground(new Color(255, 0, 0));
        txtMensagem.setText("Selecione a competência e clique em 'Copiar'.");

        btnCopiar.setIcon(new ImageIcon(getClass().getResource("/img/add.png")));
        btnCopiar.setText("Copiar");
        btnCopiar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                copiar(evt);
            }
        });

        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        btnFechar.setText("<html>Fechar - <u>F4</u></html>");
        btnFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                fechar(evt);
            }
        });

        GroupLayout panelLayout = new GroupLayout(panelOpcoes);
        panelOpcoes.setLayout(panelLayout);
        panelLayout.setHorizontalGroup(
            panelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(panelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(panelLayout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(lblOrigem)
                        .addComponent(lblDestino))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(panelLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(cmbCompetencia, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addComponent(txtDestino, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        panelLayout.setVerticalGroup(
            panelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(panelLayout.createSequentialGroup()
                    .addGroup(panelLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(lblOrigem)
                        .addComponent(cmbCompetencia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(panelLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(lblDestino)
                        .addComponent(txtDestino, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(panelOpcoes, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                        .addComponent(txtMensagem)
                        .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                            .addComponent(btnCopiar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(panelOpcoes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(txtMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(btnCopiar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap())
        );
    }

    private void copiar(ActionEvent evt) {
        if (cmbCompetencia.getSelectedItem() == null) {
            JOptionPane.showMessageDialog(this, "Não há competência anterior no exercício atual.", "Erro", JOptionPane.ERROR_MESSAGE);
            return;
        }
        short mesOrigem = Short.valueOf(UtilsSagres.getMesReferencia(cmbCompetencia.getSelectedItem().toString()));
        List<FolhaPagamento> origem = dao.getEntityManager().createQuery("SELECT fp FROM FolhaPagamento fp"
                + " where fp.anoReferencia = " + year + " and fp.mesReferencia = " + mesOrigem)
                .getResultList();
        if (origem.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Não há folhas de pagamento cadastradas na competência selecionada.", "Erro", JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            for (FolhaPagamento folha : origem) {
                FolhaPagamento copia = new FolhaPagamento();
                copia.setServidor(folha.getServidor());
                copia.setCargo(folha.getCargo());
                copia.setTipoFolha(folha.getTipoFolha());
                copia.setFonteRecurso(folha.getFonteRecurso());
                copia.setCargaHoraria(folha.getCargaHoraria());
                copia.setVencimentoBase(folha.getVencimentoBase());
                copia.setRemuneracaoTotal(folha.getRemuneracaoTotal());
                copia.setRemuneracaoLiquida(folha.getRemuneracaoLiquida());
                copia.setGratificacoes(folha.getGratificacoes());
                copia.setOutrasVantagens(folha.getOutrasVantagens());
                copia.setBaseCalculoPrevidencia(folha.getBaseCalculoPrevidencia());
                copia.setContribuicaoPrevidenciaria(folha.getContribuicaoPrevidenciaria());
                copia.setImpostoDeRenda(folha.getImpostoDeRenda());
                copia.setConsignacoes(folha.getConsignacoes());
                copia.setOutrosDescontos(folha.getOutrosDescontos());
                copia.setMesFolha((int) month);
                copia.setAnoFolha((int) year);
                dao.setFolhaPagamento(copia);
                dao.applyCurrentCompetencia();
                String erros = dao.getValidationErrors();
                if (erros != null) {
                    dao.getEntityManager().getTransaction().rollback();
                    dao.getEntityManager().clear();
                    dao.getEntityManager().getTransaction().begin();
                    JOptionPane.showMessageDialog(this, copia + ":\n" + erros, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                dao.getEntityManager().persist(copia);
            }
            dao.save();
            JOptionPane.showMessageDialog(this, origem.size() + " folha(s) de pagamento copiada(s) para a competência atual.", "Cópia concluída", JOptionPane.INFORMATION_MESSAGE);
            instance = null;
            super.closeParent();
        } catch (Exception e) {
            logger.error(this.getClass().getName() + " - metodo copiar", e);
            errorLogger.report(this.getClass().getName() + " - metodo copiar", e);
            if (dao.getEntityManager().getTransaction().isActive()) {
                dao.getEntityManager().getTransaction().rollback();
            }
            dao.getEntityManager().clear();
            dao.getEntityManager().getTransaction().begin();
            txtMensagem.setText("Não foi possível efetivar operação.");
        }
    }

    private void fechar(ActionEvent evt) {
        instance = null;
        super.closeParent();
    }
}
