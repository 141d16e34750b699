package br.gov.pi.tce.sagres.gui.cadastros;

import br.gov.pi.tce.sagres.dao.DependenteDao;
import br.gov.pi.tce.sagres.dao.HistoricoPessoalDao;
import br.gov.pi.tce.sagres.dao.ServidorDao;
import br.gov.pi.tce.sagres.entity.Dependente;
import br.gov.pi.tce.sagres.entity.HistoricoPessoal;
import br.gov.pi.tce.sagres.entity.Servidor;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseReportPanel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Lista os servidores e pensionistas da unidade (por competência) e, para o
 * selecionado, o seu histórico pessoal e os seus dependentes; abre o cadastro
 * de cada um deles.
 */
public class CadastroServidorMain extends BaseReportPanel {

    private static final String[] CAMPOS_PESQUISA = {"nome", "matricula", "cpf"};

    private ServidorDao dao = new ServidorDao();
    private HistoricoPessoalDao historicoDao = new HistoricoPessoalDao();
    private DependenteDao dependenteDao = new DependenteDao();
    private List<Servidor> servidores;
    private List<HistoricoPessoal> historicos;
    private List<Dependente> dependentes;
    private JTable table;
    private JTable historicoTable;
    private JTable dependenteTable;
    private JScrollPane scrollPane;
    private JScrollPane historicoScroll;
    private JScrollPane dependenteScroll;
    private JPanel historicoPanel;
    private JPanel dependentePanel;
    private JLabel viewLabel;
    private JLabel searchLabel;
    private JComboBox viewCombo;
    private JComboBox searchTypeCombo;
    private JTextField searchField;
    private JTextField messageField;
    private JButton newButton;
    private JButton editButton;
    private JButton historicoButton;
    private JButton dependenteButton;
    private JButton refreshButton;
    private JButton closeButton;
    private BindingGroup bindingGroup;

    public CadastroServidorMain(JDialog dialog) {
        super((MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getMesReferencia()), (MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getAnoReferencia()));
        if (!Beans.isDesignTime()) {
            dao.getEntityManager().getTransaction().begin();
        }
        initComponents();
        super.bindDialog(dialog, dao);
        bindSelectionListener();
        MainFrame.preencherCompetenciasAte(viewCombo);
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        servidores = ObservableCollections.observableList(new ArrayList<Servidor>());
        historicos = ObservableCollections.observableList(new ArrayList<HistoricoPessoal>());
        dependentes = ObservableCollections.observableList(new ArrayList<Dependente>());
        table = new JTable();
        historicoTable = new JTable();
        dependenteTable = new JTable();
        scrollPane = new JScrollPane(table);
        historicoScroll = new JScrollPane(historicoTable);
        dependenteScroll = new JScrollPane(dependenteTable);
        historicoPanel = new JPanel();
        dependentePanel = new JPanel();
        viewLabel = new JLabel("Visualizar:");
        searchLabel = new JLabel("Buscar:");
        viewCombo = new JComboBox<>(new DefaultComboBoxModel<>(new String[]{"Todos"}));
        searchTypeCombo = new JComboBox<>(new DefaultComboBoxModel<>(new String[]{"Nome", "Matrícula", "CPF"}));
        searchField = new JTextField();
        messageField = new JTextField();
        newButton = new JButton("<html>Novo - <u>F7</u></html>", new ImageIcon(getClass().getResource("/img/novo.png")));
        editButton = new JButton("Alterar", new ImageIcon(getClass().getResource("/img/add.png")));
        historicoButton = new JButton("Histórico Pessoal");
        dependenteButton = new JButton("Dependentes");
        refreshButton = new JButton("<html>Atualizar - <u>F5</u></html>", new ImageIcon(getClass().getResource("/img/atualizar.png")));
        closeButton = new JButton("<html>Fechar - <u>F4</u></html>", new ImageIcon(getClass().getResource("/img/sair.png")));

        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, servidores, table);
        addColumn(jTableBinding, "${matricula}", "Matrícula", String.class);
        addColumn(jTableBinding, "${cpf}", "CPF", String.class);
        addColumn(jTableBinding, "${nome}", "Nome", String.class);
        addColumn(jTableBinding, "${dataNascimentoFormatada}", "Data Nascimento", String.class);
        bindingGroup.addBinding(jTableBinding);

        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, historicos, historicoTable);
        addColumn(jTableBinding, "${dataAlteracao}", "Data Alteração", Date.class);
        addColumn(jTableBinding, "${logradouro}", "Logradouro", String.class);
        addColumn(jTableBinding, "${municipio}", "Município", String.class);
        bindingGroup.addBinding(jTableBinding);

        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, dependentes, dependenteTable);
        addColumn(jTableBinding, "${nome}", "Nome", String.class);
        addColumn(jTableBinding, "${cpfDependente}", "CPF", String.class);
        addColumn(jTableBinding, "${dataNascimento}", "Data Nascimento", Date.class);
        bindingGroup.addBinding(jTableBinding);

        for (JButton botao : new JButton[]{editButton, historicoButton, dependenteButton}) {
            bindingGroup.addBinding(Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, table, ELProperty.create("${selectedElement != null}"), botao, BeanProperty.create("enabled")));
        }

        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        historicoTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        dependenteTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        DefaultTableCellRenderer dataRenderer = new DefaultTableCellRenderer() {
            @Override
            protected void setValue(Object value) {
                setText(value == null ? "" : new SimpleDateFormat("dd/MM/yyyy").format(value));
            }
        };
        historicoTable.setDefaultRenderer(Date.class, dataRenderer);
        dependenteTable.setDefaultRenderer(Date.class, dataRenderer);

        historicoPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Histórico Pessoal"));
        historicoPanel.setLayout(new java.awt.BorderLayout());
        historicoPanel.add(historicoScroll);
        historicoScroll.setPreferredSize(new java.awt.Dimension(380, 100));
        dependentePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dependentes"));
        dependentePanel.setLayout(new java.awt.BorderLayout());
        dependentePanel.add(dependenteScroll);
        dependenteScroll.setPreferredSize(new java.awt.Dimension(380, 100));

        messageField.setEditable(false);
        messageField.setForeground(new Color(255, 0, 0));

        newButton.setMnemonic(KeyEvent.VK_F7);
        refreshButton.setMnemonic(KeyEvent.VK_F5);
        closeButton.setMnemonic(KeyEvent.VK_F4);

        ActionListener formListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                if (evt.getSource() == viewCombo) {
                    atualizar();
                } else if (evt.getSource() == refreshButton) {
                    onCadastroClosed();
                } else if (evt.getSource() == newButton) {
                    abrirServidor(null);
                } else if (evt.getSource() == editButton) {
                    abrirServidor(getServidorSelecionado());
                } else if (evt.getSource() == historicoButton) {
                    abrirHistorico();
                } else if (evt.getSource() == dependenteButton) {
                    abrirDependente();
                } else if (evt.getSource() == closeButton) {
                    fechar();
                }
            }
        };
        for (JButton botao : new JButton[]{newButton, editButton, historicoButton, dependenteButton, refreshButton, closeButton}) {
            botao.addActionListener(formListener);
        }
        viewCombo.addActionListener(formListener);
        searchField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                atualizar();
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(viewLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(viewCombo, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(searchLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(searchTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(searchField))
                    .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 780, Short.MAX_VALUE)
                    .addComponent(messageField)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(historicoPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(dependentePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(newButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(editButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(historicoButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(dependenteButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(refreshButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(closeButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(viewLabel)
                    .addComponent(viewCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(searchLabel)
                    .addComponent(searchTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(searchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(messageField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(historicoPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(dependentePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(newButton)
                    .addComponent(editButton)
                    .addComponent(historicoButton)
                    .addComponent(dependenteButton)
                    .addComponent(refreshButton)
                    .addComponent(closeButton))
                .addContainerGap())
        );

        bindingGroup.bind();
    }

    private void addColumn(JTableBinding jTableBinding, String propriedade, String nome, Class<?> classe) {
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create(propriedade));
        columnBinding.setColumnName(nome);
        columnBinding.setColumnClass(classe);
        columnBinding.setEditable(false);
    }

    /** Ao mudar o servidor selecionado, relê o seu histórico pessoal e os seus dependentes. */
    private void bindSelectionListener() {
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) {
                    return;
                }
                historicos.clear();
                dependentes.clear();
                Servidor servidor = getServidorSelecionado();
                if (servidor != null) {
                    // limpa o contexto para ler o que os cadastros gravaram com os seus próprios EntityManagers
                    historicoDao.getEntityManager().clear();
                    historicos.addAll(historicoDao.listByServidor(servidor.getId()));
                    dependenteDao.getEntityManager().clear();
                    dependentes.addAll(dependenteDao.findByServidor(servidor.getId()));
                }
            }
        });
    }

    private Servidor getServidorSelecionado() {
        int row = table.getSelectedRow();
        return row < 0 ? null : servidores.get(row);
    }

    public JTable getTabela() {
        return table;
    }

    /** Relê a lista de servidores da competência escolhida em "Visualizar", filtrada pela busca. */
    public void atualizar() {
        String condicao = "";
        if (viewCombo.getSelectedIndex() > 0) {
            condicao = "where s.anoReferencia = " + year + " and s.mesReferencia = " + viewCombo.getSelectedIndex() + " ";
        }
        String filtro = null;
        if (!searchField.getText().trim().equals("")) {
            condicao += (condicao.equals("") ? "where " : "and ") + "s." + CAMPOS_PESQUISA[searchTypeCombo.getSelectedIndex()] + " like :filtro ";
            filtro = searchField.getText().trim() + "%";
        }
        Query query = dao.getEntityManager().createQuery("SELECT s FROM Servidor s " + condicao + "order by s.nome, s.id");
        if (filtro != null) {
            query.setParameter("filtro", filtro);
        }
        Collection data = dao.executeQuery(query);
        servidores.clear();
        servidores.addAll(data);
        messageField.setText("Selecione um servidor para alterá-lo ou para informar o seu histórico pessoal e os seus dependentes.");
    }

    /** Chamado quando um cadastro é fechado: relê a lista e volta ao servidor que estava selecionado. */
    public void onCadastroClosed() {
        Servidor selecionado = getServidorSelecionado();
        int id = selecionado == null ? 0 : selecionado.getId();
        atualizar();
        for (int i = 0; i < servidores.size(); i++) {
            if (servidores.get(i).getId() == id) {
                table.changeSelection(i, 0, false, false);
            }
        }
    }

    private void abrirServidor(Servidor servidor) {
        JDialog dialog = new JDialog(getParentDialog(), "Cadastro de Servidor ou Pensionista - Sagres Folha", true);
        CadServidor cadServidor = new CadServidor(dialog, servidor, this);
        cadServidor.getBtnRemove().setEnabled(servidor != null);
        MainFrame.exibirDialog(cadServidor, dialog, getClass());
    }

    private void abrirHistorico() {
        int row = historicoTable.getSelectedRow();
        JDialog dialog = new JDialog(getParentDialog(), "Histórico Pessoal - Sagres Folha", true);
        MainFrame.exibirDialog(new HistoricoPessoalDialog(dialog, row < 0 ? null : historicos.get(row), this, getServidorSelecionado()), dialog, getClass());
        onCadastroClosed();
    }

    private void abrirDependente() {
        int row = dependenteTable.getSelectedRow();
        JDialog dialog = new JDialog(getParentDialog(), "Dependente - Sagres Folha", true);
        MainFrame.exibirDialog(new CadastroDependente(dialog, row < 0 ? null : dependentes.get(row), this, getServidorSelecionado()), dialog, getClass());
        onCadastroClosed();
    }

    private void fechar() {
        if (super.confirmCancel()) {
            super.closeParent();
        }
    }
}
