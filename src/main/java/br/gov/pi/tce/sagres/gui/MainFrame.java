/*
 * Builds and runs the application's main window, and keeps the session state for the rest of the
 * program in public static fields: the EntityManagerFactory, the UnidadeGestora, the database host
 * and name, and the version strings. The constructor stores the factory, lays out a toolbar, a
 * central logo panel, a read-only information strip and a menu bar, then fills the strip from the
 * given UnidadeGestora and user. Each menu handler opens a modal JDialog through exibirDialog, or
 * a JFrame through exibirFrame. Switching user closes the factory and shows a new LoginFrame.
 * Exiting asks for confirmation, closes the factory and ends the JVM. The static combo helpers
 * read MainFrame.unidadeGestora, so a frame must have been constructed before they are called.
 */
package br.gov.pi.tce.sagres.gui;

import br.gov.pi.tce.sagres.entity.UnidadeGestora;
import br.gov.pi.tce.sagres.gui.eventos.WindowCloseAdapter;
import br.gov.pi.tce.sagres.gui.competencia.BackupPanel;
import br.gov.pi.tce.sagres.gui.competencia.DatabaseMaintenanceDialog;
import br.gov.pi.tce.sagres.gui.competencia.ExportacaoDialog;
import br.gov.pi.tce.sagres.gui.competencia.ImportacaoPanel;
import br.gov.pi.tce.sagres.gui.competencia.RetornoCompetencia;
import br.gov.pi.tce.sagres.gui.competencia.ValidacaoDialog;
import br.gov.pi.tce.sagres.gui.cadastros.CadastroServidorMain;
import br.gov.pi.tce.sagres.gui.cadastros.CargoPanel;
import br.gov.pi.tce.sagres.gui.cadastros.FolhaPagamentoForm;
import br.gov.pi.tce.sagres.gui.cadastros.LotacaoForm;
import br.gov.pi.tce.sagres.gui.cadastros.UnidadeGestoraPanel;
import br.gov.pi.tce.sagres.gui.relatorio.CompetenciaDialog;
import br.gov.pi.tce.sagres.utils.ExibeRelThread;
import br.gov.pi.tce.sagres.utilssagres.TextSelector;

import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManagerFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Each constructor call overwrites the static emfPrincipal and unidadeGestora. The most recently
 * built frame therefore sets the session state that the static helpers and the exit and
 * user-switch paths use.
 */
public class MainFrame
extends
JFrame
{
	/** Constante indicando a barra do sistema de arquivos. */
	public static final String separadorArquivo = System
			.getProperty("file.separator");
	
	// principais variáveis do sistema + informações para a interface gráfica
	
	/** Relacionamento com o banco de dados */
	public static EntityManagerFactory emfPrincipal;
	
	/** Unidade Gestora em conexão */
	public static UnidadeGestora unidadeGestora;
	
	/** Servidor onde está alocado o banco de dados */
	public static String servidorBanco;
	
	/** Nome do Banco Principal */
	public static String nomeBanco;
	
	/** URL e driver JDBC do banco da Unidade Gestora */
	public static String urlUG, driverUG;
	
	/** Versão do sistema */
	public static String versao = "2014.1.00";
	
	/** Ano a que se refere a base de dados */
	public static String ano = "2014";
	
	/** Data da última atualização */
	public static String dataAtualizacao = "07/03/2014";
	
	// menus
	private JMenu menuSistema;
	private JMenu menuDados;
	private JMenu menuInformes;
	private JMenu menuRelatorios;
	private JMenu menuAjuda;
	
	private JButton botaoSair;
	private JButton botaoTrocarUsuario;
	private JLabel lblCompetencia;
	private JLabel lblUsuario;
	private JLabel lblVersao;
	private JLabel lblDataAtualizacao;
	private JLabel lblUnidadeGestora;
	private JLabel lblLogo;
	private JMenuItem itemTrocarUsuario;
	private JMenuItem itemLerArquivos;
	private JMenuItem itemBackup;
	private JMenuItem itemRelFolhaPagamento;
	private JMenuItem itemGerarInformacoes;
	private JMenuItem itemSiteTCE;
	private JMenuItem itemTratamentoDados;
	private JMenu menuRelatoriosEspeciais;
	private JMenuItem itemLotacao;
	private JMenu menuInformesGerais;
	private JMenuItem itemServidor;
	private JMenuBar barraMenu;
	private JMenuItem itemTabelasInternas;
	private JMenuItem itemValidarDados;
	private JMenuItem itemManutencao;
	private JPanel painelInformacoes;
	private JPanel painelVazio;
	private JSeparator separator1;
	private JSeparator separator2;
	private JToolBar toolBar;
	/**
	 * Exposed through getCampoCompetencia. Its text is written once in the constructor as month,
	 * slash and year.
	 */
	private JTextField campoCompetencia;
	private JTextField campoUsuario;
	private JTextField campoVersao;
	private JTextField campoDataAtualizacao;
	private JTextField campoUnidadeGestora;
	private JTextField campoDescricaoUG;
	private JMenuItem itemCargo;
	private JMenuItem itemFolhaPagamento;
	private JPanel painelCentral;
	private JMenuItem itemUnidadeGestora;
	private JMenuItem itemSairSistema;

        /**
         * Construtor da classe.
         * 
         * @param entityManagerFactory    factory do banco de dados de trabalho
         * @param unidadeGestora          unidade gestora
         * @param usuario                 usuário
         */
        public MainFrame(
		EntityManagerFactory entityManagerFactory,
		UnidadeGestora unidadeGestora,
		String usuario)
	{
		// The factory is stored statically before anything else. Both trocarUsuario and
		// confirmarSaida close whichever factory was stored last.
		emfPrincipal = entityManagerFactory;
		
		TextSelector.install();
		
		// The components must exist before the setText calls below, because every field is null
		// until inicializarComponentes creates it.
		this.inicializarComponentes();
		this.campoUnidadeGestora.setText(unidadeGestora.getCodigoUG());
		this.campoDescricaoUG.setText(unidadeGestora.getDescricao());
		// The month is concatenated without padding. Month 3 of 2014 shows here as "3/2014", while
		// the combo helpers below produce "03/2014" for the same month.
		this.campoCompetencia.setText(unidadeGestora.getMesReferencia() + "/" +
			unidadeGestora.getAnoReferencia());
		this.campoUsuario.setText(usuario);
		// This replaces the "1.0" placeholder that inicializarComponentes puts in the version
		// field.
		this.campoVersao.setText(MainFrame.versao);
		this.campoDataAtualizacao.setText(MainFrame.dataAtualizacao);
		// The window is maximized after inicializarComponentes has already packed it. The packed
		// size is then only the size it returns to when restored.
		super.setExtendedState(JFrame.MAXIMIZED_BOTH);
		// The default close operation is DO_NOTHING_ON_CLOSE, so Swing takes no action of its own
		// when the window's close button is pressed. Closing is handled only through this
		// listener.
		this.addWindowListener(new WindowCloseAdapter(this));
		
		// The static UnidadeGestora is published only after the labels are filled. Any call to
		// preencherCompetenciasAte or preencherCompetenciasAnteriores before this point would
		// dereference a null field.
		MainFrame.unidadeGestora = unidadeGestora;
		this.inicializar();
	}
        /**
         * Inicilização dos componentes da tela.
         */
	private void inicializarComponentes()
	{
		this.toolBar = new JToolBar();
		this.botaoSair = new JButton();
		this.botaoTrocarUsuario = new JButton();
		this.painelCentral = new JPanel();
		this.lblLogo = new JLabel();
		this.painelVazio = new JPanel();
		this.painelInformacoes = new JPanel();
		this.lblUnidadeGestora = new JLabel();
		this.campoUnidadeGestora = new JTextField();
		this.campoDescricaoUG = new JTextField();
		this.lblUsuario = new JLabel();
		this.campoUsuario = new JTextField();
		this.lblCompetencia = new JLabel();
		this.campoCompetencia = new JTextField();
		this.lblVersao = new JLabel();
		this.campoVersao = new JTextField();
		this.lblDataAtualizacao = new JLabel();
		this.campoDataAtualizacao = new JTextField();
		this.barraMenu = new JMenuBar();
		this.menuSistema = new JMenu();
		this.itemTrocarUsuario = new JMenuItem();
		this.itemSairSistema = new JMenuItem();
		this.menuInformes = new JMenu();
		this.menuInformesGerais = new JMenu();
		this.itemUnidadeGestora = new JMenuItem();
		this.itemLotacao = new JMenuItem();
		this.itemCargo = new JMenuItem();
		this.itemServidor = new JMenuItem();
		this.itemFolhaPagamento = new JMenuItem();
		this.menuDados = new JMenu();
		this.itemLerArquivos = new JMenuItem();
		this.separator1 = new JSeparator();
		this.itemGerarInformacoes = new JMenuItem();
		this.separator2 = new JSeparator();
		this.itemValidarDados = new JMenuItem();
		this.itemTratamentoDados = new JMenuItem();
		this.itemBackup = new JMenuItem();
		this.itemManutencao = new JMenuItem();
		this.menuRelatorios = new JMenu();
		this.menuRelatoriosEspeciais = new JMenu();
		this.itemTabelasInternas = new JMenuItem();
		this.itemRelFolhaPagamento = new JMenuItem();
		this.menuAjuda = new JMenu();
		this.itemSiteTCE = new JMenuItem();
		// With DO_NOTHING_ON_CLOSE the frame is neither hidden nor disposed when the user closes
		// it. Leaving is funnelled through confirmarSaida or the registered window listener.
		this
			.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.setTitle("SAGRES FOLHA 2014 - Órgão Exemplo");
		this.setBackground(new java.awt.Color(255, 255, 255));
		// Every icon is loaded from the /img folder on the classpath while the window is being
		// built. Each listed image resource has to be present for construction to succeed.
		this
			.setIconImage(new ImageIcon(this.getClass().getResource(
				"/img/iconeTCE.jpg")).getImage());
		// PAGE_AXIS stacks the children from top to bottom in the order they are added: the
		// toolbar first, then the central panel, then the information strip.
		this.getContentPane().setLayout(
			new javax.swing.BoxLayout(this.getContentPane(),
				javax.swing.BoxLayout.PAGE_AXIS));
		// A non-floatable toolbar cannot be dragged out of the window, so it stays above the
		// central panel in the box layout.
		this.toolBar.setFloatable(false);
		this.toolBar.setRollover(true);
		this.botaoSair
			.setIcon(new ImageIcon(this.getClass().getResource("/img/sair.png")));
		this.botaoSair.setText("Sair do Sistema");
		this.botaoSair.setFocusable(false);
		this.botaoSair
			.setHorizontalTextPosition(SwingConstants.RIGHT);
		this.botaoSair
			.setVerticalTextPosition(SwingConstants.BOTTOM);
		// Each anonymous listener only forwards the event to a private handler of this frame. The
		// handlers reach the outer instance through MainFrame.this.
		this.botaoSair.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(
				final java.awt.event.ActionEvent evt)
			{
				MainFrame.this.sair(evt);
			}
		});
		
		this.toolBar.add(this.botaoSair);
		
		this.botaoTrocarUsuario.setIcon(new javax.swing.ImageIcon(this
			.getClass().getResource("/img/trocausuario.png")));
		this.botaoTrocarUsuario.setText("Trocar Usuário");
		this.botaoTrocarUsuario.setFocusable(false);
		this.botaoTrocarUsuario
			.setHorizontalTextPosition(SwingConstants.RIGHT);
		this.botaoTrocarUsuario
			.setVerticalTextPosition(SwingConstants.BOTTOM);
		this.botaoTrocarUsuario.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(
					final java.awt.event.ActionEvent evt)
				{
					MainFrame.this.trocarUsuario(evt);
				}
			});
		this.toolBar.add(this.botaoTrocarUsuario);
		
		this.getContentPane().add(this.toolBar);
		
		this.painelCentral
			.setBackground(new java.awt.Color(255, 255, 255));
		// The 1024 by 800 preferred size determines the size that pack computes for the frame.
		this.painelCentral.setPreferredSize(new java.awt.Dimension(1024,
			800));
		this.painelCentral.setLayout(new java.awt.GridBagLayout());
		
		this.lblLogo.setIcon(new ImageIcon(this.getClass().getResource(
			"/img/logoTCEModPessoal.jpg")));
		// Default GridBagConstraints place the logo and the empty panel next to each other in a
		// single row. The free space is left around them, so the pair stays centered.
		this.painelCentral.add(this.lblLogo,
			new java.awt.GridBagConstraints());
		this.painelCentral.add(this.painelVazio,
			new java.awt.GridBagConstraints());
		
		this.getContentPane().add(this.painelCentral);
		
		// A left-aligned FlowLayout lays out the label and field pairs in insertion order and
		// wraps them when the window is narrow.
		this.painelInformacoes.setLayout(new FlowLayout(FlowLayout.LEFT));
		
		this.lblUnidadeGestora.setText("Unidade Gestora:");
		this.painelInformacoes.add(this.lblUnidadeGestora);
		
		this.campoUnidadeGestora.setColumns(7);
		// All fields in the strip are read-only. They are filled only by the constructor.
		this.campoUnidadeGestora.setEditable(false);
		this.painelInformacoes.add(this.campoUnidadeGestora);
		
		this.campoDescricaoUG.setColumns(20);
		this.campoDescricaoUG.setEditable(false);
		this.painelInformacoes.add(this.campoDescricaoUG);
		
		this.lblUsuario.setText("Usuário:");
		this.painelInformacoes.add(this.lblUsuario);
		
		this.campoUsuario.setColumns(10);
		this.campoUsuario.setEditable(false);
		this.painelInformacoes.add(this.campoUsuario);
		
		this.lblCompetencia.setText("Competência:");
		this.painelInformacoes.add(this.lblCompetencia);
		
		this.campoCompetencia.setColumns(7);
		this.campoCompetencia.setEditable(false);
		this.painelInformacoes.add(this.campoCompetencia);
		
		this.lblVersao.setText("Versão:");
		this.painelInformacoes.add(this.lblVersao);
		
		this.campoVersao.setColumns(5);
		this.campoVersao.setEditable(false);
		this.campoVersao.setHorizontalAlignment(SwingConstants.CENTER);
		// This value is temporary; the constructor overwrites it with MainFrame.versao.
		this.campoVersao.setText("1.0");
		// A JTextField fires ActionEvents when Enter is pressed while it has focus. This listener
		// forwards them to onVersaoAction, whose body is empty.
		this.campoVersao.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				MainFrame.this.onVersaoAction(evt);
			}
		});
		
		this.painelInformacoes.add(this.campoVersao);
		
		this.lblDataAtualizacao.setText("Data de atualização:");
		this.painelInformacoes.add(this.lblDataAtualizacao);
		
		this.campoDataAtualizacao.setColumns(7);
		this.campoDataAtualizacao.setEditable(false);
		this.painelInformacoes.add(this.campoDataAtualizacao);
		
		this.getContentPane().add(this.painelInformacoes);
		
		// The mnemonics let the four top-level menus be opened with the keyboard using S, I, D, R
		// and A.
		this.menuSistema.setMnemonic('S');
		this.menuSistema.setText("Sistema");
		
		this.itemTrocarUsuario.setIcon(new javax.swing.ImageIcon(this
			.getClass().getResource("/img/trocausuario.png")));
		this.itemTrocarUsuario.setText("Trocar usuário / Unidade Gestora");
		this.itemTrocarUsuario.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(
					final java.awt.event.ActionEvent evt)
				{
					MainFrame.this.trocarUsuarioMenu(evt);
				}
			});
		
		this.menuSistema.add(this.itemTrocarUsuario);
		
		this.itemSairSistema.setIcon(
			new ImageIcon(this.getClass().getResource("/img/sair.png")));
		this.itemSairSistema.setText("Sair do Sistema");
		this.itemSairSistema.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(
					final java.awt.event.ActionEvent evt) {
					MainFrame.this.sairSistema(evt);
				}
			});
		this.menuSistema.add(this.itemSairSistema);
		this.barraMenu.add(this.menuSistema);
		
		this.menuInformes.setMnemonic('I');
		this.menuInformes.setText("Informes");
		
		this.menuInformesGerais.setIcon(new ImageIcon(
			this.getClass().getResource("/img/menuInformes.png")));
		this.menuInformesGerais.setText("Informes Gerais");
		
		this.itemUnidadeGestora.setIcon(new javax.swing.ImageIcon(this
			.getClass().getResource("/img/menuInformes.png")));
		this.itemUnidadeGestora.setText("Unidade Gestora");
		this.itemUnidadeGestora.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(
					final java.awt.event.ActionEvent evt) {
					MainFrame.this.abrirUnidadeGestora(evt);
				}
			});
		this.menuInformesGerais.add(this.itemUnidadeGestora);
		
		this.menuInformes.add(this.menuInformesGerais);
		
		this.itemLotacao.setIcon(new ImageIcon(this.getClass().getResource(
			"/img/menuInformes.png")));
		this.itemLotacao.setText("Lotação");
		this.itemLotacao.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				MainFrame.this.abrirLotacao(evt);
			}
		});
		this.menuInformes.add(this.itemLotacao);
		
		this.itemCargo.setIcon(new ImageIcon(this.getClass().getResource(
			"/img/menuInformes.png")));
		this.itemCargo.setText("Cargo");
		this.itemCargo.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				MainFrame.this.abrirCargo(evt);
			}
		});
		this.menuInformes.add(this.itemCargo);
		
		this.itemServidor.setIcon(new javax.swing.ImageIcon(this.getClass()
			.getResource("/img/menuInformes.png")));
		this.itemServidor.setText("Servidor / Pensionista");
		this.itemServidor.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(
					final java.awt.event.ActionEvent evt) {
					MainFrame.this.abrirServidor(evt);
				}
			});
		this.menuInformes.add(this.itemServidor);
		

		this.itemFolhaPagamento.setIcon(new ImageIcon(this.getClass()
			.getResource("/img/menuInformes.png")));
		this.itemFolhaPagamento.setText("Folha Pagamento");
		this.itemFolhaPagamento.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				MainFrame.this.abrirFolhaPagamento(evt);
			}
		});
		this.menuInformes.add(this.itemFolhaPagamento);
		
		this.barraMenu.add(this.menuInformes);
		
		this.menuDados.setMnemonic('D');
		this.menuDados.setText("Dados");
		
		this.itemLerArquivos.setIcon(new javax.swing.ImageIcon(this.getClass().getResource("/img/menuDados.png")));
		this.itemLerArquivos.setText("Ler Arquivos Intermediários");
		this.itemLerArquivos.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				MainFrame.this.abrirImportacao(evt);
			}
		});
		this.menuDados.add(this.itemLerArquivos);
		// The two separators split the Dados menu into groups: import, export, and then the
		// validation, treatment, backup and maintenance items.
		this.menuDados.add(this.separator1);
		
		this.itemGerarInformacoes.setIcon(new javax.swing.ImageIcon(this.getClass().getResource("/img/menuDados.png")));
		this.itemGerarInformacoes.setText("Gerar Informações para o Órgão Exemplo");
		this.itemGerarInformacoes.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				MainFrame.this.abrirExportacao(evt);
			}
		});
		this.menuDados.add(this.itemGerarInformacoes);
		this.menuDados.add(this.separator2);
		
		this.itemValidarDados.setIcon(new javax.swing.ImageIcon(this.getClass().getResource("/img/menuDados.png")));
		this.itemValidarDados.setText("Validar dados cadastrados");
		this.itemValidarDados.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				MainFrame.this.abrirValidacao(evt);
			}
		});
		this.menuDados.add(this.itemValidarDados);
		
		this.itemTratamentoDados.setIcon(new javax.swing.ImageIcon(this.getClass().getResource("/img/menuDados.png")));
		this.itemTratamentoDados.setText("Tratamento de Dados");
		this.itemTratamentoDados.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				MainFrame.this.abrirTratamentoDados(evt);
			}
		});
		this.menuDados.add(this.itemTratamentoDados);
		
		this.itemBackup.setIcon(new javax.swing.ImageIcon(this.getClass().getResource("/img/menuDados.png")));
		this.itemBackup.setText("Backup");
		this.itemBackup.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				MainFrame.this.abrirBackup(evt);
			}
		});
		this.menuDados.add(this.itemBackup);
		
		this.itemManutencao.setIcon(new javax.swing.ImageIcon(this.getClass().getResource("/img/menuDados.png")));
		this.itemManutencao.setText("Manutenção (Derby)");
		this.itemManutencao.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				MainFrame.this.abrirManutencao(evt);
			}
		});
		this.menuDados.add(this.itemManutencao);
		
		this.barraMenu.add(this.menuDados);
		
		this.menuRelatorios.setMnemonic('R');
		this.menuRelatorios.setText("Relatórios");
		
		this.menuRelatoriosEspeciais
			.setIcon(new javax.swing.ImageIcon(this.getClass()
				.getResource("/img/graficos.png")));
		this.menuRelatoriosEspeciais.setText("Relatórios Especiais");
		// An ItemListener on a JMenu fires when the menu is selected or deselected, not when one
		// of its items is chosen. The forwarded handler has an empty body.
		this.menuRelatoriosEspeciais
			.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(
					final java.awt.event.ItemEvent evt)
				{
					MainFrame.this.onRelatoriosEspeciaisChanged(evt);
				}
			});
		this.itemTabelasInternas
			.setIcon(new javax.swing.ImageIcon(this.getClass()
				.getResource("/img/graficos.png")));
		this.itemTabelasInternas.setText("Tabelas Internas");
		this.itemTabelasInternas.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(
					final java.awt.event.ActionEvent evt)
				{
					MainFrame.this.abrirTabelasInternas(evt);
				}
			});
		this.menuRelatoriosEspeciais.add(this.itemTabelasInternas);
		
		this.itemRelFolhaPagamento.setIcon(new ImageIcon(this.getClass().getResource(
			"/img/graficos.png")));
		this.itemRelFolhaPagamento.setText("Folha de Pagamento");
		this.itemRelFolhaPagamento.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				MainFrame.this.abrirRelFolhaPagamento(evt);
			}
		});
		this.menuRelatoriosEspeciais.add(this.itemRelFolhaPagamento);
		
		this.menuRelatorios.add(this.menuRelatoriosEspeciais);
		
		this.barraMenu.add(this.menuRelatorios);
		
		this.menuAjuda.setMnemonic('A');
		this.menuAjuda.setText("Ajuda");
		
		this.itemSiteTCE.setIcon(new ImageIcon(this.getClass().getResource(
			"/img/browser.png")));
		this.itemSiteTCE.setText("Site do Órgão Exemplo");
		this.itemSiteTCE.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent evt) {
				MainFrame.this.abrirSiteTCE(evt);
			}
		});
		this.menuAjuda.add(this.itemSiteTCE);
		
		this.barraMenu.add(this.menuAjuda);
		
		// The menu bar has to be installed before pack, so that its height is counted in the
		// frame's packed size.
		this.setJMenuBar(this.barraMenu);
		
		// Pack computes the size from the preferred sizes of the toolbar, the central panel, the
		// information strip and the menu bar.
		this.pack();
		
	}

        /**
         * If ImportacaoPanel.instancia is non-null, that instance is made visible and its frame is
         * brought to the front, and nothing new is created. Otherwise a modal dialog owned by this
         * frame is built and handed to exibirDialog, which blocks until the dialog closes.
         */
        private void abrirImportacao(ActionEvent evt)
        {
            if (ImportacaoPanel.instancia != null)
            {
                ImportacaoPanel.instancia.setVisible(true);
                ImportacaoPanel.instancia.getFrame().toFront();
            }
            else
            {				
                JDialog dialog = new JDialog(this,
				"Importação de Dados - Sagres Folha", true);
                                exibirDialog(new ImportacaoPanel(dialog), dialog,getClass());
            }
        }
        private void onRelatoriosEspeciaisChanged(ItemEvent evt) {
        }

        /**
         * Backup is offered only when the configuration says the database is embedded. For any
         * other database an information message is shown and the handler returns before a dialog
         * is created.
         */
        private void abrirBackup(ActionEvent evt)
        {
            if (!LoginFrame.configDB.isBancoEmbutido())
            {
                JOptionPane
			.showMessageDialog(
				MainFrame.this,
				"O Backup do banco de dados para usuários do Sagres Folha "
					+ MainFrame.versao
					+ "em Sql Server\n"
					+ "é de responsabilidade do DBA da instituição onde o sistema está instalado.",
				"Operação não disponível...",
				JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            
            JDialog dialog = new JDialog(this,
                                             "Backup - Sagres Folha", true);

                        // BackupPanel receives the dialog before exibirDialog shows it modally.
                        exibirDialog(new BackupPanel(dialog), dialog, this.getClass());   
        }

        /**
         * The order here is: close the factory, dispose this frame, then create and show the login
         * window. conectarBancoPrincipal runs after the login window is visible. This is the same
         * sequence as trocarUsuario.
         */
        private void trocarUsuarioMenu(ActionEvent evt)
        {
            emfPrincipal.close();
            this.dispose();
            LoginFrame login = new LoginFrame();
            login.setVisible(true);				
            login.conectarBancoPrincipal();
        }

        /**
         * The menu item and the toolbar button both go through the same confirmation step.
         */
        private void sairSistema(ActionEvent evt)
        {
            confirmarSaida();
        }

        /**
         * This follows the same reuse rule as abrirImportacao. An existing
         * ExportacaoDialog.instancia is brought to the front; otherwise a new modal dialog is
         * created with this frame passed to the ExportacaoDialog.
         */
        private void abrirExportacao(ActionEvent evt)
        {
            if (ExportacaoDialog.instancia != null)
            {
                ExportacaoDialog.instancia.setVisible(true);
                ExportacaoDialog.instancia.getFrame().toFront();
            }
            else
            {			// senão, crie um novo diálogo para exportação
			JDialog dialog = new JDialog(this,
				"Exportação dos dados para o Órgão Exemplo - Sagres Folha", true);

                        exibirDialog(new ExportacaoDialog(dialog, this), dialog, this.getClass());		
            }
        }

        /**
         * A new modal dialog is built on every call, with no reuse of an earlier instance. This
         * frame is passed to RetornoCompetencia.
         */
        private void abrirTratamentoDados(ActionEvent evt)
        {
            JDialog dialog = new JDialog(this,
                                             "Tratamento de Dados - Sagres Folha", true);            
                        exibirDialog(new RetornoCompetencia(dialog, this), dialog, this.getClass());
        }

        /**
         * The toolbar exit button and the menu exit item both end up in confirmarSaida.
         */
        private void sair(ActionEvent evt)
        {
            confirmarSaida();
        }

        /**
         * The toolbar version of the user switch. After the factory is closed, this frame's
         * session is finished and the new LoginFrame takes over.
         */
        private void trocarUsuario(ActionEvent evt)
        {
            emfPrincipal.close();
            this.dispose();
            LoginFrame login = new LoginFrame();
            login.setVisible(true);				
            login.conectarBancoPrincipal();
        }

        /**
         * A fresh modal validation dialog is built on each call, and the handler blocks until the
         * user closes it.
         */
        private void abrirValidacao(ActionEvent evt)
        {
            JDialog dialog = new JDialog(this,
                                             "Validação dos dados cadastrados - Sagres Folha", true);

                        exibirDialog(new ValidacaoDialog(dialog), dialog, this.getClass());
        }

        /**
         * The site opens only when the Desktop API is available. When it is not, the handler does
         * nothing and shows no message. URI syntax and browse failures are only printed to the
         * console.
         */
        private void abrirSiteTCE(ActionEvent evt)
        {
                try
                {
			final URI uri = new URI("http://www.orgao.example");
			Desktop desktop = null;
			// Desktop.isDesktopSupported returns false on platforms without desktop integration,
			// such as headless environments. In that case desktop stays null and browse is
			// skipped.
			if (Desktop.isDesktopSupported())
			{
				desktop = Desktop.getDesktop();
			}
			if (desktop != null)
			{
				desktop.browse(uri);
			}
		}
		catch (final IOException e)
		{
			e.printStackTrace();
		} catch (URISyntaxException e1)
		{
			e1.printStackTrace();
		}
        }

        private void onVersaoAction(ActionEvent evt) {
        }

        /**
         * This uses the same embedded-database guard as abrirBackup. Maintenance is offered only
         * when isBancoEmbutido is true; otherwise the user is shown a message and the method
         * returns.
         */
        private void abrirManutencao(ActionEvent evt) {
            if (!LoginFrame.configDB.isBancoEmbutido())
		{
			JOptionPane
				.showMessageDialog(
					MainFrame.this,
					"A manutenção do banco de dados para usuários do Sagres Folha"
						+ MainFrame.versao
						+ " em Sql Server\n"
						+ "é de responsabilidade do DBA da instituição onde o sistema está instalado.",
					"Operação não disponível...",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		final JDialog dialog = new JDialog(MainFrame.this,
			"Manutenção - Sagres Folha", true);

                        exibirDialog(new DatabaseMaintenanceDialog(dialog), dialog, this.getClass());
		
        }

        /**
         * The report runs with the static server and database name plus the credentials from
         * LoginFrame.configDB. Only exceptions thrown while the report object is configured or
         * started are caught here; they are printed and reported to the user in a message box.
         */
        private void abrirTabelasInternas(ActionEvent evt) {
            try
		{
			final Map<String, Object> parametros = new HashMap<String, Object>();
			// SUBREPORT_DIR is passed as the relative path "reports/", the same prefix used for
			// the main report name below.
			parametros.put("SUBREPORT_DIR", "reports/");

			
			final ExibeRelThread exibeRel = new ExibeRelThread("relListaTabelas");
			exibeRel.configurar("reports/relListaTabelas", parametros, MainFrame.servidorBanco,
					MainFrame.nomeBanco, LoginFrame.configDB.getUsuario(), 
					LoginFrame.configDB.getSenha());
			exibeRel.start();
		}
		catch (final Exception e)
		{
			e.printStackTrace();
			
			JOptionPane
				.showMessageDialog(
					MainFrame.this,
					"Não foi possível criar o arquivo com os dados. Verifique a exceção gerada na saída do console.",
					"Erro...", JOptionPane.ERROR_MESSAGE);
		}
        }

        /**
         * The form needs its mainWindow link before it is shown. exibirDialog blocks on the modal
         * dialog, so an assignment placed after that call would only run once the form had already
         * been closed.
         */
        private void abrirFolhaPagamento(ActionEvent evt)
        {
            JDialog dialog = new JDialog(this,
                                             "Folha de Pagamento - Sagres Folha", true);
               
                        FolhaPagamentoForm jp = new FolhaPagamentoForm(dialog);
			jp.mainWindow = this;
			exibirDialog(jp, dialog, this.getClass());
        }

        private void abrirServidor(ActionEvent evt)
        {
            JDialog dialog = new JDialog(this,
                                             "Servidor ou Pensionista - Sagres Folha", true);
                        exibirDialog(new CadastroServidorMain(dialog), dialog, this.getClass());
        }

        private void abrirCargo(ActionEvent evt)
        {
            final JDialog dialog = new JDialog(MainFrame.this,
				"Cargo, Função ou Emprego - Sagres Folha", true);
		// As with the payroll form, mainFrame is set before the blocking exibirDialog call so that
		// the panel can use it while it is open.
		final CargoPanel jp = new CargoPanel(dialog);
		jp.mainFrame = this;
		exibirDialog(jp, dialog, this.getClass());
        }

        private void abrirLotacao(ActionEvent evt)
        {
            final JDialog dialog = new JDialog(MainFrame.this,
				"Lotação - Sagres Folha", true);
		// A new modal dialog is created on every call.
		exibirDialog(new LotacaoForm(dialog), dialog, this.getClass());
        }

        private void abrirUnidadeGestora(ActionEvent evt)
        {
            final JDialog dialog = new JDialog(MainFrame.this,
            "Cadastro de Unidade Gestora - Sagres Folha", true);
            // The panel is placed in a new modal dialog owned by this frame.
            exibirDialog(new UnidadeGestoraPanel(dialog), dialog, this.getClass());
        }

        /**
         * An existing CompetenciaDialog.instance is reused and brought to the front. Otherwise a
         * new, non-modal JFrame is created and shown through exibirFrame, so this handler returns
         * without waiting for the report window to close.
         */
        private void abrirRelFolhaPagamento(ActionEvent evt)
        {
            if (CompetenciaDialog.instance != null)
		{
			// então, apenas torna-o visível se necessário
			CompetenciaDialog.instance.setVisible(true);
			CompetenciaDialog.instance.getFrame().toFront();
		}
		else
		{
			// senão, cria e exibe um novo diálogo

			final JFrame frame = new JFrame("Folha de Pagamento - Sagres Pessoal " + versao);
		
			String query = "";
			String atributoAno = "";
			String atributoMes = "";
			Map <String, Object> parametros = new HashMap<String, Object>();
			// Both period keys are present in the map with null values, which HashMap allows. The
			// query and the year and month attribute names passed below are empty strings.
			parametros.put("MES_REFERENCIA", null);
			parametros.put("ANO_REFERENCIA", null);

			final CompetenciaDialog relGeral =
				new CompetenciaDialog(frame,
					"relFolhaPagamento", parametros, query, atributoAno, atributoMes,
					"relFolhaPagamento");
			exibirFrame(relGeral, frame, this.getClass());
		}
        }
	
	/** Exibe o formulário (diálogo) .
	 * 
	 * @param jPanel o painel (formulário) a ser incluído no diálogo
	 * @param dialog o diálogo no qual o painel será incluído
         * @param classe classe (não utilizada).
	 * @return o diálogo
     */
    public static JDialog exibirDialog(
            final JPanel jPanel,
            final JDialog dialog,
            final Class<?> classe) {
        
        // The order matters. The content and title are set first, then pack sizes the dialog, then
        // it is centered, and setVisible comes last because a modal dialog blocks inside
        // setVisible. The method therefore returns only after a modal dialog has been closed. For
        // example, "Lotação - Sagres Folha" is displayed as "Lotação - Sagres Folha v.2014.1.00".
        dialog.setContentPane(jPanel);
        // DISPOSE_ON_CLOSE releases the dialog's resources when the user closes it, so each
        // opening needs a new JDialog.
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.setTitle(dialog.getTitle() + " v." + MainFrame.versao);
        dialog.pack();
        // A null reference component centers the dialog on the screen rather than on the owner
        // frame.
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
        return dialog;
    }
	
	/** Exibe o formulário (janela) .
	 * 
	 * @param jPanel o painel (formulário) a ser incluído na janela
	 * @param frame a janela na qual o painel será incluído
         * @param classe classe que será usada para pegar o ícone da aplicação.
	 * @return a janela
     */
    public static JFrame exibirFrame(
            final JPanel jPanel,
            final JFrame frame,
            final Class<?> classe) {
        // A JFrame is never modal, so setVisible returns immediately and the icon is set after the
        // window is already on screen. The classe argument is used only to locate the icon
        // resource.
        frame.setContentPane(jPanel);
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.setTitle(frame.getTitle() + " v." + MainFrame.versao);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        frame.setIconImage(new ImageIcon(classe.getResource(
                "/img/iconeTCE.jpg")).getImage());
        return frame;
    }
	
	public JTextField getCampoCompetencia()
	{
		// The field itself is returned, not a copy, so callers can read or change the displayed
		// competence.
		return this.campoCompetencia;
	}
	private void inicializar()
        {

        }

        /**
         * Only YES_OPTION continues. Choosing No or closing the confirmation box returns and
         * leaves the application running. A null parent centers the confirmation on the screen.
         */
        public void confirmarSaida()
        {			
            if (JOptionPane.showConfirmDialog(null,
                        "Deseja sair do sistema?",
                        "Confirme a mensagem.",
		 JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                  {
                        return;
                  }
            else
                {
                    // The static factory is closed before the frame is disposed and before
                    // System.exit(0) ends the JVM.
                    MainFrame.emfPrincipal.close();										
                    dispose();							
                    System.exit(0);
                }
        }
        /**
	 * Preenche um <code>JComboBox</code> com as competências, com o mesmo número
	 * de meses da competência atual, para facilidade de uso. O primeiro item
	 * do <code>JComboBox</code> é o item "Todos".
	 */
	public static void preencherCompetenciasAte(
		final JComboBox jCBCompetencia)
	{
		final DefaultComboBoxModel dcb = new DefaultComboBoxModel();
		dcb.addElement("Todos");
		
		String atual = "";
		
		for (int i = 1; i <= MainFrame.unidadeGestora.getMesReferencia()
			.intValue(); i++)
		{
			String competencia = "";
			// Months below 10 get a leading zero, so every entry has the form MM/yyyy, for example
			// "07/2014". Month 12 gives "12/2014".
			if (i < 10)
			{
				competencia = "0" + i + "/"
					+ MainFrame.unidadeGestora.getAnoReferencia();
			}
			else
			{
				competencia = i + "/"
					+ MainFrame.unidadeGestora.getAnoReferencia();
			}

			dcb.addElement(competencia);
			
			// This test matches only on the loop's final iteration, so atual always ends up as the
			// entry for the reference month itself.
			if (i == MainFrame.unidadeGestora.getMesReferencia()
				.intValue())
			{
				atual = competencia;
			}
		}
		
		jCBCompetencia.setModel(dcb);
		jCBCompetencia.setSelectedItem(atual);
	}
	/**
	 * Preenche um <code>JComboBox</code> com as competências até o mês
	 * anterior ao da competência atual, para facilidade de uso.
	 */
	public static void preencherCompetenciasAnteriores(
		final JComboBox jCBCompetencia)
	{
		final DefaultComboBoxModel dcb = new DefaultComboBoxModel();
		
		for (int i = 1; i <= MainFrame.unidadeGestora.getMesReferencia()
			.intValue() - 1; i++)
		{
			String competencia = "";
			// This uses the same zero-padding rule as preencherCompetenciasAte, so both helpers
			// produce matching strings for the same month.
			if (i < 10)
			{
				competencia = "0" + i + "/"
					+ MainFrame.unidadeGestora.getAnoReferencia();
			}
			else
			{
				competencia = i + "/"
					+ MainFrame.unidadeGestora.getAnoReferencia();
			}

			dcb.addElement(competencia);
			
		}
		
		// No selection is set explicitly. DefaultComboBoxModel selects the first element added, so
		// "01/2014" is selected whenever the list is not empty.
		jCBCompetencia.setModel(dcb);
	}
}
