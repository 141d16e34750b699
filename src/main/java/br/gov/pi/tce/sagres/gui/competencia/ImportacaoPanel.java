package br.gov.pi.tce.sagres.gui.competencia;

import br.gov.pi.tce.sagres.dao.ClasseImportacaoDao;
import br.gov.pi.tce.sagres.entity.ClasseImportacao;
import br.gov.pi.tce.sagres.entity.TipoAtoPessoal;
import br.gov.pi.tce.sagres.entity.TipoEscolaridade;
import br.gov.pi.tce.sagres.entity.TipoFolha;
import br.gov.pi.tce.sagres.entity.TipoFonteRecurso;
import br.gov.pi.tce.sagres.entity.TipoMotivoInativacao;
import br.gov.pi.tce.sagres.entity.TipoRegimePrevidenciario;
import br.gov.pi.tce.sagres.entity.TipoRegimeTrabalho;
import br.gov.pi.tce.sagres.entity.TipoRelacaoParentesco;
import br.gov.pi.tce.sagres.entity.TipoSituacaoFuncional;
import br.gov.pi.tce.sagres.entity.TipoVinculo;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseReportPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Leitura dos arquivos intermediários de <UG>/Importar (ImportacaoWorker e TableImporter).
 * O que foi lido fica na transação aberta do dao até "Incorporar", que a confirma;
 * fechar sem incorporar desfaz a leitura (bindDialog).
 */
public class ImportacaoPanel extends BaseReportPanel implements PropertyChangeListener {

    private ClasseImportacaoDao dao = new ClasseImportacaoDao();
    private Logger logger = Logger.getLogger(ImportacaoPanel.class);
    public static ImportacaoPanel instancia = null;
    private InicializaMapeamentoDireto mapeamentoDireto = new InicializaMapeamentoDireto();
    private ImportacaoWorker importacaoWorker;
    private boolean importacaoConcluida = false;
    private List<String> inconsistencias = new ArrayList<String>();
    private List<String> historico = new ArrayList<String>();
    private List<ClasseImportacao> classes;
    private JCheckBox chkIgnorarDuplicidade;
    private JCheckBox chkImportarComPausa;
    private JButton btnImportar;
    private JButton btnIncorporar;
    private JButton btnFechar;
    private JList listHistorico;
    private JList listInconsistencias;
    private JTable tabela;
    private JTabbedPane abas;
    private JProgressBar barraProgresso;
    private BindingGroup grupoBinding;

    public ImportacaoPanel(JDialog dialog) {
        super(MainFrame.unidadeGestora.getMesReferencia().shortValue(), MainFrame.unidadeGestora.getAnoReferencia().shortValue());
        construirInterface();
        super.bindDialog(dialog, dao);
        ignoreClosing();
        instancia = this;
    }

    private void construirInterface() {
        grupoBinding = new BindingGroup();
        classes = Beans.isDesignTime() ? Collections.emptyList()
                : (List) ObservableCollections.observableList(dao.getEntityManager().createQuery(
                        "From ClasseImportacao where indicadorImportacao = 'S' order by ordemImportacao asc").getResultList());
        chkIgnorarDuplicidade = new JCheckBox("Ignorar duplicidade");
        chkImportarComPausa = new JCheckBox("Importar com pausa");
        btnImportar = new JButton();
        btnIncorporar = new JButton();
        btnFechar = new JButton();
        listHistorico = new JList<>();
        listInconsistencias = new JList<>();
        tabela = new JTable();
        abas = new JTabbedPane();
        barraProgresso = new JProgressBar();
        FormListener formListener = new FormListener();

        btnImportar.setIcon(new ImageIcon(getClass().getResource("/img/menuDados.png")));
        btnImportar.setText("Importar");
        btnImportar.addActionListener(formListener);
        btnIncorporar.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png")));
        btnIncorporar.setText("Incorporar");
        btnIncorporar.setEnabled(false);
        btnIncorporar.addActionListener(formListener);
        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        btnFechar.setMnemonic(KeyEvent.VK_F4);
        btnFechar.setText("<html>Fechar - <u>F4</u></html>");
        btnFechar.addActionListener(formListener);
        barraProgresso.setStringPainted(true);
        barraProgresso.setString("");

        tabela.getTableHeader().setReorderingAllowed(false);
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, classes, tabela);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${nome}"));
        columnBinding.setColumnName("Nome");
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${nomeArquivo}"));
        columnBinding.setColumnName("Arquivo");
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${situacao}"));
        columnBinding.setColumnName("Situação");
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${registrosLidos}"));
        columnBinding.setColumnName("Registros Lidos");
        columnBinding.setColumnClass(Integer.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${valor}"));
        columnBinding.setColumnName("Valor");
        columnBinding.setColumnClass(String.class);
        grupoBinding.addBinding(jTableBinding);
        grupoBinding.bind();

        abas.addTab("Sumário", new ImageIcon(getClass().getResource("/img/graficos.png")), new JScrollPane(tabela));
        abas.addTab("Histórico", new ImageIcon(getClass().getResource("/img/lancamentos.png")), new JScrollPane(listHistorico));
        abas.addTab("Inconsistências", new ImageIcon(getClass().getResource("/img/lancamentos.png")), new JScrollPane(listInconsistencias));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(abas, -1, 760, Short.MAX_VALUE)
                                .addComponent(barraProgresso, -1, 760, Short.MAX_VALUE)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(chkIgnorarDuplicidade)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(chkImportarComPausa)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                                        .addComponent(btnImportar)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(btnIncorporar)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(btnFechar, -2, -2, -2)))
                        .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(abas, -1, 360, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(barraProgresso, -2, 28, -2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(chkIgnorarDuplicidade)
                                .addComponent(chkImportarComPausa)
                                .addComponent(btnImportar)
                                .addComponent(btnIncorporar)
                                .addComponent(btnFechar))
                        .addContainerGap()));
    }

    private class FormListener implements ActionListener {

        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == btnImportar) {
                importar();
            } else if (evt.getSource() == btnIncorporar) {
                incorporar();
            } else if (evt.getSource() == btnFechar) {
                fechar();
            }
        }
    }

    private void importar() {
        setImportacaoConcluida(false);
        btnImportar.setEnabled(false);
        btnIncorporar.setEnabled(false);
        barraProgresso.setIndeterminate(true);
        barraProgresso.setString("Aguarde! Lendo os arquivos intermediários...");
        importacaoWorker = new ImportacaoWorker(logger, dao, this, mapeamentoDireto, chkIgnorarDuplicidade, chkImportarComPausa,
                btnIncorporar, listHistorico, listInconsistencias, inconsistencias, historico, classes);
        importacaoWorker.addPropertyChangeListener(this);
        importacaoWorker.execute();
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (!"state".equals(evt.getPropertyName()) || !importacaoWorker.isDone()) {
            return;
        }
        barraProgresso.setIndeterminate(false);
        barraProgresso.setValue(100);
        btnImportar.setEnabled(true);
        if (importacaoConcluida) {
            barraProgresso.setString("Leitura concluída. Clique em Incorporar para gravar os dados.");
            JOptionPane.showMessageDialog(this, "Arquivos lidos com sucesso.\nClique em 'Incorporar' para gravar os dados na base.",
                    "Importação...", JOptionPane.INFORMATION_MESSAGE);
        } else {
            barraProgresso.setString("Leitura com inconsistências. Nenhum dado foi incorporado.");
            abas.setSelectedIndex(2);
            JOptionPane.showMessageDialog(this, "Atenção! Foram identificadas inconsistências nos arquivos intermediários.\n"
                    + "Nenhum dado foi incorporado. Corrija os arquivos e importe novamente.",
                    "Inconsistências...", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void incorporar() {
        try {
            dao.getEntityManager().getTransaction().commit();
            setImportacaoConcluida(false);
            btnIncorporar.setEnabled(false);
            barraProgresso.setString("Dados incorporados.");
            JOptionPane.showMessageDialog(this, "Dados incorporados com sucesso.", "Sucesso...", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception ex) {
            logger.error(getClass().getName() + " - metodo incorporar", ex);
            JOptionPane.showMessageDialog(this, "Não foi possível incorporar os dados lidos.\n" + ex.getMessage(),
                    "Erro ao incorporar...", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void fechar() {
        if (super.confirmCancel()) {
            instancia = null;
            super.closeParent();
        }
    }

    @Override
    public void ignoreClosing() {
        getParentDialog().addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                fechar();
            }
        });
    }

    public JDialog getFrame() {
        return super.getParentDialog();
    }

    public void setImportacaoConcluida(boolean valor) {
        importacaoConcluida = valor;
        setPending(valor);
    }

    /**
     * Tabelas de domínio lidas por código (@DirectMapping): para cada classe, numero -> entidade.
     */
    public class InicializaMapeamentoDireto {

        private final Class[] tabelas = {TipoAtoPessoal.class, TipoEscolaridade.class, TipoFolha.class, TipoFonteRecurso.class,
            TipoMotivoInativacao.class, TipoRegimePrevidenciario.class, TipoRegimeTrabalho.class, TipoRelacaoParentesco.class,
            TipoSituacaoFuncional.class, TipoVinculo.class};
        private Map<Class, Map<Object, Object>> mapeamento;

        public Map<Class, Map<Object, Object>> getMapeamento() {
            if (mapeamento == null) {
                mapeamento = new HashMap<Class, Map<Object, Object>>();
                for (Class tabela : tabelas) {
                    Map<Object, Object> porNumero = new HashMap<Object, Object>();
                    for (Object[] linha : (List<Object[]>) dao.getEntityManager().createQuery(
                            "select t.numero, t from " + tabela.getSimpleName() + " t").getResultList()) {
                        porNumero.put(((Number) linha[0]).intValue(), linha[1]);
                    }
                    mapeamento.put(tabela, porNumero);
                }
            }
            return mapeamento;
        }
    }
}
