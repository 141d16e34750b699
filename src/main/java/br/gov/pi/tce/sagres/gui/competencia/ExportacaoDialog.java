/*
 * Runs the end-of-period export of Sagres data as a Swing panel in two steps. First, Gerar
 * Informações validates the records and, when none are inconsistent, writes export files. Second,
 * Concluir Exportação records one Cvd row per exported class and moves the reference month
 * forward. Generation runs inside ValidacaoWorker off the event thread and hands each screen
 * change back through invokeAndWait. Conclusion runs on the event thread and uses ExportacaoWorker
 * only as a source of progress values for propertyChange, which drives the shared progress bar.
 * The dao's entity manager keeps one transaction open while the panel is alive: it is begun in the
 * constructor and begun again after every commit or rollback.
 */
package br.gov.pi.tce.sagres.gui.competencia;

import br.gov.pi.tce.sagres.dao.ClasseImportacaoDao;
import br.gov.pi.tce.sagres.entity.ClasseExportacao;
import br.gov.pi.tce.sagres.entity.Cvd;
import br.gov.pi.tce.sagres.gui.LoginFrame;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseReportPanel;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utils.ExibeRelThread;
import br.gov.pi.tce.sagres.utils.MergedCellRenderer;
import br.gov.pi.tce.sagres.utils.objdatasource.ColecaoDataSource;
import br.gov.pi.tce.sagres.utilssagres.RelatorioExportacao;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;
import br.gov.pi.tce.sagres.validation.Exportador;
import br.gov.pi.tce.sagres.validation.RecordValidator;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * The static instancia points at the current panel; it is set on construction and cleared when the
 * window is closed or Fechar is confirmed.
 */
public class ExportacaoDialog extends BaseReportPanel implements
		PropertyChangeListener {
	/**
	 * Shared by the table query, the validator, the Cvd inserts and the reference-month update, so
	 * its single open transaction holds the conclusion's changes until they are committed or
	 * rolled back.
	 */
	ClasseImportacaoDao dao = new ClasseImportacaoDao();
	private Logger logger = Logger.getLogger(ExportacaoDialog.class);
	private ErrorReporter errorReporter = new ErrorReporter(MainFrame.unidadeGestora.getDescricao());
	public static ExportacaoDialog instancia = null;
	/**
	 * Report names from the last successful export; Imprimir prints them when validation found no
	 * inconsistencies.
	 */
	private List<String> nomesRelatorios;
	/**
	 * Messages from the last validation, written on the worker thread; a non-empty list keeps
	 * Concluir disabled and makes Imprimir print the inconsistency report.
	 */
	List<String> inconsistencias;
	/**
	 * Null until a generation reaches executarExportacao; concluirExportacao refuses to proceed
	 * while it is null.
	 */
	private Exportador exportador;
	private MainFrame principal;
	/**
	 * When non-null, propertyChange reads progress from the validation worker; concluirExportacao
	 * sets it to null so the export worker's progress is read instead.
	 */
	private ValidacaoWorker validacaoWorker;
	private ExportacaoWorker exportacaoWorker;
	private JButton botaoConcluir;
	private JButton botaoGerar;
	private JButton botaoCvd;
	private JButton botaoFechar;
	private JButton botaoImprimir;
	private JList listaInconsistencias;
	private JPanel painelExportacao;
	private JPanel painelSumario;
	private JProgressBar barraProgresso;
	private JScrollPane scrollLista;
	private JTabbedPane abas;
	/**
	 * Observable list bound read-write to the table; it starts with the classes flagged for export
	 * and is replaced by the exporter's classes after generation.
	 */
	private List<ClasseExportacao> classes;
	private JScrollPane scrollTabela;
	private JTable tabela;
	private Query consulta;
	private BindingGroup grupoBinding;

	/**
	 * The interface is built first because configurarColunas needs the five columns created by the
	 * table binding. Outside a GUI designer a transaction is opened at once, so the persists and
	 * merge in concluirExportacao always have one to join.
	 */
	public ExportacaoDialog( JDialog dialog,MainFrame principal) {
		super(MainFrame.unidadeGestora.getMesReferencia().shortValue(), 
				MainFrame.unidadeGestora.getAnoReferencia().shortValue());
		construirInterface();
		if ( !Beans.isDesignTime() ) {
			dao.getEntityManager().getTransaction().begin();
		}
		instancia = this;
		super.bindDialog(dialog, dao);
		this.principal = principal;
		configurarColunas();
		inicializar();
		ignoreClosing();
	}

	/**
	 * Builds the widgets, layouts and the table binding; at design time the query is skipped and
	 * the table is bound to an empty list.
	 */
	private void construirInterface() {
		grupoBinding = new BindingGroup();
		// Lists only classes whose indicadorExportacao is 'S', sorted by name.
		consulta = Beans.isDesignTime() ? null : dao.getEntityManager().createQuery(
				"SELECT g FROM ClasseExportacao g where indicadorExportacao = 'S' order by nomeClasse");
		// The observable wrapper lets the later clear and addAll calls refresh the table through
		// the binding.
		classes = Beans.isDesignTime() ? Collections.emptyList()
				: ObservableCollections.observableList(consulta
						.getResultList());
		botaoImprimir = new JButton();
		botaoConcluir = new JButton();
		botaoFechar = new JButton();
		abas = new JTabbedPane();
		painelExportacao = new JPanel();
		scrollLista = new JScrollPane();
		listaInconsistencias = new JList<>();
		painelSumario = new JPanel();
		scrollTabela = new JScrollPane();
		tabela = new JTable();
		botaoGerar = new JButton();
		botaoCvd = new JButton();
		barraProgresso = new JProgressBar();
		FormListener formListener = new FormListener();
		botaoImprimir.setIcon(new ImageIcon(getClass().getResource(
				"/img/imprimir.png")));
		botaoImprimir.setMnemonic(KeyEvent.VK_F12);
		botaoImprimir.setText("Imprimir");
		// Imprimir, Concluir and CVD start disabled and are enabled by later steps: finished
		// validation enables Imprimir, a clean validation enables Concluir, and a successful
		// conclusion enables CVD.
		botaoImprimir.setEnabled(false);
		botaoImprimir.addActionListener(formListener);
		botaoConcluir.setIcon(new ImageIcon(getClass().getResource(
				"/img/atualizar.png")));
		botaoConcluir.setMnemonic(KeyEvent.VK_F5);
		botaoConcluir.setText("Concluir Exportação");
		botaoConcluir.setEnabled(false);
		botaoConcluir.addActionListener(formListener);
		botaoFechar.setIcon(new ImageIcon(
				getClass().getResource("/img/sair.png")));
		botaoFechar.setMnemonic(KeyEvent.VK_F4);
		botaoFechar.setText("<html>Fechar - <u>F4</u></html>");
		botaoFechar.addActionListener(formListener);
		scrollLista.setViewportView(listaInconsistencias);
		GroupLayout painelExportacaoLayout = new GroupLayout(painelExportacao);
		painelExportacao.setLayout(painelExportacaoLayout);
		painelExportacaoLayout
				.setHorizontalGroup(painelExportacaoLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								painelExportacaoLayout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(scrollLista, GroupLayout.DEFAULT_SIZE, 828,
												Short.MAX_VALUE).addContainerGap()));
		painelExportacaoLayout
				.setVerticalGroup(painelExportacaoLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								painelExportacaoLayout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(scrollLista, GroupLayout.DEFAULT_SIZE, 331,
												Short.MAX_VALUE).addContainerGap()));
		abas.addTab("Exportação de Dados", new ImageIcon(getClass().getResource(
				"/img/lancamentos.png")), painelExportacao);
		tabela.setAutoCreateRowSorter(true);
		tabela.getTableHeader().setReorderingAllowed(false);
		// Column order here fixes the indices used by configurarColunas: 0 Nome, 1 Situacao, 2
		// Registros Lidos, 3 Valor, 4 Informações; only Nome and Informações are marked read-only.
		JTableBinding jTableBinding = SwingBindings.createJTableBinding(
				AutoBinding.UpdateStrategy.READ_WRITE, classes, tabela);
		JTableBinding.ColumnBinding columnBinding = jTableBinding
				.addColumnBinding(ELProperty.create("${nomeClasse}"));
		columnBinding.setColumnName("Nome");
		columnBinding.setColumnClass(String.class);
		columnBinding.setEditable(false);
		columnBinding = jTableBinding.addColumnBinding(ELProperty
				.create("${situacao}"));
		columnBinding.setColumnName("Situacao");
		columnBinding.setColumnClass(String.class);
		columnBinding = jTableBinding.addColumnBinding(ELProperty
				.create("${registrosLidos}"));
		columnBinding.setColumnName("Registros Lidos");
		columnBinding.setColumnClass(Integer.class);
		columnBinding = jTableBinding.addColumnBinding(ELProperty
				.create("${valor}"));
		columnBinding.setColumnName("Valor");
		columnBinding.setColumnClass(String.class);
		columnBinding = jTableBinding.addColumnBinding(ELProperty
				.create("${informacoes}"));
		columnBinding.setColumnName("Informações");
		columnBinding.setColumnClass(String.class);
		columnBinding.setEditable(false);
		grupoBinding.addBinding(jTableBinding);
		jTableBinding.bind();
		tabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		scrollTabela.setViewportView(tabela);
		GroupLayout painelSumarioLayout = new GroupLayout(painelSumario);
		painelSumario.setLayout(painelSumarioLayout);
		painelSumarioLayout
				.setHorizontalGroup(painelSumarioLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								painelSumarioLayout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(scrollTabela, GroupLayout.DEFAULT_SIZE, 828,
												Short.MAX_VALUE).addContainerGap()));
		painelSumarioLayout
				.setVerticalGroup(painelSumarioLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								painelSumarioLayout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(scrollTabela, GroupLayout.PREFERRED_SIZE, 335, GroupLayout.PREFERRED_SIZE)
										.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		abas.addTab("Sumário", new ImageIcon(getClass().getResource(
				"/img/graficos.png")), painelSumario);
		botaoGerar.setIcon(new ImageIcon(getClass().getResource(
				"/img/graficos.png")));
		botaoGerar.setText("Gerar Informações");
		botaoGerar.addActionListener(formListener);
		botaoCvd.setIcon(new ImageIcon(getClass().getResource(
				"/img/imprimir.png")));
		botaoCvd.setText("CVD");
		botaoCvd.setEnabled(false);
		botaoCvd.addActionListener(formListener);
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(
												GroupLayout.Alignment.LEADING)
												.addComponent(barraProgresso,
														GroupLayout.DEFAULT_SIZE, 857,
														Short.MAX_VALUE)
												.addComponent(abas, GroupLayout.DEFAULT_SIZE, 857,
														Short.MAX_VALUE)
												.addGroup(
														layout.createSequentialGroup()
																.addComponent(
																		botaoGerar)
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(
																		botaoConcluir)
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(
																		botaoImprimir)
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(
																		botaoCvd,
																		GroupLayout.DEFAULT_SIZE, 105,
																		Short.MAX_VALUE)
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(
																		botaoFechar,
																		GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
																		GroupLayout.PREFERRED_SIZE)))
								.addContainerGap()));
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {
				botaoConcluir, botaoImprimir });
		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(abas, GroupLayout.PREFERRED_SIZE, 388, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(barraProgresso, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED,
										GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addGroup(
										layout.createParallelGroup(
												GroupLayout.Alignment.BASELINE)
												.addComponent(botaoGerar)
												.addComponent(botaoConcluir)
												.addComponent(botaoImprimir)
												.addComponent(botaoFechar, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(botaoCvd))
								.addContainerGap()));
		grupoBinding.bind();
	}

	/**
	 * Sends each button's action to its handler by comparing the event source with each button
	 * field.
	 */
	private class FormListener implements ActionListener {
		FormListener() {
		}

		public void actionPerformed(ActionEvent evt) {
			if ( evt.getSource() == ExportacaoDialog.this.botaoImprimir ) {
				ExportacaoDialog.this.imprimirProcessamento(evt);
			} else if ( evt.getSource() == ExportacaoDialog.this.botaoConcluir ) {
				ExportacaoDialog.this.concluirExportacao(evt);
			} else if ( evt.getSource() == ExportacaoDialog.this.botaoFechar ) {
				ExportacaoDialog.this.fechar(evt);
			} else if ( evt.getSource() == ExportacaoDialog.this.botaoGerar ) {
				ExportacaoDialog.this.gerarInformacoes(evt);
			} else if ( evt.getSource() == ExportacaoDialog.this.botaoCvd ) {
				ExportacaoDialog.this.imprimirCvd(evt);
			}
		}
	}

	/**
	 * Runs on the event thread. It starts a worker only so progress values reach propertyChange,
	 * checks that a generation happened and asks for confirmation. If every class is OK, it
	 * commits the Cvd rows together with the advanced reference month.
	 */
	private void concluirExportacao(ActionEvent evt) {
		exportacaoWorker = new ExportacaoWorker();
		// Progress starts at 0. Each cancel path sets it to 1, which propertyChange shows as a
		// full determinate bar, and success sets it to 100.
		exportacaoWorker.atualizarProgresso(0);
		botaoFechar.setEnabled(false);
		barraProgresso.setString("Aguarde! Concluindo Exportação...");
		// Clearing the validation worker makes propertyChange read this worker's progress and show
		// the export messages.
		validacaoWorker = null;
		exportacaoWorker.addPropertyChangeListener(this);
		exportacaoWorker.execute();
		// No generation has created an exporter yet, so there is nothing to conclude.
		if (exportador == null) {
			barraProgresso.setString("Conclusão de exportação Cancelada.");
			botaoFechar.setEnabled(true);
			exportacaoWorker.atualizarProgresso(1);
			return;
		}
		int resposta = UtilsSagres.perguntar(
				this,
				"Este processo irá encerrar a competência atual.\nDeseja realmente concluir a exportação?",
				"Confirma?");
		if (resposta != JOptionPane.YES_OPTION) {
			barraProgresso.setString("Conclusão de exportação Cancelada.");
			botaoFechar.setEnabled(true);
			exportacaoWorker.atualizarProgresso(1);
			// After a refusal Concluir stays available for another attempt.
			botaoConcluir.setEnabled(true);
			return;
		}
		// Each class with situacao OK gets one Cvd row; the first class in any other state stops
		// the whole conclusion.
		for (ClasseExportacao c : exportador.getClasses()) {
			if (c.getSituacao().equals("OK")) {
				Cvd cvd = new Cvd();
				cvd.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
				cvd.setDescricaoTabela(c.getNomeClasse());
				cvd.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
				cvd.setStatusExportacao(c.getSituacao());
				cvd.setStatusInformes(c.getInformacoes());
				cvd.setValorTotal(c.getValor());
				cvd.setNumeroRegistros(c.getRegistrosLidos());
				// The row joins the open transaction and becomes permanent only with the commit
				// below.
				dao.getEntityManager().persist(cvd);
			} else {
				JOptionPane.showMessageDialog(this,
						"Atenção! Nem todos os dados foram gerados com sucesso. ", "Dados incorretos...",
						JOptionPane.ERROR_MESSAGE);
				// Rolling back discards the Cvd rows persisted earlier in this loop. A new
				// transaction is begun at once so the panel keeps its one open transaction.
				dao.getEntityManager().getTransaction().rollback();
				dao.getEntityManager().getTransaction().begin();
				barraProgresso.setString("Conclusão de exportação Cancelada.");
				botaoFechar.setEnabled(true);
				exportacaoWorker.atualizarProgresso(1);
				return;
			}
		} 
		// merge returns the managed copy, which replaces the static reference, so the month change
		// is tracked by this entity manager and saved by the commit. Only the month is increased:
		// month 3 becomes 4 and the year is left as it was.
		MainFrame.unidadeGestora = dao.getEntityManager().merge(MainFrame.unidadeGestora);
		MainFrame.unidadeGestora.setMesReferencia((short) (MainFrame.unidadeGestora
				.getMesReferencia() + 1));
		// A single commit saves the Cvd rows and the new month together; the following begin
		// reopens a transaction for later work.
		dao.getEntityManager().getTransaction().commit();
		dao.getEntityManager().getTransaction().begin();
		// Shows the new period as month/year, so after month 3 closes the field shows 4 followed
		// by the same year.
		principal.getCampoCompetencia().setText(
				MainFrame.unidadeGestora.getMesReferencia() + "/"
						+ MainFrame.unidadeGestora.getAnoReferencia());
		JOptionPane.showMessageDialog(this, "Exportação concluída com sucesso!",
				"Sucesso", JOptionPane.INFORMATION_MESSAGE);
		barraProgresso.setString("Exportação Concluída.");
		botaoFechar.setEnabled(true);
		exportacaoWorker.atualizarProgresso(100);
		// Concluir stays disabled until a clean generation enables it again. CVD, which prints the
		// month just closed, becomes available.
		botaoConcluir.setEnabled(false);
		botaoCvd.setEnabled(true);
	}
	/**
	 * Acts only when the base class's confirmCancel returns true. It then clears instancia and
	 * disposes whichever parent window, frame or dialog, holds the panel.
	 */
	private void fechar(ActionEvent evt) {
		if (super.confirmCancel() == true) {
			this.instancia = null;
			if (super.getParentFrame() != null) {
				super.getParentFrame().dispose();
			} else if (super.getParentDialog() != null) {
				super.getParentDialog().dispose();
			}
		}
	}
	/**
	 * Does no background work, since executar returns null at once. concluirExportacao uses it to
	 * publish progress values to propertyChange through the public atualizarProgresso.
	 */
	class ExportacaoWorker extends SwingWorker {
		protected Void executar() throws Exception {
			return null;
		}

		/**
		 * SwingWorker accepts only 0 to 100 here, fires only when the value changes, and notifies
		 * listeners on the event thread, merging rapid changes.
		 */
		public void atualizarProgresso(int progresso) {
			setProgress(progresso);
		}

		protected Object doInBackground() throws Exception {
			return executar();
		}
	}

	/**
	 * Runs validation and, when it passes, the export on a background thread. Every widget change
	 * goes to the event thread through invokeAndWait, which blocks this thread until the change is
	 * done.
	 */
	class ValidacaoWorker extends SwingWorker {
		protected Void validar() throws Exception {
			SwingUtilities.invokeAndWait(() -> {
				botaoGerar.setEnabled(false);
				setProgress(0);
				botaoFechar.setEnabled(false);
				barraProgresso.setString("Aguarde! Gerando Informações...");
			});
			RecordValidator validador = new RecordValidator(
					dao.getEntityManager(),
					MainFrame.unidadeGestora);
			// The validator reads through the panel's shared entity manager. Its result is kept in
			// the field that Imprimir reads later.
			inconsistencias = validador.validate();
			SwingUtilities.invokeAndWait(() -> listaInconsistencias.setListData(inconsistencias.toArray()));
			// Any inconsistency blocks the export and keeps Concluir disabled. With none, Concluir
			// is enabled before the export runs, and executarExportacao disables it again if the
			// export fails.
			if (inconsistencias.size() > 0) {
				SwingUtilities.invokeAndWait(() -> {
					botaoConcluir.setEnabled(false);
					JOptionPane
							.showMessageDialog(
									instancia,
									"Atenção! Foram identificadas inconsistências nas informações prestadas ao Sagres.\nAntes de efetuar a exportação, corrija estas inconsistencias.",
									"Inconsistencias...", JOptionPane.ERROR_MESSAGE);
				});
			} else {
				SwingUtilities.invokeAndWait(() -> botaoConcluir.setEnabled(true));
				executarExportacao();
			}
			// Runs after both branches, so Fechar and Imprimir become available even when
			// inconsistencies were found. Progress 100 makes propertyChange show the finished
			// message.
			SwingUtilities.invokeAndWait(() -> {
				barraProgresso.setString("Informações geradas.");
				botaoFechar.setEnabled(true);
				setProgress(100);
				botaoImprimir.setEnabled(true);
			});
			return null;
		}

		protected Object doInBackground() throws Exception {
			return validar();
		}
	}

	/**
	 * Each click creates a new worker, because a SwingWorker can execute only once.
	 */
	private void gerarInformacoes(ActionEvent evt) {
		validacaoWorker = new ValidacaoWorker();
		validacaoWorker.addPropertyChangeListener(this);
		validacaoWorker.execute();
	}

	/**
	 * Prints the inconsistency report when the last validation found any. Otherwise it prints the
	 * export's report list, which prints nothing before a successful export.
	 */
	private void imprimirProcessamento(ActionEvent evt) {
		if ((inconsistencias == null) || (inconsistencias.size() <= 0)) {
			exibirRelatorioExportacao();
		}
		else exibirRelatorioInconsistencias();
	}

	/**
	 * The receipt covers the month just closed, which is the current month minus one. Month 1 is
	 * refused because that would ask for month 0.
	 */
	private void imprimirCvd(ActionEvent evt) {
		if (MainFrame.unidadeGestora.getMesReferencia() == 1) {
			JOptionPane
					.showMessageDialog(
							this,
							"Atenção! O Comprovante de Validação de Dados só poderá ser emitido após o fechamento da primeira competencia.",
							"Impressão CVD", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Builds the SQL by joining the numeric year and month into the text. With current month 4
		// it selects the Cvd rows stored for month 3, which concluirExportacao wrote when it moved
		// the month from 3 to 4.
		String consulta = "SELECT * from tce.Cvd where dt_AnoReferencia = "
				+ MainFrame.unidadeGestora.getAnoReferencia() + " and dt_MesReferencia = "
				+ (MainFrame.unidadeGestora.getMesReferencia() - 1);
		ExibeRelThread exibeRel = new ExibeRelThread("relCvd");
		exibeRel.setBarraProgresso(barraProgresso);
		exibeRel.exibirRelatorioConsulta(consulta,
				"reports/relCvd", null, MainFrame.servidorBanco, MainFrame.nomeBanco,
				LoginFrame.configDB.getUsuario(), LoginFrame.configDB.getSenha(), true);
	}

	/**
	 * Returns quietly when no export has produced report names. Otherwise each name becomes one
	 * row of a collection data source, which feeds the relProcessamentoExp template along with the
	 * unit description and month/year.
	 */
	private void exibirRelatorioExportacao() {
		if ((nomesRelatorios == null) || (nomesRelatorios.size() == 0))
			return;
		try {
			Collection<RelatorioExportacao> relatorioExportacao = new ArrayList<RelatorioExportacao>();
			for (String s : nomesRelatorios) {
				relatorioExportacao.add(new RelatorioExportacao(s));
			}
			ColecaoDataSource colecaoDataSource = new ColecaoDataSource(
					relatorioExportacao);
			
			Map<Object, Object> parametros = new HashMap<Object, Object>();
			parametros.put("UGESTORA", MainFrame.unidadeGestora.getDescricao());
			parametros.put("COMPETENCIA", MainFrame.unidadeGestora.getMesReferencia()
					+ "/" + MainFrame.unidadeGestora.getAnoReferencia());
			
			ExibeRelThread exibeRel = new ExibeRelThread("");
			exibeRel.setBarraProgresso(barraProgresso);
			exibeRel.exibirRelatorioColecao(colecaoDataSource,
					"reports/relProcessamentoExp", parametros, true);
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Não foi possível exibir o relatório.\n" + e.getMessage(),
					"Erro...", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Uses the same template and parameters as the export report, but its rows are the validation
	 * messages; an empty or null list prints nothing.
	 */
	private void exibirRelatorioInconsistencias() {
		if ((inconsistencias == null) || (inconsistencias.size() == 0))
			return;
		try {
			Collection<RelatorioExportacao> relatorioExportacao = new ArrayList<RelatorioExportacao>();
			for (String s : inconsistencias) {
				relatorioExportacao.add(new RelatorioExportacao(s));
			}
			ColecaoDataSource colecaoDataSource = new ColecaoDataSource(relatorioExportacao);
			Map<Object, Object> parametros = new HashMap<Object, Object>();
			parametros.put("UGESTORA", MainFrame.unidadeGestora.getDescricao());
			parametros.put("COMPETENCIA", MainFrame.unidadeGestora.getMesReferencia()
					+ "/" + MainFrame.unidadeGestora.getAnoReferencia());
			
			ExibeRelThread exibeRel = new ExibeRelThread("relProcessamentoExp");
			exibeRel.setBarraProgresso(barraProgresso);
			exibeRel.exibirRelatorioColecao(colecaoDataSource,
					"reports/relProcessamentoExp", parametros, true);
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Não foi possível exibir o relatório.\n" + e.getMessage(),
					"Erro...", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Must run after the table binding has created the columns, because the width indices follow
	 * the binding order. The merged renderer is set on every model column.
	 */
	private void configurarColunas() {
		tabela.getColumnModel().getColumn(0).setPreferredWidth(170);
		tabela.getColumnModel().getColumn(1).setPreferredWidth(80);
		tabela.getColumnModel().getColumn(2).setPreferredWidth(80);
		tabela.getColumnModel().getColumn(3).setPreferredWidth(80);
		tabela.getColumnModel().getColumn(4).setPreferredWidth(100);

		// Aplicando regra do MergedCellRenderer 
		MergedCellRenderer mesclar = new MergedCellRenderer();
		for ( int i = 0; i < tabela.getModel().getColumnCount(); i++ ) {
			tabela.getColumnModel().getColumn(i).setCellRenderer(mesclar);
		}
	}

	/**
	 * Called for every property event of either worker, including state changes, and reads the
	 * active worker's current progress rather than the event's value. Progress 0 shows an
	 * indeterminate bar with a waiting message. Any value above 1 shows that value with a finished
	 * message. Exactly 1 marks a cancelled conclusion and fills the bar without changing its text.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		int progress = 0;
		// validacaoWorker is null only at start or after concluirExportacao has set
		// exportacaoWorker, so the else branch always has a worker to read.
		if (validacaoWorker != null) {
			progress = validacaoWorker.getProgress();
		}else {
			progress = exportacaoWorker.getProgress();
		}
		if (progress == 0) {
			if (validacaoWorker != null) {
				barraProgresso.setString("Aguarde! Gerando Informações...");
			}else {
				barraProgresso.setString("Aguarde! Exportando Informações...");
			}
			barraProgresso.setStringPainted(true);
			barraProgresso.setIndeterminate(true);
		} else if (progress > 1) {
			barraProgresso.setIndeterminate(false);
			if (validacaoWorker != null) {
				barraProgresso.setString("Concluído! Caso não tenha erros, click em Concluir Exportação");
			}else {
				barraProgresso.setString("Exportações concluídas!");
			}
			barraProgresso.setValue(progress);
		} else {
			barraProgresso.setIndeterminate(false);
			barraProgresso.setValue(100);
		}
	}

	/**
	 * Adds a close listener to the parent window, so closing it with the window control also
	 * clears instancia, as Fechar does.
	 */
	@Override
	public void ignoreClosing() {
		if (super.getParentFrame() != null) {
			super.getParentFrame().addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent evt) {
					ExportacaoDialog.instancia = null;
				}
			});
		} else if (super.getParentDialog() != null) {
			super.getParentDialog().addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent evt) {
					ExportacaoDialog.instancia = null;
				}
			});
		}
	}

	public void inicializar() {
	}

	/**
	 * Returns the parent dialog recorded by the base class.
	 */
	public JDialog getFrame() {
		return super.getParentDialog();
	}

	/**
	 * Called only from the validation worker's background thread after a clean validation. The
	 * exporter gets its own entity manager from the main factory, separate from the panel's open
	 * transaction. It writes under the relative path made of the unit code, the separator and
	 * Exportar.
	 */
	private void executarExportacao() throws Exception {
			try {
				exportador = new Exportador(MainFrame.emfPrincipal.createEntityManager(),
						new File(MainFrame.unidadeGestora.getCodigoUG() +
								MainFrame.separadorArquivo + "Exportar"), MainFrame.unidadeGestora);
				System.out.println("\n inicio exportacao: " + new Date());
				// The exporter receives the shared progress bar, and exportar runs on this
				// background thread.
				exportador.setProgressBar(barraProgresso);
				exportador.exportar();
				// Results are applied on the event thread because classes is bound to the table.
				// clear then addAll replaces the table rows with the exporter's classes, and the
				// list switches from inconsistencies to report names.
				SwingUtilities.invokeAndWait(() -> {
					listaInconsistencias.setListData(exportador.getNomesRelatorios().toArray());
				
					nomesRelatorios = exportador.getNomesRelatorios();
					classes.clear();
					classes.addAll(exportador.getClasses());
					JOptionPane.showMessageDialog(this,
							"Dados gerados com sucesso. Para concluir, clique em 'Concluir Exportação'.",
							"Sucesso...", JOptionPane.INFORMATION_MESSAGE);
				});
			} catch (Exception ex) {
				ex.printStackTrace();
				this.logger.error(ExportacaoDialog.class.getName(), ex);
				SwingUtilities.invokeAndWait(() -> {
					botaoConcluir.setEnabled(false);
					JOptionPane.showMessageDialog(this, "Atenção! Não foi possível gerar os dados.\n" + ex.getMessage(),
							"Erro ao gerar dados...", JOptionPane.ERROR_MESSAGE);
				});
			}
	}
}
