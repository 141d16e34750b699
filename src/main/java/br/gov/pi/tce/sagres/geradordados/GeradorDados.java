/*
 * Exports chosen entity tables from an embedded Derby database into .dat files, packs them into
 * ExportacaoDados.zip, and separately saves a serialized database configuration for Derby or SQL
 * Server. The user sets the Derby directory and credentials on the Configurações tab, then picks a
 * destination folder and adds table names on the Base Inicial tab. Gerar Arquivos then calls
 * connect to build a fresh EntityManager, exports each listed table through FileSerializer, and
 * hands the resulting files to zipFiles, which compresses them and deletes the loose copies. The
 * selectedTables list and the EntityManager built by connect are the state shared between these
 * steps. The Configuraçao DB tab builds a ConfigDB without using the connection, and messages from
 * the export go to the Log do Sistema tab.
 */
package br.gov.pi.tce.sagres.geradordados;

import br.gov.pi.tce.sagres.entity.ConfigDB;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.FileSerializer;
import br.gov.pi.tce.sagres.utils.ZipArchiver;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipException;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Tela utilitaria que gera o arquivo compactado com os dados das tabelas
 * selecionadas e o arquivo de configuracao do banco de dados.
 */
@SuppressWarnings("serial")
public class GeradorDados extends JFrame {

	/**
	 * Built by connect for the persistence unit "SagresPU" and closed then rebuilt on every
	 * connect call, so only the settings from the latest Gerar Arquivos click are in effect.
	 */
	private EntityManagerFactory entityManagerFactory;
	/**
	 * Null until the first generation; connect replaces it with one from the new factory, and
	 * generateFiles passes it to FileSerializer.exportEntities for every table.
	 */
	private EntityManager entityManager;

	private JButton addButton;
	private JButton generateFilesButton;
	private JButton saveToButton;
	private JButton browseButton;
	private JButton generateButton;
	/**
	 * Read by generateDbConfig by index: 0 selects the Derby configuration and any other index
	 * selects SQL Server.
	 */
	private JComboBox databaseComboBox;
	private JComboBox tableComboBox;
	private JLabel titleLabel;
	private JLabel urlLabel;
	private JLabel tableLabel;
	private JLabel addressLabel;
	private JLabel exclusiveUseLabel;
	private JLabel databaseLabel;
	private JLabel userLabel;
	private JLabel passwordLabel;
	/**
	 * Shows a snapshot array of selectedTables, rebuilt by addTable after each change.
	 */
	private JList tablesList;
	private JPasswordField passwordField;
	private JPanel initialBasePanel;
	private JPanel dbConfigPanel;
	private JPanel configPanel;
	private JPanel derbyPanel;
	private JPanel generateDataPanel;
	private JPanel logPanel;
	private JScrollPane descriptionScrollPane;
	private JScrollPane tablesScrollPane;
	private JScrollPane logScrollPane;
	private JTextArea logArea;
	/**
	 * Destination directory for the zip; it is not editable, so it changes only through
	 * chooseDestination.
	 */
	private JTextField addressField;
	/**
	 * Derby database directory; connect prefixes it with "jdbc:derby:" to form the JDBC URL.
	 */
	private JTextField urlField;
	private JTextField userField;
	private JTabbedPane mainTabs;
	private JTabbedPane dataTabs;
	private JTextArea descriptionArea;

	/**
	 * Tables to export, in the order they were added; addTable only appends, so duplicates are
	 * kept and nothing in this class removes entries between generations.
	 */
	private List<String> selectedTables;

	/**
	 * Cria uma nova instância da tela.
	 */
	public GeradorDados() {
		// Components must be built and packed before centring, since the window needs its packed
		// size to be placed.
		initComponents();
		// A null argument centres the window on the screen.
		setLocationRelativeTo(null);
	}

	/**
	 * Creates every component first, because the GroupLayout calls further down reference
	 * components that must already exist; then sets texts, listeners and layouts, and finally
	 * packs the window.
	 */
	private void initComponents() {
		selectedTables = new ArrayList<String>();
		mainTabs = new JTabbedPane();
		configPanel = new JPanel();
		derbyPanel = new JPanel();
		passwordLabel = new JLabel();
		userLabel = new JLabel();
		userField = new JTextField();
		urlLabel = new JLabel();
		urlField = new JTextField();
		passwordField = new JPasswordField();
		browseButton = new JButton();
		generateDataPanel = new JPanel();
		dataTabs = new JTabbedPane();
		initialBasePanel = new JPanel();
		titleLabel = new JLabel();
		tableComboBox = new JComboBox();
		tableLabel = new JLabel();
		generateFilesButton = new JButton();
		descriptionScrollPane = new JScrollPane();
		descriptionArea = new JTextArea();
		addressField = new JTextField();
		addressLabel = new JLabel();
		saveToButton = new JButton();
		exclusiveUseLabel = new JLabel();
		tablesScrollPane = new JScrollPane();
		tablesList = new JList();
		addButton = new JButton();
		dbConfigPanel = new JPanel();
		databaseComboBox = new JComboBox();
		databaseLabel = new JLabel();
		generateButton = new JButton();
		logPanel = new JPanel();
		logScrollPane = new JScrollPane();
		logArea = new JTextArea();

		// Closing the window ends the JVM; main opens only this frame.
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setTitle("Gerador de Dados de Exportação");

		derbyPanel.setBorder(BorderFactory.createTitledBorder("Base de Dados Derby"));

		userLabel.setText("Usuário:");

		passwordLabel.setText("Senha:");

		// Same user name that connect substitutes when this field is left empty.
		userField.setText("usr_tce_sagres");

		urlLabel.setText("Url:");

		// Starting Derby directory; chooseDerbyDirectory also opens the chooser here when the
		// field is not empty.
		urlField.setText("C:\\SagresProjeto\\SagresCaptura\\SagresFolha\\trunk\\proj\\baseInicial");

		// Matches the value connect falls back to when the field is empty, so leaving the default
		// or clearing it yields the same password.
		passwordField.setText("<db-password>");

		browseButton.setText("...");
		// Lets the user pick the Derby directory instead of typing it into urlField.
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				chooseDerbyDirectory(evt);
			}
		});

		// Labels share one column and inputs a second; the URL row also holds the browse button,
		// and the URL field prefers 315 pixels but may grow without limit.
		GroupLayout jPanel4Layout = new GroupLayout(derbyPanel);
		derbyPanel.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				jPanel4Layout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(urlLabel)
										.addComponent(userLabel).addComponent(passwordLabel))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 23, Short.MAX_VALUE)
						.addGroup(
								jPanel4Layout
										.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
										.addComponent(passwordField)
										.addComponent(userField)
										.addGroup(
												jPanel4Layout.createSequentialGroup()
														.addComponent(urlField, GroupLayout.DEFAULT_SIZE, 315,
																Short.MAX_VALUE)
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(browseButton))).addContainerGap()));
		// Rows top to bottom are URL, user and password, with a fixed 10-pixel gap after the URL
		// row and a stretchable gap at the bottom.
		jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				jPanel4Layout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								jPanel4Layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(urlLabel)
										.addGroup(
												jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
														.addComponent(urlField, GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.addComponent(browseButton)))
						.addGap(10, 10, 10)
						.addGroup(
								jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(userLabel)
										.addComponent(userField, GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(
								jPanel4Layout
										.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(passwordLabel)
										.addComponent(passwordField, GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		// The Derby panel fills the width of the Configurações tab between standard container
		// gaps.
		GroupLayout jPanel3Layout = new GroupLayout(configPanel);
		configPanel.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(jPanel3Layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						jPanel3Layout.createSequentialGroup().addContainerGap()
								.addComponent(derbyPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addContainerGap()));
		// The trailing gap of at least 344 pixels keeps the Derby panel pinned to the top of the
		// tab.
		jPanel3Layout.setVerticalGroup(jPanel3Layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						jPanel3Layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(derbyPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addContainerGap(344, Short.MAX_VALUE)));

		mainTabs.addTab("Configurações", configPanel);

		// Style 1 is Font.BOLD, so the title is bold 18-point Dialog.
		titleLabel.setFont(new Font("Dialog", 1, 18));
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titleLabel.setText("Utilitário Gerador de Arquivo Binário");

		tableComboBox.setModel(new DefaultComboBoxModel(new String[] { "Todos", "CadastroGeral", "ClasseImportacao", "ClasseExportacao", "ControleTabela",
				"CodigoBanco", "CodigoUF", "CodigoUGestora", "CodigoUGestoraAdm", "Cvd", "TipoAdministracao", "TipoVinculo", "TipoEscolaridade", "TipoFolha",
				"TipoRegimeTrabalho", "TipoRegimePrevidenciario", "TipoAtoPessoal", "TipoMotivoInativacao", "TipoFonteRecurso", "TipoRelacaoParentesco",
				"TipoSituacaoFuncional", "UnidadeGestora", "UnidadeGestoraAdm", "VersaoBanco" }));
		// The handler does nothing; a table is only added when the Adicionar button is pressed.
		tableComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onTableChanged(evt);
			}
		});

		tableLabel.setText("Tabela:");

		generateFilesButton.setText("Gerar Arquivos");
		// Starts the whole export: connect, export each table, zip, report.
		generateFilesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				generateFiles(evt);
			}
		});

		descriptionArea.setBackground(new Color(238, 238, 238));
		descriptionArea.setColumns(20);
		descriptionArea.setEditable(false);
		descriptionArea.setLineWrap(true);
		descriptionArea.setRows(5);
		// The zip name in this text must match the one built in zipFiles.
		descriptionArea
				.setText("Esta rotina lê as tabelas adicionadas na lista acima, e gera um arquivo compactado com o nome de ExportacaoDados.zip contendo os arquivos binários com extensão .dat que contém os dados das tabelas. Este arquivo será usado pelo sistema para injeção na base do cliente.");
		descriptionArea.setWrapStyleWord(true);
		descriptionScrollPane.setViewportView(descriptionArea);

		// Read-only so the destination can only be set through the folder chooser.
		addressField.setEditable(false);
		addressField.setText("C:\\SagresProjeto\\SagresCaptura\\SagresFolha\\trunk\\proj");
		addressField.setBorder(BorderFactory.createEtchedBorder());

		addressLabel.setText("Endereço:");

		saveToButton.setText("Salvar Em");
		saveToButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				chooseDestination(evt);
			}
		});

		exclusiveUseLabel.setFont(new Font("Dialog", 1, 18));
		exclusiveUseLabel.setHorizontalAlignment(SwingConstants.CENTER);
		exclusiveUseLabel.setText("Uso Exclusivo do Orgao Exemplo");

		tablesScrollPane.setViewportView(tablesList);

		addButton.setText("Adicionar");
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				addTable(evt);
			}
		});

		// Title, usage label, address row, table row, list, button and description stack in one
		// column; the address and table rows each place a label, a 302-pixel field and a button
		// side by side.
		GroupLayout jPanel1Layout = new GroupLayout(initialBasePanel);
		initialBasePanel.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 460, Short.MAX_VALUE)
				.addGroup(
						jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
								jPanel1Layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												jPanel1Layout
														.createParallelGroup(GroupLayout.Alignment.TRAILING)
														.addComponent(descriptionScrollPane, GroupLayout.Alignment.LEADING,
																GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
														.addComponent(tablesScrollPane, GroupLayout.Alignment.LEADING,
																GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
														.addComponent(exclusiveUseLabel, GroupLayout.Alignment.LEADING,
																GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
														.addComponent(titleLabel, GroupLayout.Alignment.LEADING,
																GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
														.addGroup(
																GroupLayout.Alignment.LEADING,
																jPanel1Layout
																		.createSequentialGroup()
																		.addGroup(
																				jPanel1Layout
																						.createParallelGroup(GroupLayout.Alignment.TRAILING)
																						.addComponent(addressLabel)
																						.addComponent(tableLabel))
																		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																		.addGroup(
																				jPanel1Layout
																						.createParallelGroup(GroupLayout.Alignment.LEADING)
																						.addComponent(tableComboBox, 0,
																								302, Short.MAX_VALUE)
																						.addComponent(addressField,
																								GroupLayout.DEFAULT_SIZE, 302,
																								Short.MAX_VALUE))
																		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																		.addGroup(
																				jPanel1Layout
																						.createParallelGroup(GroupLayout.Alignment.TRAILING)
																						.addComponent(saveToButton)
																						.addComponent(addButton)))
														.addComponent(generateFilesButton)).addContainerGap())));
		// The stretchable gap before Gerar Arquivos takes up spare height, keeping the button and
		// description at the bottom.
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 436, Short.MAX_VALUE)
				.addGroup(
						jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
								jPanel1Layout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(titleLabel)
										.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(exclusiveUseLabel)
										.addGap(18, 18, 18)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(GroupLayout.Alignment.BASELINE)
														.addComponent(addressField, GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.addComponent(addressLabel).addComponent(saveToButton))
										.addGap(18, 18, 18)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(GroupLayout.Alignment.BASELINE)
														.addComponent(tableLabel)
														.addComponent(tableComboBox, GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.addComponent(addButton))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(tablesScrollPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.addComponent(generateFilesButton)
										.addGap(18, 18, 18)
										.addComponent(descriptionScrollPane, GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap())));

		// The initial-data panel is the first sub-tab inside Gerar Dados.
		dataTabs.addTab("Base Inicial", initialBasePanel);

		// The index order here decides which builder generateDbConfig calls.
		databaseComboBox.setModel(new DefaultComboBoxModel(new String[] { "Derby", "Sql Server" }));

		databaseLabel.setText("Base de Dados:");

		generateButton.setText("Gerar");
		// Builds and saves the database configuration for the chosen engine.
		generateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				generateDbConfig(evt);
			}
		});

		// The combo box prefers 375 pixels and sits beside the Gerar button below the label.
		GroupLayout jPanel2Layout = new GroupLayout(dbConfigPanel);
		dbConfigPanel.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						jPanel2Layout
								.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										jPanel2Layout
												.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addComponent(databaseLabel)
												.addGroup(
														GroupLayout.Alignment.TRAILING,
														jPanel2Layout
																.createSequentialGroup()
																.addComponent(databaseComboBox, 0, 375, Short.MAX_VALUE)
																.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(generateButton))).addContainerGap()));
		jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						jPanel2Layout
								.createSequentialGroup()
								.addContainerGap()
								.addComponent(databaseLabel)
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(
										jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
												.addComponent(databaseComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE).addComponent(generateButton))
								.addContainerGap(377, Short.MAX_VALUE)));

		// Second sub-tab; the two sub-tabs live in dataTabs, which sits inside the Gerar Dados
		// main tab.
		dataTabs.addTab("Configuraçao DB", dbConfigPanel);

		// dataTabs fills generateDataPanel between standard gaps.
		GroupLayout jPanel5Layout = new GroupLayout(generateDataPanel);
		generateDataPanel.setLayout(jPanel5Layout);
		jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				jPanel5Layout.createSequentialGroup().addContainerGap()
						.addComponent(dataTabs, GroupLayout.DEFAULT_SIZE, 465, Short.MAX_VALUE).addContainerGap()));
		jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				jPanel5Layout.createSequentialGroup().addContainerGap()
						.addComponent(dataTabs, GroupLayout.DEFAULT_SIZE, 464, Short.MAX_VALUE).addContainerGap()));

		mainTabs.addTab("Gerar Dados", generateDataPanel);

		// Written only through appendLog.
		logArea.setColumns(20);
		logArea.setRows(5);
		logScrollPane.setViewportView(logArea);

		GroupLayout jPanel6Layout = new GroupLayout(logPanel);
		logPanel.setLayout(jPanel6Layout);
		jPanel6Layout.setHorizontalGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				jPanel6Layout.createSequentialGroup().addContainerGap()
						.addComponent(logScrollPane, GroupLayout.DEFAULT_SIZE, 465, Short.MAX_VALUE).addContainerGap()));
		jPanel6Layout.setVerticalGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				jPanel6Layout.createSequentialGroup().addContainerGap()
						.addComponent(logScrollPane, GroupLayout.DEFAULT_SIZE, 464, Short.MAX_VALUE).addContainerGap()));

		mainTabs.addTab("Log do Sistema", logPanel);

		// mainTabs fills the content pane; pack below sizes the frame from these preferred sizes.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap().addComponent(mainTabs, GroupLayout.DEFAULT_SIZE, 490, Short.MAX_VALUE).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				GroupLayout.Alignment.TRAILING,
				layout.createSequentialGroup().addContainerGap().addComponent(mainTabs).addContainerGap()));

		// Sizes the frame to its preferred layout so the constructor can centre it afterwards.
		pack();
	}

	/**
	 * Runs on the event dispatch thread, so the window does not repaint while tables export.
	 * Success for all tables leads to one zip and one dialog; the first failing table stops the
	 * loop.
	 */
	private void generateFiles(ActionEvent evt) {
		// Reconnects on every click so edits to the URL, user or password fields take effect; this
		// call sits outside the try, so only export and zip failures reach the handlers below.
		connect(userField.getText(), new String(this.passwordField.getPassword()), urlField.getText());
		// Adds the trailing separator needed because zipFiles concatenates the file name directly
		// onto the path.
		String path = formatPath(addressField.getText());
		// Collects the files produced by each export for zipping and later deletion.
		List<File> arquivos = new ArrayList<File>();
		try {
			// With an empty selection the loop is skipped and zipFiles is still called with no
			// files.
			for (String s : selectedTables) {
				// Each table's data file is written under path; the returned File is what gets
				// zipped.
				arquivos.add(FileSerializer.exportEntities(s, path, entityManager));
				appendLog("Arquivo " + s + " gerado com sucesso!!");
			}
			// Runs only after every table exported; if one fails, files already written stay on
			// disk and no zip is made.
			zipFiles(arquivos, path);
			JOptionPane.showMessageDialog(this, "Arquivo gerado com sucesso!", "Sucesso...", JOptionPane.INFORMATION_MESSAGE);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, "Não foi possível criar o diretorio Dados. Verifique as permissões de acesso a esta pasta.", "Erro...",
					JOptionPane.ERROR_MESSAGE);
		} catch (Exception e) {
			e.printStackTrace();
			appendLog(e.getMessage());
			JOptionPane.showMessageDialog(this, "Não foi possível criar o arquivo com os dados. Verifique a exceção gerada no Log do Sistema.",
					"Erro...", JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Compresses the exported files into one archive in path, then removes the originals so only
	 * the zip remains.
	 */
	private void zipFiles(List<File> arquivos, String path) throws ZipException, IOException {
		ZipArchiver zip = new ZipArchiver();

		// path already ends with a separator from formatPath, so the archive lands inside the
		// chosen folder.
		zip.compress(new File(path + "ExportacaoDados.zip"), arquivos);

		// Reached only if compress returned normally; if it throws, the loose .dat files are kept.
		// The result of delete is not checked.
		for (File f : arquivos) {
			f.delete();
		}

	}

	/**
	 * Directory-only chooser; cancelling leaves addressField unchanged.
	 */
	private void chooseDestination(ActionEvent evt) {
		JFileChooser chooser = new JFileChooser();
		chooser.setApproveButtonText("Escolher");
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setDialogTitle("Selecione o destino onde o arquivo com os dados será salvo");
		chooser.setMultiSelectionEnabled(false);
		int result = chooser.showOpenDialog(this);
		if (result == JFileChooser.APPROVE_OPTION) {
			addressField.setText(chooser.getSelectedFile().getPath());
		}
	}

	private void addTable(ActionEvent evt) {
		// O primeiro item ("Todos") adiciona todas as tabelas da lista
		if (this.tableComboBox.getSelectedIndex() == 0) {
			for (int i = 1; i < this.tableComboBox.getItemCount(); i++) {
				selectedTables.add((String) this.tableComboBox.getItemAt(i));
			}
		} else {
			// Adding the same table again appends a second copy, so it would be exported twice.
			selectedTables.add((String) this.tableComboBox.getSelectedItem());
		}
		// setListData takes an array, so the list is refreshed from a fresh copy each time.
		tablesList.setListData(selectedTables.toArray());
	}

	/**
	 * Independent of the export connection: builds a ConfigDB for the chosen engine and serializes
	 * it into the JVM working directory.
	 */
	private void generateDbConfig(ActionEvent evt) {
		ConfigDB config;
		// Index 0 is "Derby"; "Sql Server" and any other index take the else branch.
		if (databaseComboBox.getSelectedIndex() == 0) {
			config = createDerbyConfig();
		} else {
			config = createSqlServerConfig();
		}

		try {
			// The directory is user.dir plus the platform separator, with "configDB" as the name;
			// the error message below refers to the result as configDB.dat.
			FileSerializer.saveObject(System.getProperty("user.dir") + System.getProperty("file.separator"), "configDB", config);
			JOptionPane.showMessageDialog(this, "Arquivo gerado com sucesso!", "Sucesso...", JOptionPane.INFORMATION_MESSAGE);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, "Não foi possível gravar o arquivo configDB.dat. Verifique as permissões de acesso a esta pasta.", "Erro...",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Opens the chooser at the current URL when one is typed; an empty field leaves the chooser's
	 * default start directory.
	 */
	private void chooseDerbyDirectory(ActionEvent evt) {
		JFileChooser chooser = new JFileChooser();
		chooser.setApproveButtonText("Escolher");
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Skips setCurrentDirectory on an empty field, so an empty path never becomes the
		// chooser's start point.
		if (!urlField.getText().equals("")) {
			chooser.setCurrentDirectory(new File(urlField.getText()));
		}
		chooser.setDialogTitle("Banco de dados local do Derby");
		chooser.setMultiSelectionEnabled(false);
		int result = chooser.showOpenDialog(this);
		if (result == JFileChooser.APPROVE_OPTION) {
			urlField.setText(chooser.getSelectedFile().getPath());
		}
	}

	/**
	 * Wired to tableComboBox; kept as an empty handler.
	 */
	private void onTableChanged(ActionEvent evt) {
		// Nenhuma ação ao trocar a tabela selecionada
	}

	/**
	 * Embedded configuration: a main database plus a per-unit database template, both using the
	 * Derby driver, a C3P0 pool and schema update on start.
	 */
	private ConfigDB createDerbyConfig() {
		ConfigDB config = new ConfigDB();
		config.setBancoEmbutido(true);
		config.setUsuario("usr_tce_sagres");
		config.setSenha("<db-password>");
		config.setNomeSGBD("Derby");

		Map<String, String> parametrosBasePrincipal = new HashMap<String, String>();
		parametrosBasePrincipal.put("hibernate.connection.driver_class", "org.apache.derby.jdbc.EmbeddedDriver");
		// The relative path Banco/Sagres resolves against Derby's system directory, and
		// create=true makes Derby create the database when it is missing.
		parametrosBasePrincipal.put("hibernate.connection.url", "jdbc:derby:Banco/Sagres;create=true;user=usr_tce_sagres;password=<db-password>");

		parametrosBasePrincipal.put("connection.provider_class", "org.hibernate.connection.C3P0ConnectionProvider");
		parametrosBasePrincipal.put("hibernate.dialect", "org.hibernate.dialect.DerbyDialect");

		// With "update", Hibernate adjusts the schema to the mapped entities on start without
		// dropping existing data.
		parametrosBasePrincipal.put("hibernate.hbm2ddl.auto", "update");
		// Pool values are the same in both maps of both configurations: at most 20 and at least 1
		// connection, 100 cached statements, a 5000-second timeout and an idle test every 3000
		// seconds.
		parametrosBasePrincipal.put("hibernate.c3p0.max_size", "20");
		parametrosBasePrincipal.put("hibernate.c3p0.min_size", "1");
		parametrosBasePrincipal.put("hibernate.c3p0.timeout", "5000");
		parametrosBasePrincipal.put("hibernate.c3p0.max_statements", "100");
		parametrosBasePrincipal.put("hibernate.c3p0.idle_test_period", "3000");
		config.setParametrosBancoPrincipal(parametrosBasePrincipal);

		Map<String, String> parametrosBaseUG = new HashMap<String, String>();
		// {codigoUG} appears twice and is stored as literal text; nothing in this class fills it
		// in.
		parametrosBaseUG.put("hibernate.connection.url", "jdbc:derby:{codigoUG}/Banco/{codigoUG};create=true;user=usr_tce_sagres;password=<db-password>");
		parametrosBaseUG.put("hibernate.connection.driver_class", "org.apache.derby.jdbc.EmbeddedDriver");
		parametrosBaseUG.put("connection.provider_class", "org.hibernate.connection.C3P0ConnectionProvider");
		parametrosBaseUG.put("hibernate.dialect", "org.hibernate.dialect.DerbyDialect");

		parametrosBaseUG.put("hibernate.hbm2ddl.auto", "update");
		parametrosBaseUG.put("hibernate.c3p0.max_size", "20");
		parametrosBaseUG.put("hibernate.c3p0.min_size", "1");
		parametrosBaseUG.put("hibernate.c3p0.timeout", "5000");
		parametrosBaseUG.put("hibernate.c3p0.max_statements", "100");
		parametrosBaseUG.put("hibernate.c3p0.idle_test_period", "3000");
		config.setParametrosBancoUG(parametrosBaseUG);

		// Both builders store the same zip password as a char array.
		config.setSenhaArquivoZip("<zip-password>".toCharArray());

		return config;
	}

	/**
	 * Server configuration with the SQL Server driver and dialect; credentials go in as Hibernate
	 * properties instead of inside the URL as in the Derby map.
	 */
	private ConfigDB createSqlServerConfig() {
		ConfigDB config = new ConfigDB();
		config.setBancoEmbutido(false);

		config.setUsuario("usr_tce_sagres");
		config.setSenha("<db-password>");
		config.setNomeSGBD("MsSqlServer");

		Map<String, String> parametrosBasePrincipal = new HashMap<String, String>();

		// {ip} and {port} stay literal, and the database name ends with MainFrame.versao; a
		// version value of 3 would give Sagres_Folha3.
		parametrosBasePrincipal.put("hibernate.connection.url", "jdbc:sqlserver://{ip}:{port};databaseName=Sagres_Folha" + MainFrame.versao);
		parametrosBasePrincipal.put("hibernate.connection.driver_class", "com.microsoft.sqlserver.jdbc.SQLServerDriver");
		parametrosBasePrincipal.put("hibernate.connection.username", "usr_tce_sagres");
		parametrosBasePrincipal.put("hibernate.connection.password", "<db-password>");

		parametrosBasePrincipal.put("connection.provider_class", "org.hibernate.connection.C3P0ConnectionProvider");
		parametrosBasePrincipal.put("hibernate.dialect", "org.hibernate.dialect.SQLServerDialect");

		parametrosBasePrincipal.put("hibernate.hbm2ddl.auto", "update");
		parametrosBasePrincipal.put("hibernate.c3p0.max_size", "20");
		parametrosBasePrincipal.put("hibernate.c3p0.min_size", "1");
		parametrosBasePrincipal.put("hibernate.c3p0.timeout", "5000");
		parametrosBasePrincipal.put("hibernate.c3p0.max_statements", "100");
		parametrosBasePrincipal.put("hibernate.c3p0.idle_test_period", "3000");
		config.setParametrosBancoPrincipal(parametrosBasePrincipal);

		Map<String, String> parametrosBaseUG = new HashMap<String, String>();
		// Per-unit database name appends "_{codigoUG}" after the version, so a version of 3 gives
		// Sagres_Folha3_{codigoUG}.
		parametrosBaseUG.put("hibernate.connection.url", "jdbc:sqlserver://{ip}:{port};databaseName=Sagres_Folha" + MainFrame.versao + "_{codigoUG}");
		parametrosBaseUG.put("hibernate.connection.driver_class", "com.microsoft.sqlserver.jdbc.SQLServerDriver");
		parametrosBaseUG.put("hibernate.connection.username", "usr_tce_sagres");
		parametrosBaseUG.put("hibernate.connection.password", "<db-password>");
		parametrosBaseUG.put("connection.provider_class", "org.hibernate.connection.C3P0ConnectionProvider");

		parametrosBaseUG.put("hibernate.dialect", "org.hibernate.dialect.SQLServerDialect");

		parametrosBaseUG.put("hibernate.hbm2ddl.auto", "update");
		parametrosBaseUG.put("hibernate.c3p0.max_size", "20");
		parametrosBaseUG.put("hibernate.c3p0.min_size", "1");
		parametrosBaseUG.put("hibernate.c3p0.timeout", "5000");
		parametrosBaseUG.put("hibernate.c3p0.max_statements", "100");
		parametrosBaseUG.put("hibernate.c3p0.idle_test_period", "3000");
		config.setParametrosBancoUG(parametrosBaseUG);

		config.setSenhaArquivoZip("<zip-password>".toCharArray());

		return config;
	}

	/**
	 * The frame is created inside invokeLater so every Swing call runs on the event dispatch
	 * thread.
	 */
	public static void main(String args[]) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				new GeradorDados().setVisible(true);
			}
		});
	}

	/**
	 * Returns the directory with a trailing separator; a null input returns null.
	 */
	private String formatPath(String caminho) {
		if (caminho == null) {
			return null;
		}

		// Chooses the branch by the os.name property containing "WINDOWS", ignoring case.
		if (System.getProperty("os.name").toUpperCase().contains("WINDOWS")) {
			// Every backslash is doubled and a doubled separator appended: C:\dados becomes
			// C:\\dados\\ as actual characters.
			caminho = caminho.replace("\\", "\\\\") + "\\\\";
		} else {
			// Other systems just get a slash: /home/dados becomes /home/dados/.
			caminho = caminho + "/";
		}
		return caminho;
	}

	/**
	 * Replaces the whole text each time, putting a blank line before every message, the first one
	 * included.
	 */
	private void appendLog(String mensagem) {
		logArea.setText(logArea.getText() + "\n\n" + mensagem);
	}

	/**
	 * Builds the Derby connection properties, applies defaults for blank credentials, and swaps in
	 * a new factory and EntityManager for "SagresPU".
	 */
	private void connect(String usuario, String senha, String url) {
		Map<String, String> property = new HashMap<String, String>();
		// Only the exact empty string falls back; a value of spaces is used as typed.
		if (usuario.equals("")) {
			usuario = "usr_tce_sagres";
		}
		if (senha.equals("")) {
			senha = "<db-password>";
		}
		property.put("hibernate.connection.username", usuario);
		property.put("hibernate.connection.password", senha);
		property.put("hibernate.connection.driver_class", "org.apache.derby.jdbc.EmbeddedDriver");
		// The URL field is appended as is, so a directory D becomes jdbc:derby:D and Derby opens
		// the database at that location.
		property.put("hibernate.connection.url", "jdbc:derby:" + url);
		// The previous factory is closed before being replaced, so a second click does not keep
		// two factories open.
		if (entityManagerFactory != null) {
			entityManagerFactory.close();
		}
		// These properties are passed along with the persistence unit's own settings when the
		// factory is created.
		entityManagerFactory = Persistence.createEntityManagerFactory("SagresPU", property);
		entityManager = entityManagerFactory.createEntityManager();
	}
}
