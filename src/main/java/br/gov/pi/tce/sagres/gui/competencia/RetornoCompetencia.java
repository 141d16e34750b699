/*
 * A Swing panel that does one of two things for the current competence, whose month and year are
 * held in MainFrame.unidadeGestora: it deletes the data imported for it, or it rolls it back to an
 * earlier month authorized by a key file. The user picks an option in the combo box, chooses a
 * .dat key file through buscarChave when rolling back, and presses Executar. Executar sends
 * control to excluirImportacoes or retornoDeCompetencia. Both paths run bulk JPQL deletes through
 * the entity manager of one ClasseImportacaoDao. The constructor begins that entity manager's
 * transaction, and each commit or rollback in this panel is followed by a new begin, so the next
 * operation finds one active. The static instance field points at the open panel until it is
 * closed.
 */
package br.gov.pi.tce.sagres.gui.competencia;

import br.gov.pi.tce.sagres.chave.ChaveManager;
import br.gov.pi.tce.sagres.chave.IChave;
import br.gov.pi.tce.sagres.dao.ClasseImportacaoDao;
import br.gov.pi.tce.sagres.entity.ClasseImportacao;
import br.gov.pi.tce.sagres.entity.Cvd;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseReportPanel;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utils.ExtensionFileFilter;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipException;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.apache.log4j.Logger;

/*
 * Classe reponsavel pelo retorno de competencia
 * Janela reponsavel pelo retorno de competencia
 */
public class RetornoCompetencia extends BaseReportPanel{
	/**
	 * Data access object whose entity manager runs every query in this panel; its transaction is
	 * begun in the constructor and the object is handed to bindDialog.
	 */
	ClasseImportacaoDao persistence = new ClasseImportacaoDao();
	private Logger logger =  Logger.getLogger(RetornoCompetencia.class);
	/**
	 * Built from the current unidadeGestora description, so MainFrame.unidadeGestora must already
	 * be set when this panel is created.
	 */
	private ErrorReporter errorReporter = new ErrorReporter(MainFrame.unidadeGestora.getDescricao());
	
    /**
     * Points at the open panel; it is set in the constructor and cleared to null in fechar once
     * closing is confirmed.
     */
    public static RetornoCompetencia instance = null;
    private MainFrame telaPrincipal;

	public RetornoCompetencia(JDialog pai, MainFrame telaPai) {
		// The base panel receives the current competence month and year as shorts, read from
		// MainFrame.unidadeGestora at construction time.
		super(MainFrame.unidadeGestora.getMesReferencia().shortValue(), MainFrame.unidadeGestora.getAnoReferencia().shortValue());
		initComponents();
		// Opens the transaction that every later delete joins; the operations commit or roll it
		// back and then begin a new one.
		persistence.getEntityManager().getTransaction().begin();
		instance = this;
		this.telaPrincipal = telaPai;
		super.bindDialog(pai, persistence);
		ignoreClosing();
		
		// -1 matches no combo index, so the key label, field and search button start hidden until
		// option 2 is selected.
		atualizarVisibilidadeChave(-1);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        lblIcone = new JLabel();
        panelOpcoes = new JPanel();
        cmbOpcoes = new JComboBox<String>();
        btnExecutar = new JButton();
        btnFechar = new JButton();
        lblChave = new JLabel();
        txtChave = new JTextField();
        btnBuscarChave = new JButton();

        lblIcone.setIcon(new ImageIcon(getClass().getResource("/img/dbEngineKevora.png"))); // NOI18N

        panelOpcoes.setBorder(BorderFactory.createTitledBorder("Selecione a opção desejada"));

        // Index order matters: executar treats index 1 as deleting imports and index 2 as rolling
        // back the competence, and the key controls are shown only for index 2; index 0 is a
        // placeholder that executar rejects.
        cmbOpcoes.setModel(new DefaultComboBoxModel<String>(new String[] { "...", "Excluir dados Importados", "Retornar a Competência Anterior" }));
        cmbOpcoes.addActionListener(new java.awt.event.ActionListener() {
            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                opcaoAlterada(evt);
            }
        });

        btnExecutar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        btnExecutar.setText("<html>Executar - <u>F5</u></html>");
        btnExecutar.addActionListener(new java.awt.event.ActionListener() {
            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                executar(evt);
            }
        });

        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        btnFechar.setText("<html>Fechar - <u>F4</u></html>");
        btnFechar.addActionListener(new java.awt.event.ActionListener() {
            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                fechar(evt);
            }
        });

        lblChave.setText("Chave para retorno:");

        // The key path cannot be typed or edited, so its text comes only from the file chooser in
        // buscarChave.
        txtChave.setEditable(false);
        txtChave.setEnabled(false);
        txtChave.addActionListener(new java.awt.event.ActionListener() {
            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                chaveAlterada(evt);
            }
        });

        btnBuscarChave.setIcon(new ImageIcon(getClass().getResource("/img/buscar.png"))); // NOI18N
        btnBuscarChave.addActionListener(new java.awt.event.ActionListener() {
            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                buscarChave(evt);
            }
        });

        // Inner layout: the combo box on top, the key row below it, and the Executar and Fechar
        // buttons right-aligned at the bottom after a gap that can stretch.
        GroupLayout jPanel1Layout = new GroupLayout(panelOpcoes);
        panelOpcoes.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(cmbOpcoes, 0, 483, Short.MAX_VALUE)
                        .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                            .addComponent(btnExecutar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel1Layout.createSequentialGroup()
                            .addComponent(lblChave)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(txtChave, GroupLayout.DEFAULT_SIZE, 315, Short.MAX_VALUE)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(btnBuscarChave)))
                    .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(cmbOpcoes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(lblChave)
                            .addComponent(txtChave, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addComponent(btnBuscarChave))
                    .addPreferredGap(ComponentPlacement.RELATED, 90, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnExecutar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(lblIcone)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(panelOpcoes, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(lblIcone, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 232, Short.MAX_VALUE)
                        .addComponent(panelOpcoes, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap())
        );
    }

    private void fechar(java.awt.event.ActionEvent evt) {
        // Closes only when the base class confirms the cancel; otherwise the panel and its static
        // instance stay as they are.
        if (super.confirmCancel()) {
            instance = null;
            super.closeParent();
        }
    }

    private void executar(java.awt.event.ActionEvent evt) {
        // The button stays disabled while the chosen operation runs synchronously inside this
        // call, and it is enabled again when that operation returns.
        this.btnExecutar.setEnabled(false);

        if (cmbOpcoes.getSelectedIndex() == 1) {
            excluirImportacoes();
        } else if (cmbOpcoes.getSelectedIndex() == 2) {
        	retornoDeCompetencia();
        } else {
            JOptionPane.showMessageDialog(this, "Selecione uma das opções válidas.", "Opção inválida...", JOptionPane.ERROR_MESSAGE);
        }
        
        this.btnExecutar.setEnabled(true);
    }

    private void buscarChave(java.awt.event.ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        ExtensionFileFilter filter = new ExtensionFileFilter();
        
        filter.addExtension("dat");
        filter.setDescription("Arquivos de chave de validação");
        chooser.setApproveButtonText("Escolher");
        chooser.setFileFilter(filter);
        chooser.setMultiSelectionEnabled(false);
        
        int result = chooser.showOpenDialog(this);
        // Only an approved choice replaces the path; cancelling keeps whatever key path was chosen
        // before.
        if( result == JFileChooser.APPROVE_OPTION ) {        	
        	txtChave.setText(chooser.getSelectedFile().getPath());
        }
    }

    private void opcaoAlterada(java.awt.event.ActionEvent evt) {
        atualizarVisibilidadeChave(cmbOpcoes.getSelectedIndex());
    }

    private void chaveAlterada(java.awt.event.ActionEvent evt) {
    	// Nenhuma ação ao confirmar o campo da chave.
    }

    private void atualizarVisibilidadeChave(int opcao) {
        // The key controls belong only to the rollback option (index 2); for -1, 0 or 1 all three
        // are hidden.
        lblChave.setVisible(opcao == 2);
        txtChave.setVisible(opcao == 2);
        btnBuscarChave.setVisible(opcao == 2);
    }

    // ********************************* Excluir Importações ***************************************************** //

    private boolean existeRegistroCompetencia() {
        // Finds the Cvd rows for the current month and year; both numbers are concatenated into
        // the query text.
        List<Cvd> lista = persistence.getEntityManager().createQuery("From Cvd where mesReferencia = " + MainFrame.unidadeGestora.getMesReferencia() + " and anoReferencia = " + MainFrame.unidadeGestora.getAnoReferencia()).getResultList();
        // Any matching row makes excluirImportacoes treat the competence as closed and refuse the
        // deletion.
        return (lista != null && lista.size() != 0);
    }

    
    private void excluirImportacoes() {
        // The closed-competence check runs before the user is asked anything.
        if (existeRegistroCompetencia()) {
            JOptionPane.showMessageDialog(this, "Atenção! Esta competência já foi encerrada, e a importação não pode ser excluída.", "Operação ilegal...", JOptionPane.ERROR_MESSAGE);
            return;
        }

        int resp = UtilsSagres.perguntar(this, "Tem certeza que deseja excluir todos os registros que foram importados dos arquivos intermediários?", "Excluir dados...");
        if (resp != JOptionPane.YES_OPTION) {
            return;
        }
        
        
        
        // These five deletes cover only the current month, because start and end are both
        // mesReferencia. They run before the try, so an exception from them leaves this method
        // without reaching the catch below. They share the open transaction, so a failure in the
        // class loop rolls them back as well.
        excluirHistoricoFuncional(MainFrame.unidadeGestora.getMesReferencia().shortValue(), MainFrame.unidadeGestora.getMesReferencia().shortValue(), MainFrame.unidadeGestora.getAnoReferencia().shortValue());
        excluirHistoricoPessoal(MainFrame.unidadeGestora.getMesReferencia().shortValue(), MainFrame.unidadeGestora.getMesReferencia().shortValue(), MainFrame.unidadeGestora.getAnoReferencia().shortValue());
        excluirFolhaPagamento(MainFrame.unidadeGestora.getMesReferencia().shortValue(), MainFrame.unidadeGestora.getMesReferencia().shortValue(), MainFrame.unidadeGestora.getAnoReferencia().shortValue());
        excluirDependente(MainFrame.unidadeGestora.getMesReferencia().shortValue(), MainFrame.unidadeGestora.getMesReferencia().shortValue(), MainFrame.unidadeGestora.getAnoReferencia().shortValue());
        excluirServidor(MainFrame.unidadeGestora.getMesReferencia().shortValue(), MainFrame.unidadeGestora.getMesReferencia().shortValue(), MainFrame.unidadeGestora.getAnoReferencia().shortValue());
              
        // Lists the classes flagged 'S' with the highest ordemImportacao first, so their tables
        // are emptied in the reverse of import order.
        List<ClasseImportacao> lista = persistence.getEntityManager().createQuery("From ClasseImportacao where indicadorImportacao = 'S' order by ordemImportacao desc").getResultList();
    
        // Holds the class currently being deleted so the error dialog can name it; it stays empty
        // if the list is empty.
        String nomeClasse = "";
        try {
            for (ClasseImportacao classe : lista) {
            	nomeClasse = classe.getNome();
                String condicao = "";

                // Start and end month are both the current month, and the empty condicao adds no
                // extra filter.
                excluirTabela(classe.getNome(), MainFrame.unidadeGestora.getMesReferencia(), MainFrame.unidadeGestora.getMesReferencia(), MainFrame.unidadeGestora.getAnoReferencia(), condicao);
            }

            // Commits every delete of this operation at once, then begins a fresh transaction for
            // the next one.
            persistence.getEntityManager().getTransaction().commit();
            persistence.getEntityManager().getTransaction().begin();
            JOptionPane.showMessageDialog(this, "Arquivos excluídos com sucesso.", "Sucesso...", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
        	e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Não foi possível excluir os dados da tabela relativa aos dados de '"+nomeClasse+"'. ", "Erro ao excluir arquivos...", JOptionPane.ERROR_MESSAGE);
            // The rollback discards the five entity deletes above together with any class deletes
            // that already ran.
            persistence.getEntityManager().getTransaction().rollback();
            logger.error(getClass().getName() + " - metodo excluirImportacoes", e);
            return;
        } finally {
        	// Reopens a transaction after the rollback, so the panel can run another operation.
        	if(!persistence.getEntityManager().getTransaction().isActive()){
        		persistence.getEntityManager().getTransaction().begin();
        	}
        }
    }
    
    


    // ********************************* Retornar a Competência Anterior ***************************************************** //
   

    private void retornoDeCompetencia() {
        try {
            // Reads the key through ChaveManager from the path in txtChave; a missing file ends up
            // in the FileNotFoundException handler below.
            IChave chave = lerChave();
            String ano = chave.getAno();
            String mesOrigem = chave.getMesCompetencia();
            String mesDestino = chave.getMesRetorno();
            
            
            
            // Validation shows its own error dialog, so returning here needs no further message.
            if (!validarChave(chave)) {
            	return;
            }
            
            String  texto = "Tem certeza que deseja retornar para a competência de " + mesDestino+"/"+ano + ".\n"+
                            "Todos os registros entre a "+"competência de " + (MainFrame.unidadeGestora.getMesReferencia()) + "/" + MainFrame.unidadeGestora.getAnoReferencia() +
                            " até a competência atual serão excluídos. Continuar?"; 
            int resp = UtilsSagres.perguntar(this, texto, "Excluir dados...");
            if (resp != JOptionPane.YES_OPTION) {
                return;
            }
            
        	try{
            	// Any failure here shows the exception message and stops before any row is deleted
            	// or the competence changes.
            	Backup.backup();
            }
            catch (Exception ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage());
                return;
            }     
            // Deletes Cvd rows from the destination month through the origin month, both included.
            // For example, origin 07 and destination 04 in the current year remove months 4, 5, 6
            // and 7, so the destination month's rows are deleted too.
            excluirCvd(Short.valueOf(Short.parseShort(mesDestino)), Short.valueOf(Short.parseShort(mesOrigem)), MainFrame.unidadeGestora.getAnoReferencia());
            
            // Uses the same class list and order as excluirImportacoes and deletes over the same
            // inclusive month range as the Cvd rows.
            List<ClasseImportacao> lista = persistence.getEntityManager().createQuery("From ClasseImportacao where indicadorImportacao = 'S' order by ordemImportacao desc").getResultList();
            excluirClasses(lista, Short.valueOf(Short.parseShort(mesDestino)), Short.valueOf(Short.parseShort(mesOrigem)), MainFrame.unidadeGestora.getAnoReferencia());

            // merge returns the managed copy, which replaces the static unidadeGestora; the month
            // set on the next line is then written when the transaction commits.
            MainFrame.unidadeGestora = persistence.getEntityManager().merge(MainFrame.unidadeGestora);
            // The new month is the key's trimmed return month; in the example above the competence
            // becomes month 4.
            MainFrame.unidadeGestora.setMesReferencia(Short.parseShort(chave.getMesRetorno().trim()));          
          
            logger.warn("#                                              ");
            logger.warn("# Estorno de Competência concluido com sucesso.");
            logger.warn("#                                              ");
            logger.warn("# Mês Origem:" + mesOrigem + " Ano: " + ano + " Mês Destino: " + mesDestino);
            logger.warn("# Data/Hora: " + new Date() + " Codigo UG: " + MainFrame.unidadeGestora.getCodigoUG());    
            logger.warn("#                                               ");
            
            
            // Commits the Cvd deletes, the class deletes and the month change together; a runtime
            // failure before this point goes to the generic catch, which rolls all of them back.
            persistence.getEntityManager().getTransaction().commit();
            persistence.getEntityManager().getTransaction().begin();
            
            // Shows the new competence in the main window as month/year.
            telaPrincipal.getCampoCompetencia().setText(MainFrame.unidadeGestora.getMesReferencia() + "/" + MainFrame.unidadeGestora.getAnoReferencia());
            
            JOptionPane.showMessageDialog(this, "Arquivos excluídos com sucesso.", "Sucesso...", JOptionPane.INFORMATION_MESSAGE);
        } catch (FileNotFoundException ex) {
    		logger.error(getClass().getName() + " - metodo retornoDeCompetencia", ex);
        	JOptionPane.showMessageDialog(this, "Atenção! Não foi possível encontrar o arquivo da chave de importação.",
        					"Chave não encontrada...", JOptionPane.ERROR_MESSAGE);
        } catch (ZipException ex) {
    		logger.error(getClass().getName() + " - metodo retornoDeCompetencia", ex);
            JOptionPane.showMessageDialog(this, "Atenção! Não foi possível realizar o backup antes de iniciar o retorno de competência." +
            								"\nVerifique se há espaço em disco para a realização do backup.",
                            "Erro ao realizar o backup...", JOptionPane.ERROR_MESSAGE);
        } catch (IOException ex) {
    		logger.error(getClass().getName() + " - metodo retornoDeCompetencia", ex);
            JOptionPane.showMessageDialog(this, "Atenção! Não foi possível realizar o backup antes de iniciar o retorno de competência." +
											"\nVerifique se há espaço em disco para a realização do backup.",
                                            "Erro ao realizar o backup...", JOptionPane.ERROR_MESSAGE);
        } catch (Exception ex) {
        	ex.printStackTrace();
    		logger.error(getClass().getName() + " - metodo retornoDeCompetencia", ex);
    		persistence.getEntityManager().getTransaction().rollback();
    		persistence.getEntityManager().getTransaction().begin();
        	JOptionPane.showMessageDialog(this, "Atenção! Não foi possível realizar o retorno de competência." +
							"\nVerifique se a chave é válida. Ele pode estar corrompida.",
                            "Erro ao retornar competência...", 
                            JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Bulk JPQL delete with both month bounds included; the year and months are concatenated into
     * the query text.
     */
    private void excluirCvd(Short mesInicial, Short mesFinal, Short ano) throws Exception, SQLException {
    	String sqlDelete = "delete from Cvd where anoReferencia = " + ano + " and mesReferencia between " + mesInicial + " and " + mesFinal;
        persistence.getEntityManager().createQuery(sqlDelete).executeUpdate();
    }

    /**
     * Deletes, in list order, the rows of each entity named by getNome for the given year and
     * inclusive month range. A failing delete throws out of the loop, and the deletes already run
     * are left to the caller's commit or rollback.
     */
    private void excluirClasses(List<ClasseImportacao> listaTabelas, Short mesInicial, Short mesFinal, Short ano) 
    																throws Exception, SQLException  {
        for (ClasseImportacao classe : listaTabelas) {
            String condicao = "";
 
            String sqlDelete = "delete from " +  classe.getNome() + 
								" where anoReferencia = " + ano +
								" and mesReferencia between " + mesInicial + " and " + mesFinal +
								condicao ; 
            persistence.getEntityManager().createQuery(sqlDelete).executeUpdate();
        }
    }

    /**
     * condicao is appended right after the upper month with no separator, so any non-empty value
     * must start with a space and a connective such as " and "; excluirImportacoes passes an empty
     * string.
     */
    private void excluirTabela(String nomeEntidade, Short mesInicial, Short mesFinal, Short ano, String condicao) throws Exception {
        persistence.getEntityManager().
        	createQuery("delete from " + nomeEntidade + 
        			" where anoReferencia = " + ano + " and mesReferencia between " + mesInicial + " and " + mesFinal + condicao).
        	executeUpdate();
    }

    /**
     * Returns true only when the key belongs to the current UG, has type 05, matches the current
     * year and month, and names a return month below the current one; each rejection shows its own
     * dialog. Example: with current month 7, key month "07" and return "04" pass, while return
     * "07" or "09" fail.
     */
    private boolean validarChave(IChave chave) {
        if (!chave.getUg().equals(MainFrame.unidadeGestora.getCodigoUG())) {
            JOptionPane.showMessageDialog(this, "Atenção! A chave informada não se refere à Unidade Gestora atual.", "Chave inválida...", JOptionPane.ERROR_MESSAGE);
            return false;
        } else if (!chave.getTipoChave().trim().equals("05")) {
            JOptionPane.showMessageDialog(this, "Atenção! O Tipo da chave é inválido para esta operação.", "Tipo de chave inválido...", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        //Verificando se o ano e o mes da chave conferem com a competencia atual
        int mesTmp = Integer.parseInt(chave.getMesCompetencia().trim());
        
        // The year is compared as trimmed text against the string form of the current year, and
        // the month as an int against the unboxed current month.
        if (chave.getAno().trim().equals(String.valueOf(MainFrame.unidadeGestora.getAnoReferencia())) &&
        	mesTmp == (MainFrame.unidadeGestora.getMesReferencia())){
        
        	// There is no earlier month to return to from January; the check compares the trimmed
        	// text with "01".
        	if (chave.getMesCompetencia().trim().equals("01")) {
        		JOptionPane.showMessageDialog(this, "Atenção! Não existe competência anterior a 01/" + MainFrame.unidadeGestora.getAnoReferencia() + ".",
        			            "Procedimento cancelado...", JOptionPane.ERROR_MESSAGE);
        		return false;
        	}
        	
        	int mesOrigem = Integer.parseInt(chave.getMesCompetencia().trim());
        	int mesDestino = Integer.parseInt(chave.getMesRetorno().trim());
    		
        	// The destination must be strictly lower than the origin, so origin 5 with destination
        	// 5 is refused.
        	if (mesOrigem <= mesDestino) {
        		JOptionPane.showMessageDialog(this, "Atenção! O mês de destino deve ser menor que o mês atual.", "Procedimento cancelado...", JOptionPane.ERROR_MESSAGE);
        		return false;
        	}
        } else {
        	JOptionPane.showMessageDialog(this, "Atenção! A competência atual não confere com a competência autorizada na chave.",
        			"Competência inválida...", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * The path stays empty until a file is chosen in buscarChave; the file is then read by
     * ChaveManager.decArquivo.
     */
    private IChave lerChave() throws FileNotFoundException, IOException, Exception {

    	String nomeArquivo = txtChave.getText();

    	ChaveManager chaveManager = new ChaveManager();
    	
    	return chaveManager.decArquivo(nomeArquivo);
    }
    
    

    /**
     * Deletes HistoricoFuncional rows for the year and inclusive month range, first opening a
     * transaction if none is active.
     */
    private void excluirHistoricoFuncional(int mesInicial, int mesFinal, int ano){
    	if(!persistence.getEntityManager().getTransaction().isActive()){
    		persistence.getEntityManager().getTransaction().begin();
    	}
    	// A start of 1 becomes 0, so rows stored with month 0 are deleted too. excluirImportacoes
    	// passes the current month as both bounds, which for January gives "between 0 and 1".
    	if(mesInicial ==  1){
    		mesInicial--;
    	}
    	persistence.getEntityManager().
    	createQuery("delete from HistoricoFuncional where anoReferencia = "
    	+ ano + " and mesReferencia between " + mesInicial + " and "
    	+ mesFinal).executeUpdate();
    }
    
    /**
     * Same steps as excluirHistoricoFuncional applied to HistoricoPessoal, including the January
     * start lowered to 0.
     */
    private void excluirHistoricoPessoal(int mesInicial, int mesFinal, int ano){
    	if(!persistence.getEntityManager().getTransaction().isActive()){
    		persistence.getEntityManager().getTransaction().begin();
    	}
    	if(mesInicial ==  1){
    		mesInicial--;
    	}
    	persistence.getEntityManager().
    	createQuery("delete from HistoricoPessoal where anoReferencia = "
        	+ ano + " and mesReferencia between " + mesInicial + " and "
        	+ mesFinal).executeUpdate();
    }
    
    /**
     * Removes Servidor rows over the range, lowering a January start to 0 and opening a
     * transaction first when none is active.
     */
    private void excluirServidor(int mesInicial, int mesFinal, int ano){
    	if(!persistence.getEntityManager().getTransaction().isActive()){
    		persistence.getEntityManager().getTransaction().begin();
    	}
    	if(mesInicial ==  1){
    		mesInicial--;
    	}
    	persistence.getEntityManager().createQuery("delete from Servidor where anoReferencia = " + ano 
	    								+ " and mesReferencia between " + mesInicial + " and " + mesFinal).executeUpdate();
    }
    
    /**
     * Removes FolhaPagamento rows the same way; the bounds are ints concatenated into the query.
     */
    private void excluirFolhaPagamento(int mesInicial, int mesFinal, int ano){
    	if(!persistence.getEntityManager().getTransaction().isActive()){
    		persistence.getEntityManager().getTransaction().begin();
    	}
    	if(mesInicial ==  1){
    		mesInicial--;
    	}
    	persistence.getEntityManager().
    	createQuery("delete from FolhaPagamento where anoReferencia = "
    	+ ano + " and mesReferencia between " + mesInicial + " and "
    	+ mesFinal).executeUpdate();
    }
    
    /**
     * Removes Dependente rows for the range; excluirImportacoes calls it after FolhaPagamento and
     * before Servidor.
     */
    private void excluirDependente(int mesInicial, int mesFinal, int ano){
    	if(!persistence.getEntityManager().getTransaction().isActive()){
    		persistence.getEntityManager().getTransaction().begin();
    	}
    	if(mesInicial ==  1){
    		mesInicial--;
    	}
    	persistence.getEntityManager().
    	createQuery("delete from Dependente where anoReferencia = "
        + ano + " and mesReferencia between " + mesInicial + " and "
        + mesFinal).executeUpdate();
    }


    private javax.swing.JButton btnExecutar;
    private javax.swing.JButton btnFechar;
    private javax.swing.JButton btnBuscarChave;
    /**
     * Raw-typed here while initComponents fills it with a String model; its selected index drives
     * both executar and the key controls' visibility.
     */
    private javax.swing.JComboBox cmbOpcoes;
    private javax.swing.JLabel lblChave;
    private javax.swing.JLabel lblIcone;
    private javax.swing.JPanel panelOpcoes;
    private javax.swing.JTextField txtChave;
}
