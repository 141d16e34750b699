/*
 * Runs the login window for a payroll system that keeps one principal database of management units
 * and users, plus one database per unit. The constructor reads configDB.dat and, for server
 * setups, puts the address from client.properties into both connection URLs. main then calls
 * conectarBancoPrincipal, which builds the shared emfPrincipal and emConexao. On a first run it
 * records an installation row, seeds units from UG.zip and fills the combo. On login,
 * realizarLogin checks the user against emConexao, then creates or opens the chosen unit's
 * database, seeds it from baseInicial.zip, copies its administrators and hands the factory to
 * MainFrame.
 */
package br.gov.pi.tce.sagres.gui;

import br.gov.pi.tce.sagres.dao.CodigoUGestoraDao;
import br.gov.pi.tce.sagres.importer.TextFileReader;
import br.gov.pi.tce.sagres.entity.ClasseExportacao;
import br.gov.pi.tce.sagres.entity.ClasseImportacao;
import br.gov.pi.tce.sagres.entity.CodigoBanco;
import br.gov.pi.tce.sagres.entity.CodigoUF;
import br.gov.pi.tce.sagres.entity.CodigoUGestora;
import br.gov.pi.tce.sagres.entity.CodigoUGestoraAdm;
import br.gov.pi.tce.sagres.entity.ConfigDB;
import br.gov.pi.tce.sagres.entity.ControleTabela;
import br.gov.pi.tce.sagres.entity.TipoAdministracao;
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
import br.gov.pi.tce.sagres.entity.UnidadeGestora;
import br.gov.pi.tce.sagres.entity.UnidadeGestoraAdm;
import br.gov.pi.tce.sagres.entity.Usuario;
import br.gov.pi.tce.sagres.entity.VersaoBanco;
import br.gov.pi.tce.sagres.gui.cadastros.CadastroCodigoUGestora;
import br.gov.pi.tce.sagres.gui.cadastros.CadastroUsuario;
import br.gov.pi.tce.sagres.utils.DatabaseConnection;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utils.ResultHandler;
import br.gov.pi.tce.sagres.utils.ZipArchiver;

import com.microsoft.sqlserver.jdbc.SQLServerException;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;
import javax.persistence.NoResultException;
import javax.persistence.Persistence;
import javax.persistence.RollbackException;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;

/**
 * Acts as the ResultHandler of the unit registration window, so that a saved CodigoUGestora comes
 * back through handle and reloads the combo. The uuid fields hold identifiers read from files and
 * databases during startup and login.
 */
public class LoginFrame extends javax.swing.JFrame implements ResultHandler {

    /**
     * Relative name, resolved against the working directory. After extraction, importarBaseUG
     * expects CodigoUGestora.dat and CodigoUGestoraAdm.dat in the same directory as the archive.
     */
    private final String arquivoZipUG = "UG.zip";
    /**
     * Archive whose .dat files carregarTabelasIniciais imports into a newly created unit database,
     * one reference table per file.
     */
    private final String arquivoZipBaseInicial = "baseInicial.zip";
    /**
     * Name of the principal database on a server, with MainFrame.versao appended directly and no
     * separator; criarEntityManagerFactoryUG appends "_" plus the unit code to build the name of
     * each unit database.
     */
    public static final String nomePadraoBanco = "Sagres_Folha"
            + MainFrame.versao;

    /**
     * Set by validarUsuario and obterSenhaUsuario. A failed lookup throws before the assignment,
     * so the value from an earlier successful lookup stays in place; realizarLogin passes its name
     * to MainFrame.
     */
    private Usuario usuarioLogado;
    private Logger logger = Logger.getLogger(LoginFrame.class);
    /**
     * Factory for the persistence unit startSagresPU, created in conectarBancoPrincipal.
     * realizarLogin closes it once MainFrame is open, and sair closes it on exit.
     */
    public static EntityManagerFactory emfPrincipal;
    /**
     * Manager on the principal database that every HQL query in this class runs through. It stays
     * null if conectarBancoPrincipal fails, and realizarLogin replaces it with a fresh manager.
     */
    EntityManager emConexao;

    /**
     * Loaded once by the constructor and null when configDB.dat is missing or unreadable. With
     * null, conectarBancoPrincipal's first use throws inside its try, which ends in tratarErro.
     */
    public static ConfigDB configDB;

    /**
     * True only when verificarIntegridade found no units in the principal database at startup,
     * meaning it ran the first-installation steps.
     */
    private boolean integridadeOk = false;

    /**
     * Outcome of verificarSincronizacao for the unit chosen at login.
     */
    private boolean ugSincronizada = false;

    private String uuidLocal = null;
    /**
     * UUID_MAIN value read from the principal VERSAOBANCO table by verificarIntegridade; null
     * unless exactly one distinct value exists.
     */
    private String uuidMainBanco = null;

    /**
     * TXT dentro do diretório do sistema
     */
    private String uuidArquivo = null;

    /**
     * UGestora selecionada
     */
    private String uuidUG = null;

    /**
     * base de dados da UG
     */
    private String uuidBanco = null;

    /**
     * UUID_MAIN as stored in the unit database, read in verificarSincronizacao.
     */
    private String uuidBancoMain = null;
    /**
     * Timestamp text set by inserirVersaoInstalacao, atualizarUUIDUG and inserirVersaoUG; each
     * call overwrites it. gravarArquivoUUID writes whatever value is current, so it must run after
     * the method whose value it should record.
     */
    private String uuidInstalacao;

    /**
     * Creates new form LoginFrame
     */
    public LoginFrame() {
        // The widgets must exist first: carregarConfigDB uses this frame as the parent of its
        // dialog, and the last step of the constructor touches botaoRecuperarSenha.
        inicializarComponentes();

        // A null argument centres the frame on the screen; this relies on the size that pack set
        // at the end of inicializarComponentes.
        this.setLocationRelativeTo(null);

        // com base no arquivo externo configDB.dat preenche o objeto ConfigDB
        configDB = carregarConfigDB();

        // configura a URL de acesso ao banco de dados, informando o IP do servidor
        if (configDB != null && !configDB.isBancoEmbutido()) {
            // An embedded setup keeps the URLs exactly as stored in configDB.dat; only server
            // setups have their {ip} and {port} placeholders filled in.
            configurarConexao();
        }

        // desabilita a opção de recuperar a senha
        botaoRecuperarSenha.setVisible(false);
    }

    /*
    Lê o objeto ConfigDB gravado no arquivo configDB.dat.
     */
    private ConfigDB carregarConfigDB() {
        // Resolved against the working directory. Exactly one serialized ConfigDB is read. Only a
        // missing file shows a dialog; other read or class errors return null with no message.
        File arquivo = new File("configDB.dat");
        try {
            FileInputStream fis = new FileInputStream(arquivo);
            ObjectInputStream ois = new ObjectInputStream(fis);
            ConfigDB config = (ConfigDB) ois.readObject();
            ois.close();
            return config;
        } catch (FileNotFoundException ex) {
            JOptionPane.showMessageDialog(this, "Atenção! Não foi possível encontrar o arquivo 'configDB.dat'\n"
                    + "para a configuração do banco de dados.", "Arquivo não encontrado...", JOptionPane.ERROR_MESSAGE);
            return null;
        } catch (IOException ex) {
            return null;
        } catch (ClassNotFoundException ex) {
            return null;
        }
    }

    /*
    Reescreve a URL de acesso ao banco de dados do sistema com base no ip e na
    porta informados no arquivo client.properties.
     */
    private void configurarConexao() {
        try {
            TextFileReader arquivoTexto = new TextFileReader(new File(
                    "client.properties"));
            arquivoTexto.open();
            String ip = "";
            String port = "";
            for (String linha = arquivoTexto.readLine(); linha != null; linha = arquivoTexto
                    .readLine()) {
                if (linha.startsWith("ip")) {
                    ip = linha.substring(3);
                } else if (linha.startsWith("port")) {
                    port = linha.substring(5);
                }
            }
            // Both URL maps inside configDB are changed in place. The unit URL keeps its
            // {codigoUG} placeholder, which criarEntityManagerFactoryUG fills in on a copy for
            // each unit.
            String value = configDB.getParametrosBancoPrincipal().get(
                    "hibernate.connection.url");
            value = value.replace("{ip}", ip);
            value = value.replace("{port}", port);
            configDB.getParametrosBancoPrincipal().put(
                    "hibernate.connection.url", value);

            value = configDB.getParametrosBancoUG().get(
                    "hibernate.connection.url");
            value = value.replace("{ip}", ip);
            value = value.replace("{port}", port);
            configDB.getParametrosBancoUG().put(
                    "hibernate.connection.url", value);
            arquivoTexto.close();
        } catch (FileNotFoundException ex) {
            JOptionPane
                    .showMessageDialog(
                            this,
                            "Atenção! Não foi possível ler o arquivo client.properties com as propriedades do banco de dados.",
                            "Arquivo não encontrado...",
                            JOptionPane.ERROR_MESSAGE);
            // Without client.properties there is no server address to connect to, so the
            // application ends right after the dialog, with exit status 0.
            System.exit(0);
        } catch (IOException e) {

        }

    }

    /**
     * Moves the reference month stored in the principal database forward only. A stored null or 3
     * with mesRef 5 becomes 5; a stored 7 with mesRef 5 is left alone. A null mesRef makes the
     * unboxed comparison throw, and that, like every failure here, is only logged.
     */
    private void atualizarMesReferencia(EntityManager em, CodigoUGestora codigoUGestora, Short mesRef) {
        try {

            if (codigoUGestora.getMesReferencia() == null || codigoUGestora.getMesReferencia() < mesRef) {
                CodigoUGestoraDao controlUGestora = new CodigoUGestoraDao(em);
                // The combo's object is not managed by em, so merge returns a managed copy. The
                // change has to be made on that copy, which is why the result is assigned back
                // before setMesReferencia.
                codigoUGestora = controlUGestora.getEntityManager().merge(codigoUGestora);
                controlUGestora.setCodigoUGestora(codigoUGestora);
                controlUGestora.getEntityManager().getTransaction().begin();
                codigoUGestora.setMesReferencia(mesRef);
                controlUGestora.save();
                controlUGestora.getEntityManager().getTransaction().commit();

            }
        } catch (RollbackException ex) {
            logger.error(ex.getMessage());

        } catch (HibernateException ex) {
            logger.error(ex.getMessage());
        } catch (Exception ex) {
            logger.error(ex.getMessage());
        }
    }

    /**
     * Extracts the archive next to itself and returns that directory with a trailing separator.
     * Callers append file names straight onto the result, so the separator matters.
     */
    private String descompactarArquivo(String arqZipado) {
        // descompacta o arquivo zipado no diretório em que ele se encontra
        File arqCompactado = new File(arqZipado);

        File arquivoSelecionado = null;
        // The directory comes from cutting the absolute path at the position of the file name:
        // "/opt/app/UG.zip" becomes "/opt/app/". Each backslash is then doubled before the path is
        // used and returned.
        try {

            // verifica o caminho onde o arquivo zipado se encontra
            // para saber em qual diretório descompactá-lo
            String diretorioDoArquivoCompactado = arqCompactado
                    .getAbsolutePath().substring(
                            0,
                            arqCompactado.getAbsolutePath().indexOf(
                                    arqCompactado.getName()));
            diretorioDoArquivoCompactado = diretorioDoArquivoCompactado
                    .replace("\\", "\\\\");

            ZipArchiver zip = new ZipArchiver();
            zip.extract(arqCompactado, diretorioDoArquivoCompactado);

            return diretorioDoArquivoCompactado;
        } catch (Exception e) {
        }
        // Any failure during extraction returns null. Callers concatenate file names onto the
        // result, so null gives a path starting with "null" that then fails to open, which sends
        // them into their own error handling.
        return null;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void inicializarComponentes() {

        // Builds every widget before any layout is set up. The matching fields are declared at the
        // end of the class.
        painelDadosAcesso = new javax.swing.JPanel();
        lblUsuario = new javax.swing.JLabel();
        campoUsuario = new javax.swing.JTextField();
        lblSenha = new javax.swing.JLabel();
        botaoNovoUsuario = new javax.swing.JButton();
        campoSenha = new javax.swing.JPasswordField();
        botaoRecuperarSenha = new javax.swing.JButton();
        painelAcoes = new javax.swing.JPanel();
        botaoEntrar = new javax.swing.JButton();
        botaoSair = new javax.swing.JButton();
        lblUnidadeGestora = new javax.swing.JLabel();
        comboUnidadesGestoras = new javax.swing.JComboBox<>();
        botaoAdicionarUG = new javax.swing.JButton();
        campoStatus = new javax.swing.JTextField();
        painelTitulo = new javax.swing.JPanel();
        lblTitulo = new javax.swing.JLabel();

        // Closing the window ends the JVM straight away, without the closing of emConexao and
        // emfPrincipal that sair performs.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Login - Sagres");
        setIconImage(new ImageIcon(getClass().getResource("/img/iconeTCE.jpg")).getImage());
        setResizable(false);
        // Key presses on the frame go to tratarTecla, which handles none of them.
        addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tratarTecla(evt);
            }
        });

        painelDadosAcesso.setBorder(javax.swing.BorderFactory
                .createTitledBorder(javax.swing.BorderFactory.createLineBorder(
                        new java.awt.Color(0, 0, 0)), "Dados de Acesso"));

        lblUsuario.setText("Usuário:");

        lblSenha.setText("Senha:");

        botaoNovoUsuario.setIcon(new ImageIcon(getClass().getResource("/img/add.png")));
        botaoNovoUsuario.setText("Novo Usuário");
        botaoNovoUsuario.setFocusable(false);
        botaoNovoUsuario.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                abrirCadastroUsuario(evt);
            }
        });

        // Pressing Enter in the password field starts the same login as the Entrar button.
        campoSenha.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                loginPelaSenha(evt);
            }
        });

        botaoRecuperarSenha.setIcon(new ImageIcon(getClass().getResource("/img/E-mail 1.png")));
        botaoRecuperarSenha.setText("Recuperar Senha");
        botaoRecuperarSenha.setFocusable(false);
        botaoRecuperarSenha.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                recuperarSenha(evt);
            }
        });

        // Access panel: the user and password fields take a preferred width of 408 and can grow,
        // and the two buttons sit in a row beneath them.
        GroupLayout jPanel1Layout = new GroupLayout(painelDadosAcesso);
        painelDadosAcesso.setLayout(jPanel1Layout);
        jPanel1Layout
                .setHorizontalGroup(jPanel1Layout
                        .createParallelGroup(
                                GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel1Layout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .addGroup(
                                                jPanel1Layout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addGroup(
                                                                jPanel1Layout
                                                                        .createSequentialGroup()
                                                                        .addComponent(
                                                                                botaoNovoUsuario)
                                                                        .addPreferredGap(
                                                                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                        .addComponent(
                                                                                botaoRecuperarSenha,
                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                323,
                                                                                Short.MAX_VALUE))
                                                        .addGroup(
                                                                jPanel1Layout
                                                                        .createSequentialGroup()
                                                                        .addGroup(
                                                                                jPanel1Layout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.Alignment.TRAILING)
                                                                                        .addComponent(
                                                                                                lblSenha)
                                                                                        .addComponent(
                                                                                                lblUsuario))
                                                                        .addPreferredGap(
                                                                                javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                        .addGroup(
                                                                                jPanel1Layout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.Alignment.LEADING)
                                                                                        .addComponent(
                                                                                                campoSenha,
                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                408,
                                                                                                Short.MAX_VALUE)
                                                                                        .addComponent(
                                                                                                campoUsuario,
                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                408,
                                                                                                Short.MAX_VALUE)))).addContainerGap()));
        jPanel1Layout
                .setVerticalGroup(jPanel1Layout
                        .createParallelGroup(
                                GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel1Layout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .addGroup(
                                                jPanel1Layout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.BASELINE)
                                                        .addComponent(lblUsuario)
                                                        .addComponent(
                                                                campoUsuario,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(
                                                javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addGroup(
                                                jPanel1Layout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.BASELINE)
                                                        .addComponent(
                                                                lblSenha)
                                                        .addComponent(
                                                                campoSenha,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.PREFERRED_SIZE))
                                        .addGap(13, 13, 13)
                                        .addGroup(
                                                jPanel1Layout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING,
                                                                false)
                                                        .addComponent(
                                                                botaoRecuperarSenha,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                Short.MAX_VALUE)
                                                        .addComponent(
                                                                botaoNovoUsuario,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                Short.MAX_VALUE))
                                        .addContainerGap(14,
                                                Short.MAX_VALUE)));

        painelAcoes.setBorder(javax.swing.BorderFactory
                .createTitledBorder(javax.swing.BorderFactory.createLineBorder(
                        new java.awt.Color(0, 0, 0)), "Ações"));

        botaoEntrar.setIcon(new ImageIcon(getClass().getResource("/img/login.png")));
        botaoEntrar.setText("Entrar");
        // The main login action; the whole sequence runs on the event thread inside realizarLogin.
        botaoEntrar.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                realizarLogin(evt);
            }
        });

        botaoSair.setIcon(new ImageIcon(getClass().getResource("/img/sairLogin.png")));
        botaoSair.setText("Sair");
        botaoSair.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sair(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(painelAcoes);
        painelAcoes.setLayout(jPanel2Layout);
        jPanel2Layout
                .setHorizontalGroup(jPanel2Layout
                        .createParallelGroup(
                                GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel2Layout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(botaoEntrar,
                                                GroupLayout.PREFERRED_SIZE,
                                                160,
                                                GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(
                                                javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(botaoSair,
                                                GroupLayout.DEFAULT_SIZE, 160,
                                                Short.MAX_VALUE).addContainerGap()));
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGroup(
                jPanel2Layout
                        .createSequentialGroup()
                        .addGap(22, 22, 22)
                        .addGroup(
                                jPanel2Layout
                                        .createParallelGroup(
                                                GroupLayout.Alignment.BASELINE)
                                        .addComponent(botaoEntrar,
                                                GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                                Short.MAX_VALUE)
                                        .addComponent(botaoSair))
                        .addGap(25, 25, 25)));

        lblUnidadeGestora.setText("Unidade Gestora:");

        botaoAdicionarUG.setIcon(new ImageIcon(getClass().getResource("/img/lancamentos.png")));
        botaoAdicionarUG.setToolTipText("Clique aqui para adicionar uma unidade gestora.");
        // Opens or raises the unit registration window; a saved unit comes back through handle.
        botaoAdicionarUG.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                abrirCadastroUG(evt);
            }
        });

        // Read-only status line in red, used as progress text. repaint only queues a paint
        // request, and these handlers run on the event thread, so an intermediate text may not
        // show until the handler returns.
        campoStatus.setEditable(false);
        campoStatus.setForeground(new java.awt.Color(204, 0, 0));
        campoStatus.setText("Inicializando...");

        lblTitulo.setFont(new java.awt.Font("Times New Roman", 1, 36)); // NOI18N
        lblTitulo.setText("Sagres Folha " + MainFrame.versao);
        GroupLayout jPanel3Layout = new GroupLayout(painelTitulo);
        painelTitulo.setLayout(jPanel3Layout);
        // Title panel: the label is pushed right by a gap of at least 115 and keeps a fixed gap of
        // 125 on its right.
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                        .addContainerGap(115, Short.MAX_VALUE)
                        .addComponent(lblTitulo)
                        .addGap(125, 125, 125))
        );
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(lblTitulo)
        );

        // Top to bottom: title, then the access and action panels side by side, then the status
        // line, then the unit row with the combo and the add button.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addContainerGap()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(campoStatus, GroupLayout.DEFAULT_SIZE, 852, Short.MAX_VALUE)
                                                .addGroup(layout.createSequentialGroup()
                                                        .addComponent(lblUnidadeGestora)
                                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(comboUnidadesGestoras, 0, 714, Short.MAX_VALUE)
                                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(botaoAdicionarUG, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE))
                                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                        .addComponent(painelDadosAcesso, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                        .addComponent(painelAcoes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                                .addGroup(layout.createSequentialGroup()
                                        .addGap(166, 166, 166)
                                        .addComponent(painelTitulo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addComponent(painelTitulo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                .addComponent(painelAcoes, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(painelDadosAcesso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(campoStatus, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(lblUnidadeGestora)
                                        .addComponent(comboUnidadesGestoras, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addComponent(botaoAdicionarUG, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Sizes the frame to its components' preferred sizes. The constructor's
        // setLocationRelativeTo depends on this size.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The sequence is: check the credentials; build the unit factory; seed the unit database on
     * its first use; copy the administrators; compare identifiers; copy the reference month back
     * to the principal database; open MainFrame. A failed credential check stops before any unit
     * database is touched. If no CodigoUGestora is selected, the factory comes back null and
     * nothing happens.
     */
    private void realizarLogin(ActionEvent evt) {
        campoStatus.setText("Verificando usuário e senha... Aguarde!");
        campoStatus.repaint();
        /*
        validarUsuario pega o combo.getSelectedItem como CodigoUG e com esse código
        seleciona o usuário (campoUSuario.getText()) e a senha (String.valueOf(campoSenha.getPassword())). 
        atribui o resultado a uma variável de instância usuarioLogado que é criada
        como instância da classe Usuario.
         */
        if (validarUsuario()) {
            campoStatus.setText("Conectando à base de dados da UG... Aguarde!");
            campoStatus.repaint();
            // Utiliza os dados de acesso da UGBD (como URL e driver_class)
            // para criar em uma variável local emf o objeto EntityManagerFactory
            EntityManagerFactory emf = criarEntityManagerFactoryUG();
            // criarEntityManagerFactoryUG returns null when no CodigoUGestora is selected, so this
            // branch only runs with a unit chosen.
            if (emf != null) { // caso uma UG esteja selecionada
                Object itemSelecionado = comboUnidadesGestoras.getSelectedItem();
                CodigoUGestora codigoUGestora = null;
                if (!(itemSelecionado instanceof CodigoUGestora)) {
                    campoUsuario.requestFocus();
                    return;
                }
                codigoUGestora = (CodigoUGestora) itemSelecionado;
                EntityManager em = emf.createEntityManager();
                // True when the unit database has no UnidadeGestora row for this code, which means
                // it has never been seeded. A failed query returns false, so seeding is skipped.
                if (unidadeAusenteNoBanco(codigoUGestora.getCodigoUG(), em)) {
                    campoStatus
                            .setText("Cadastrando dados iniciais... Isto pode demorar alguns instantes!");
                    campoStatus.repaint();
                    // On failure, inicializarUnidadeGestora has already rolled back. Closing the
                    // factory and returning leaves the user on the login screen.
                    if (!inicializarUnidadeGestora(codigoUGestora, em)) {
                        emf.close();
                        campoUsuario.requestFocus();
                        return;
                    }
                    // Folders are created only after seeding has succeeded, and only on that first
                    // use.
                    criarDiretoriosUG(codigoUGestora);
                }

                // Null when the unit row is missing. sincronizarAdministradores then throws on the
                // null, the catch below logs it, and MainFrame receives the null.
                UnidadeGestora ug = buscarUnidadeGestora(
                        codigoUGestora.getCodigoUG(), em);
                try {
                    // true: each copied administrator is saved in its own transaction, because no
                    // transaction is open on em at this point.
                    sincronizarAdministradores(ug, em, true);
                } catch (Exception e) {
                    logger.error("", e);
                }

                // Two managers on the principal factory: emConexao is replaced with a fresh one,
                // and emPrinc serves the identifier check and the month update.
                emConexao = emfPrincipal.createEntityManager();
                EntityManager emPrinc = emfPrincipal.createEntityManager();

                // Reads identifiers from both databases. In its registration branch it also writes
                // to them, so it must run before the month update reuses emPrinc.
                ugSincronizada = verificarSincronizacao(emPrinc, em, codigoUGestora);

                // Native query on the unit database's UGESTORA table. getSingleResult expects
                // exactly one row for the code, and the cast assumes the column maps to Short.
                Short mesRef = (Short) em.createNativeQuery(
                        "SELECT dt_mesReferencia FROM TCE.UGESTORA U "
                        + "WHERE NU_UGESTORA=:n_UG").setParameter("n_UG",
                        codigoUGestora.getCodigoUG()).getSingleResult();

                // Copies the unit's reference month back to the principal database; it only ever
                // raises the stored value.
                atualizarMesReferencia(emPrinc, codigoUGestora, mesRef);
                MainFrame principal = new MainFrame(emf, ug, usuarioLogado
                        .getNome());
                principal.setVisible(true);
                // MainFrame gets the unit factory emf, not the principal one. Closing emfPrincipal
                // closes the managers created from it, emConexao among them.
                emfPrincipal.close();
                this.dispose();
            }
        } else {
            // Reached when validarUsuario returned false, after its own "invalid" dialog.
            campoStatus
                    .setText("Informe seu usuário e senha. Em caso de perda da senha de acesso, clique no botão \"Recuperar Senha\".");
            campoStatus.repaint();
            campoUsuario.requestFocus();
        }

    }

    /**
     * Closes the manager before its factory, then ends the JVM with status 0. Either may be null
     * if the connection never succeeded.
     */
    private void sair(ActionEvent evt) {
        if (emConexao != null) {
            emConexao.close();
        }
        if (emfPrincipal != null) {
            emfPrincipal.close();
        }
        System.exit(0);
    }

    /**
     * Reuses the single open registration window if there is one. Otherwise it opens a new one on
     * emConexao and registers this frame as its result handler, so a saved unit reloads the combo
     * through handle.
     */
    private void abrirCadastroUG(ActionEvent evt) {
        if (CadastroCodigoUGestora.instance != null) {
            CadastroCodigoUGestora.instance.setVisible(true);
            CadastroCodigoUGestora.instance.getFrame().toFront();
        } else {

            JFrame frame = new JFrame("Cadastro de Unidade Gestora - Sagres "
                    + MainFrame.versao);
            CadastroCodigoUGestora cadCodigoUGestora = new CadastroCodigoUGestora(
                    frame, emConexao);
            cadCodigoUGestora.setResultHandler(this);
            MainFrame.exibirFrame(cadCodigoUGestora, frame, this.getClass());
        }
    }

    /**
     * With no unit selected, nothing happens. If the unit has no Administrador user in the
     * principal database, the form opens with no credentials. Otherwise the typed user must pass
     * validarUsuario and have the level exactly "Administrador". A valid user at any other level
     * only gets the status message.
     */
    private void abrirCadastroUsuario(ActionEvent evt) {
        /*
        Pega o Unidade Gestora selecionada no Combo
         */
        Object itemSelecionado = comboUnidadesGestoras.getSelectedItem();
        if (!(itemSelecionado instanceof CodigoUGestora)) {
            return;
        }

        /*
        Se não houver um Administrador na UG o cadastro é liberado, senão 
        pede o usuário e a senha de um Administrador e verifica se ele é mesmo Admi.
         */
        if (possuiAdministrador((CodigoUGestora) itemSelecionado)) {
            /*
             verifica se usuário e a senha estão corretos e se o usuário é mesmo 
             Administrador
             */
            if (!validarUsuario() || (usuarioLogado != null && !usuarioLogado.getNivel().equals("Administrador"))) {
                campoStatus
                        .setText("Para cadastrar um novo usuário, informe o usuário e senha do Administrador.");
                return;
            }
        }

        // abre a janela de cadastrar usuário
        if (CadastroUsuario.instance != null) {
            CadastroUsuario.instance.setVisible(true);
            CadastroUsuario.instance.getFrame().toFront();
        } else {
            // A new form receives the unit selected now. An open form is simply raised as it is.
            JFrame frame = new JFrame("Cadastro de Usuário - Sagres 2014");
            MainFrame.exibirFrame(new CadastroUsuario(frame, emConexao,
                    (CodigoUGestora) itemSelecionado), frame, this.getClass());
        }
    }

    /**
     * The event is not used by realizarLogin, so null is passed.
     */
    private void loginPelaSenha(ActionEvent evt) {
        realizarLogin(null);
    }

    /**
     * Its button is hidden in the constructor, so this runs only if that button is made visible.
     * The dialog for a missing e-mail does not end the method: the report is built and sent
     * afterwards in both cases, with the unit's toString, the typed user and the password found by
     * obterSenhaUsuario.
     */
    private void recuperarSenha(ActionEvent evt) {
        /*
         Obtem o e-mail do usuário e senha para o usuário que está tentando logar 
         na Unidade Gestora exibe uma mensagem de erro caso ele está vazio.
         */
        String emailUsuario = obterEmailUsuario();
        if (emailUsuario.equals("")) {
            JOptionPane
                    .showMessageDialog(
                            this,
                            campoUsuario.getText()
                            + " o(a) sr(a) "
                            + " não possui um e-mail cadastrado no sistema Sagres-Desktop!!!\n\n"
                            + "Caso deseje prosseguir com a recuperação dos seus dados de acesso, será enviado \n"
                            + "um e-mail para o ACME notificando o seu pedido de recuperação de senha.\n"
                            + "Em seguida entre em contato com o setor de informática do ACME, informe o nome do\n"
                            + "usuário, a Unidade Gestora e um endereço de e-mail válido para o qual a senha possa\n"
                            + "ser encaminhada.",
                            "Pedido de Recuperação de Senha - Sagres",
                            JOptionPane.ERROR_MESSAGE);
        }
        // instancia o objeto que enviará o e-mail informando o e-mail de destino
        // e o assunto
        ErrorReporter email = new ErrorReporter(
                emailUsuario,
                "Processo de Recuperação de Senha do Usuário "
                + campoUsuario.getText()
                + " da Unidade Gestora "
                + comboUnidadesGestoras.getSelectedItem().toString()
                + "-Sagres Desktop - v" + MainFrame.versao);

        /*
        Cria o e-mail adicionando o nome da UG, o nome do usuário bem como a senha do mesmo
        Chama o método send() para enviar.
         */
        email.send(comboUnidadesGestoras.getSelectedItem().toString(),
                campoUsuario.getText(),
                obterSenhaUsuario());
    }

    /**
     * Target of the frame's key listener; no key has any effect.
     */
    private void tratarTecla(java.awt.event.KeyEvent evt) {
        // nenhuma tecla é tratada
    }

    /**
     * Looks up the unit code in the unit database given as em. An empty or null list means the
     * database was never seeded. On a query error it shows tratarErro's dialog and returns false,
     * so the unit is treated as present.
     */
    private boolean unidadeAusenteNoBanco(String codigoUG, EntityManager em) {
        try {
            List<UnidadeGestora> lista = (List<UnidadeGestora>) em
                    .createQuery(
                            "From UnidadeGestora " + "where codigoUG = '"
                            + codigoUG + "'").getResultList();

            return (lista == null || lista.size() == 0);

        } catch (Exception e) {
            tratarErro(e, "primeiroAcesso da tela de Login");
        }
        return false;
    }

    /*
    Pega o Combo selecionado (UnidadeGestora) salva em itemSelecionado
    Seleciona o usuário e a senha com base no nome do Usuário, em sua unidade gestora 
    e sua senha bem como digitados no campoUSuario e campoSenha
     */
    private boolean validarUsuario() {
        // Returns true without running a query when no CodigoUGestora is selected, which leaves
        // usuarioLogado as it was. Otherwise the name and the password text must both match one
        // user whose unit id equals the selected unit's. Only NoResultException is caught, so more
        // than one match throws to the caller.
        Object itemSelecionado = comboUnidadesGestoras.getSelectedItem();

        /*
        verifica se o itemSelecionado é vazio,pois é instancia de CodigoUGestora.
        Daqui para frente o objeto é armazenado como sendo um CodigoUG
         */
        if (itemSelecionado != null && itemSelecionado instanceof CodigoUGestora) {
            CodigoUGestora codigoUGestora = (CodigoUGestora) itemSelecionado;
            try {

                /*
                Seleciona o usuario na tabela Usuario(emConexão) que possuir o
                nome igual ao que foi digitado, a senha igual a que foi digitada e 
                que a unidade gestora deste Usuário seja também igual a unidade 
                gestora selecionada no combo.
                O usuario encontrado é armazenado em usuarioLogado.
                 */
                usuarioLogado = (Usuario) emConexao.createQuery(
                        "From Usuario where nome = :nome "
                        + "and senha = :senha "
                        + "and unidadeGestora.idCodUGestora = "
                        + codigoUGestora.getIdCodUGestora())
                        .setParameter("nome", campoUsuario.getText())
                        .setParameter("senha", String.valueOf(campoSenha.getPassword()))
                        .getSingleResult();
            } catch (NoResultException n) {
                JOptionPane.showMessageDialog(this,
                        "Atenção! Usuário e/ou senha inválido.",
                        "Dados inválidos...", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }

    /*
     * serve para quando é esquecida senha do usuario: obtém a senha
     * para encaminhá-la por e-mail
     */
    private String obterSenhaUsuario() {

        /*
        Pega o combo selecionado (UnidadeGestora) salva em itemSelecionado
        Seleciona o usuário com base no nome do Usuário e da Unidade Gestora digitados 
         */
        Object itemSelecionado = comboUnidadesGestoras.getSelectedItem();

        /*
        verifica se o itemSelecionado é vazio,pois é instancia de CodigoUGestora.
        Daqui para frente o objeto é armazenado como sendo um CodigoUG
         */
        if (itemSelecionado != null && itemSelecionado instanceof CodigoUGestora) {
            // Matches on name and unit only, and overwrites usuarioLogado with the match. With no
            // unit selected, the query is skipped and the method reads usuarioLogado as an earlier
            // lookup left it.
            CodigoUGestora codigoUGestora = (CodigoUGestora) itemSelecionado;
            try {
                /*
                Seleciona o usuário na tabela Usuario(emConexão) que possuir o
                nome igual ao que foi digitado e que a unidade gestora deste 
                Usuário seja também igual a unidade gestora selecionada no combo.
                O usuario encontrado é armazenado em usuarioLogado.
                 */
                usuarioLogado = (Usuario) emConexao.createQuery(
                        "From Usuario where nome = :nome "
                        + "and unidadeGestora.idCodUGestora = "
                        + codigoUGestora.getIdCodUGestora())
                        .setParameter("nome", campoUsuario.getText())
                        .getSingleResult();
            } catch (NoResultException n) {
                JOptionPane
                        .showMessageDialog(
                                this,
                                "Atenção! Este usuário não existe para esta unidade gestora!!",
                                "Usuário não existe", JOptionPane.ERROR_MESSAGE);
                return "";
            }
        }

        /*
        Se o usuário foi encontrado
        Pega a senha do usuárioLogado
         */
        Object senhaUsuario = usuarioLogado.getSenha();
        // verifica se senhaUsuario é vazio
        if (senhaUsuario != null) {
            // A found user with a null password gives "" rather than null.
            return senhaUsuario.toString();
        }
        return "";
    }

    /*
     * retorna o e-mail do usuário para a recuperação de senha; sempre vazio
     */
    private String obterEmailUsuario() {
        // Always empty, so recuperarSenha always shows its no-e-mail dialog.
        return "";
    }

    /* Registra o erro no log com o método informado e avisa o usuário */
    private void tratarErro(Exception e, String metodo) {
        // The log entry names the class and the method label and includes the stack trace. The
        // user always sees the same database-error dialog, whatever the exception.
        logger.error(this.getClass().getName() + " - metodo " + metodo, e);
        JOptionPane
                .showMessageDialog(
                        this,
                        "Atenção! Um erro ao conectar com o banco de dados impediu\n"
                        + "o sistema de verificar sua base de dados. Entre em contato o suporte técnico.",
                        "Erro...", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Lists only units with liberada = true. If there are none, verificarPrimeiroAcesso may import
     * units, but this call does not query again, so the combo stays as it was until handle or
     * another call reloads it. Otherwise a new model replaces the old one, and
     * DefaultComboBoxModel selects its first added element.
     */
    private void carregarUnidadesGestoras() {
        campoStatus.setText("Listando Unidades Gestoras autorizadas... Aguarde!");
        campoStatus.repaint();
        @SuppressWarnings("unchecked")
        /*
        List<CodigoUGestora> fica com todas UGestora onde liberada=true
        posteriormente verifica se essa lista é vazia. Caso seja informa
        mas fica no aguardo de nova seleção
         */
        List<CodigoUGestora> lista = (List<CodigoUGestora>) emConexao
                .createQuery("From CodigoUGestora where liberada = true")
                .getResultList();
        if (lista == null || lista.isEmpty()) {
            verificarPrimeiroAcesso();
            campoStatus
                    .setText("Clique no ícone à direita para adicionar a Unidade Gestora.");
            campoStatus.repaint();
        } else {
            campoStatus.setText("Informe seu usuário e senha.");
            campoStatus.repaint();
            DefaultComboBoxModel dcb = new DefaultComboBoxModel();
            for (CodigoUGestora c : lista) {
                dcb.addElement(c);
            }
            comboUnidadesGestoras.setModel(dcb);
        }
    }

    /**
     * false puts "Aguarde..." in the user field and disables every control; true clears the user
     * field, which erases anything typed there. The recovery button is toggled too, even though it
     * is hidden.
     */
    private void habilitarComponentes(boolean valor) {
        if (!valor) {
            campoUsuario.setText("Aguarde...");
        } else {
            campoUsuario.setText("");
        }
        campoUsuario.setEnabled(valor);
        campoSenha.setEnabled(valor);
        botaoNovoUsuario.setEnabled(valor);
        botaoEntrar.setEnabled(valor);
        botaoSair.setEnabled(valor);
        botaoAdicionarUG.setEnabled(valor);
        comboUnidadesGestoras.setEnabled(valor);
        botaoRecuperarSenha.setEnabled(valor);
    }

    /**
     * Public entry point that main calls after the window is shown. Embedded setups build
     * startSagresPU directly. Server setups first create the principal database if it is missing.
     * The finally block always re-enables the controls, even after a failure that leaves emConexao
     * null for later handlers.
     */
    public void conectarBancoPrincipal() {

        try {
            habilitarComponentes(false);
            campoStatus
                    .setText("Conectando à base de dados principal... Aguarde!");
            campoStatus.repaint();
            // Progress timestamps go to standard output only.
            System.out.println("\n conectando ..." + new Date());
            if (configDB.isBancoEmbutido()) {
                emfPrincipal = Persistence.createEntityManagerFactory(
                        "startSagresPU", configDB.getParametrosBancoPrincipal());
            } else {
                criarBancoSeNaoExistir(nomePadraoBanco, configDB
                        .getParametrosBancoPrincipal().get(
                        "hibernate.connection.url"), configDB
                        .getParametrosBancoPrincipal().get(
                        "hibernate.connection.driver_class"));
                emfPrincipal = Persistence.createEntityManagerFactory(
                        "startSagresPU", configDB.getParametrosBancoPrincipal());
            }
            System.out.println("\n conectado ..." + new Date());
            emConexao = emfPrincipal.createEntityManager();
            System.out.println("\n Verificando integridade da base ..."
                    + new Date());

            // Must come before carregarUnidadesGestoras. The import that may happen there fills
            // the unit table, and after it bancoSemUnidades would no longer report a first run.
            integridadeOk = verificarIntegridade(emConexao);

            carregarUnidadesGestoras();
        } catch (Exception e) {
            e.printStackTrace();
            tratarErro(e, "Conecta da tela de Login");
        } finally {
            habilitarComponentes(true);
            campoUsuario.requestFocus();
        }

    }

    /**
     * A hidden folder under the user's home, created one level deep with mkdir. If creation fails,
     * "" is returned, and the caller's path then becomes "/" followed by the file name.
     */
    private String obterDiretorioSistema() {
        String diretorio = System.getProperty("user.home") + "/.sysf3214";

        File dir = new File(diretorio);
        if (!dir.exists()) {
            if (!dir.mkdir()) {
                return "";
            }
        }
        return diretorio;

    }

    /**
     * Overwrites the file with the current uuidInstalacao. If that is null, write throws, the
     * error is logged and false is returned; no caller checks the result.
     */
    private boolean gravarArquivoUUID(String fileName) {

        File arquivo = new File(fileName);
        try {
            FileWriter fw = new FileWriter(arquivo);
            fw.write(uuidInstalacao);
            fw.close();
            return true;

        } catch (Exception ex) {
            logger.error("", ex);
        }
        return false;
    }

    /**
     * Only the first line is read. A missing file, an empty file or a read error all give null;
     * the initial "" is never returned.
     */
    private String lerArquivoUUID(String fileName) {

        String sUUID = "";
        File arquivo = new File(fileName);
        if (arquivo.exists()) {
            FileReader fr;
            try {
                fr = new FileReader(arquivo);
                BufferedReader br1 = new BufferedReader(fr);
                // apenas a primeira linha é lida
                sUUID = br1.readLine();
                br1.close();
                fr.close();
                if (sUUID == null) {
                    return null;
                }
                return sUUID;

            } catch (Exception ex) {
                logger.error("", ex);
            }
        }
        return null;
    }

    /**
     * DISTINCT lets several rows with the same UUID count as one result. No rows, or two different
     * values, make getSingleResult throw; that is swallowed and null is returned.
     */
    private String consultarUUID(EntityManager em) {
        try {
            return (String) em
                    .createNativeQuery("SELECT DISTINCT UUID FROM TCE.VERSAOBANCO").getSingleResult();
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Same rule as consultarUUID, applied to the UUID_MAIN column.
     */
    private String consultarUUIDMain(EntityManager em) {
        try {
            return (String) em
                    .createNativeQuery("SELECT DISTINCT UUID_MAIN FROM TCE.VERSAOBANCO").getSingleResult();
        } catch (Exception e) {

        }
        return null;
    }

    private void registrarUUIDBanco(EntityManager em, String uuid) {
        // sem implementação
    }

    /**
     * Sets uuidInstalacao to Timestamp.toString of the current time (format yyyy-mm-dd
     * hh:mm:ss.fffffffff) and persists a version row "1.0" carrying it as uuidMain. It opens no
     * transaction, so the row is written only when a commit on the same manager flushes it.
     */
    private void inserirVersaoInstalacao(EntityManager em) {
        VersaoBanco versaoBanco = new VersaoBanco();
        Date date = new Date();
        uuidInstalacao = new Timestamp(date.getTime()).toString();
        versaoBanco.setNumero("1.0");
        versaoBanco.setDescricao("Instalação do Sistema.");
        versaoBanco.setUuidMain(uuidInstalacao);
        em.persist(versaoBanco);
    }

    /**
     * Generates a new timestamp into uuidInstalacao and writes it to the UUID column of this
     * unit's CODIGO_UGESTORA row, in its own transaction; any failure rolls back with no message.
     */
    private void atualizarUUIDUG(EntityManager em, CodigoUGestora codigoUGestora, String uuid) {

        EntityTransaction t = em.getTransaction();
        try {
            Date date = new Date();
            uuidInstalacao = new Timestamp(date.getTime()).toString();
            t.begin();
            em.createNativeQuery(
                    "UPDATE TCE.CODIGO_UGESTORA SET UUID=:UUID WHERE NU_UGESTORA=:NUG")
                    .setParameter("NUG", codigoUGestora.getCodigoUG()).setParameter("UUID",
                    uuidInstalacao).executeUpdate();
            t.commit();
        } catch (Exception ex) {
            t.rollback();
        }
    }

    /**
     * Reads UUID_MAIN and the control file before anything is written. Only when the principal
     * database has no units at all does it persist the installation row and write the file, and
     * only then does it return true. The file is written after inserirVersaoInstalacao because it
     * stores the uuidInstalacao that call sets.
     */
    private boolean verificarIntegridade(EntityManager emMain) {
        /*
         * No primeiro acesso registra a versão de instalação no banco
         * e grava o arquivo de controle no diretório do sistema
         */
        String diretorio = obterDiretorioSistema();
        String nomeArquivo = "sys3214.dll";
        String arquivoLck = diretorio + "/" + nomeArquivo;
        File arquivo = new File(arquivoLck);

        arquivo.exists();
        // Runs on emConexao, which conectarBancoPrincipal sets to the same manager passed in as
        // emMain.
        boolean primAcesso = bancoSemUnidades();
        uuidMainBanco = consultarUUIDMain(emMain);
        uuidArquivo = lerArquivoUUID(arquivoLck);
        if (primAcesso) {
            inserirVersaoInstalacao(emMain);
            gravarArquivoUUID(arquivoLck);
            return true;

        } else {
            return false;
        }
    }

    /**
     * Fills uuidUG, uuidBanco and uuidBancoMain from the unit record and the unit database. In the
     * registration branch it writes new identifiers and returns true. Otherwise it returns true
     * only when uuidLocal equals the unit's UUID_MAIN and the unit's UUID equals the database's
     * UUID. A null in uuidLocal or uuidUG makes equals throw, which is caught and gives false.
     */
    private boolean verificarSincronizacao(EntityManager em, EntityManager emUG,
            CodigoUGestora codigoUGestora) {

        /*
        Obtem o Código único da UG que está sendo operada
         */
        uuidUG = codigoUGestora.getUuid();

        /*
        Obtem o Código único do Banco UG que está sendo acessada
         */
        uuidBanco = consultarUUID(emUG);

        /*
        Obtem o código único do banco principal gravado na base da UG
         */
        uuidBancoMain = consultarUUIDMain(emUG);

        /*
        Se uuidLocal estiver preenchido e a UG ainda não possuir nenhum código
        único, registra a instalação da UG
         */
        if ((uuidLocal != null) && (uuidUG == null && uuidBanco == null
                && uuidBancoMain == null)) {

            // Registration branch: the unit and its database take the current uuidInstalacao, and
            // UUID_MAIN takes uuidLocal.
            uuidBanco = uuidInstalacao;
            uuidUG = uuidBanco;
            uuidBancoMain = uuidLocal;

            registrarUUIDBanco(emUG, uuidBanco);
            inserirVersaoInstalacao(emUG);
            atualizarUUIDUG(em, codigoUGestora, uuidBanco);

            return true;
        } else {
            try {
                return uuidLocal.equals(uuidBancoMain) && uuidUG.equals(uuidBanco);
            } catch (Exception ex) {

            }
        }
        return false;
    }

    /**
     * Imports only when the unit table has no rows at all. Units that exist but are not released
     * do not trigger an import.
     */
    private void verificarPrimeiroAcesso() {
        /*
         Verifica se o banco não possui nenhuma unidade gestora e efetua o import()
         */
        if (bancoSemUnidades()) {
            importarBaseUG();
        }
    }

    /**
     * Two passes, each in one transaction on emConexao. First the units are read, with their
     * administration and decentralisation types added when no row with the same descricao exists.
     * Then the unit administrators are read and linked to their units by code. Each .dat file is
     * deleted once its pass commits. Any exception prints and rolls back the pass in progress.
     */
    private void importarBaseUG() {

        campoStatus.setText("Este é seu primeiro acesso... Aguarde!");
        campoStatus.repaint();

        // descompacta o arquivo UG.zip no diretório em que ele se encontra
        String diretorioDoArquivoCompactado = descompactarArquivo(arquivoZipUG);

        File arquivoSelecionado = null;

        try {
            arquivoSelecionado = new File(diretorioDoArquivoCompactado
                    + "CodigoUGestora.dat");

            // cria um fluxo de leitura do arquivo CodigoUGestora.dat
            FileInputStream fis = new FileInputStream(arquivoSelecionado);

            // cria um objeto para ler o fluxo
            ObjectInputStream ois = new ObjectInputStream(fis);

            emConexao.getTransaction().begin();

            campoStatus
                    .setText("Carregando a base... Aguarde!");
            campoStatus.repaint();

            // cria um objeto para receber a mensagem lida 
            CodigoUGestora codigoUGestora = null;

            // loop de leitura do arquivo CodigoUGestora.dat
            // o catch direto do while tem o propósito de finalizar o loop
            // caso a exceção EOFException seja lançada
            while (true) {
                try {
                    codigoUGestora = (CodigoUGestora) ois.readObject();

                    // estas linhas fazem a inclusão do tipo de administração
                    // caso ele já não exista
                    if (!existeRegistro("TipoAdministracao", "descricao", "'"
                            + codigoUGestora.getTipoAdministracao()
                            .getDescricao() + "'")) {
                        // A cleared id and list make persist insert a new type row instead of
                        // carrying over the key from the file.
                        codigoUGestora.getTipoAdministracao()
                                .setIdTipoAdministracao(null);
                        codigoUGestora.getTipoAdministracao()
                                .setCodigoUnidadeGestoraList(null);
                        emConexao.persist(codigoUGestora.getTipoAdministracao());
                    }

                    // estas linhas fazem a inclusão do tipo de descentralização
                    // caso ele já não exista
                    if (!existeRegistro("TipoDescentralizacao", "descricao", "'"
                            + codigoUGestora.getTipoDescentralizacao()
                            .getDescricao() + "'")) {
                        codigoUGestora.getTipoDescentralizacao()
                                .setIdTipoDescentralizacao(null);
                        codigoUGestora.getTipoDescentralizacao()
                                .setCodigoUnidadeGestoraList(null);
                        emConexao.persist(codigoUGestora
                                .getTipoDescentralizacao());
                    }

                    // The serialized key is dropped, so the database assigns a new id to each
                    // imported unit.
                    codigoUGestora.setIdCodUGestora(null);
                } catch (EOFException e) {
                    break;
                }
                emConexao.persist(codigoUGestora);
            }
            emConexao.getTransaction().commit();
            fis.close();
            ois.close();
            // Only the extracted .dat file is deleted; the archive stays where it was.
            arquivoSelecionado.delete();

            /*
             Carrega os administradores de cada unidade gestora a partir do
             arquivo CodigoUGestoraAdm.dat
             */
            // seleciona o arquivo CodigoUGestoraAdm.dat
            arquivoSelecionado = new File(diretorioDoArquivoCompactado
                    + "CodigoUGestoraAdm.dat");
            // cria o fluxo de leitura para ler o arquivo CodigoUGestoraAdm.dat
            fis = new FileInputStream(arquivoSelecionado);
            // cria o objeto para ler este fluxo
            ois = new ObjectInputStream(fis);

            emConexao.getTransaction().begin();
            CodigoUGestoraDao controllerUg = new CodigoUGestoraDao(emConexao);
            CodigoUGestoraAdm codigoUGestoraAdm = null;
            while (true) {

                try {
                    codigoUGestoraAdm = (CodigoUGestoraAdm) ois.readObject();
                    // Loads the parent unit by code into the DAO; getCodigoUGestora below then
                    // supplies the link for this administrator.
                    controllerUg.loadByCodigo(codigoUGestoraAdm.getCodUg());
                    codigoUGestoraAdm.setIdCodUGestoraAdm(null);
                    // Every imported administrator is made active, whatever status the file holds.
                    codigoUGestoraAdm.setStatus(true);
                    codigoUGestoraAdm.setCodigoUnidadeGestora(controllerUg
                            .getCodigoUGestora());
                } catch (EOFException e) {
                    break;

                }
                emConexao.persist(codigoUGestoraAdm);
            }
            emConexao.getTransaction().commit();
            fis.close();
            ois.close();
            arquivoSelecionado.delete();
        } catch (Exception e) {
            e.printStackTrace();
            emConexao.getTransaction().rollback();
        }
    }//FIM

    /**
     * Builds "From <entidade> where <campo> = <valor> ", so valor must carry its own quotes. For
     * example, ("TipoAdministracao", "descricao", "'X'") checks for descricao = 'X'. Returns true
     * when at least one row matches.
     */
    private boolean existeRegistro(String entidade, String campo, String valor) {
        List lista = emConexao.createQuery(
                "From " + entidade + " " + "where " + campo + " = " + valor
                + " ").getResultList();

        return lista != null && lista.size() > 0;
    }

    /*
    Verifica se a lista de todos os Códigos de Unidade Gestora do banco
    principal é vazia ou não.
     */
    private boolean bancoSemUnidades() {

        // Counts every unit, released or not. A query error shows the dialog and returns false, so
        // startup then treats the database as already set up.
        try {
            /*
            Obtem uma lista com todos os Códigos de Unidade Gestora do banco
             */
            List<CodigoUGestora> lista = emConexao
                    .createQuery("From CodigoUGestora")
                    .getResultList();
            return lista == null || lista.size() == 0;
        } catch (Exception e) {
            tratarErro(e, "primeiroAcesso da tela de Login");
        }
        return false;
    }

    /* Método comum a todas as classes que implementam ResultHandler */
    @Override
    public void handle(Object resultado) {
        /*
        Caso o objeto seja nulo ou não seja um CodigoUGestora não faz nada
         */
        if (resultado != null && resultado instanceof CodigoUGestora) {
            // Only a CodigoUGestora result reloads the combo; null and any other object are
            // ignored.
            carregarUnidadesGestoras();
            campoUsuario.requestFocus();
        }
    }

    /**
     * Folders are made relative to the working directory and named after the unit code, for
     * example "<code>/Backup". mkdir reports failure by returning false, which is ignored; only a
     * thrown exception shows the dialog.
     */
    private void criarDiretoriosUG(CodigoUGestora codigoUGestora) {
        // cria os diretórios do sistema para esta unidade gestora
        try {
            File diretorio = new File(codigoUGestora.getCodigoUG());
            if (!diretorio.exists()) {
                diretorio.mkdir();
            }
            File dirBanco = new File(diretorio, "Banco");
            if (!dirBanco.exists()) {
                dirBanco.mkdir();
            }
            File dirBackup = new File(diretorio, "Backup");
            if (!dirBackup.exists()) {
                dirBackup.mkdir();
            }
            File dirImportar = new File(diretorio, "Importar");
            if (!dirImportar.exists()) {
                dirImportar.mkdir();
            }
            File dirExportar = new File(diretorio, "Exportar");
            if (!dirExportar.exists()) {
                dirExportar.mkdir();
            }
        } catch (Exception ex) {
            JOptionPane
                    .showMessageDialog(
                            this,
                            "Não foi possível criar os diretórios do sistema, entre em contato com o ACME para maiores informações.",
                            "Erro ao criar diretórios...",
                            JOptionPane.ERROR_MESSAGE);
        }
    }

    /*
    Com os dados de acesso ao banco da UG selecionada cria o objeto
    EntityManagerFactory da UG. Retorna null se nenhuma UG estiver selecionada.
     */
    private EntityManagerFactory criarEntityManagerFactoryUG() {

        // pega a unidade gestora escolhida no comboUnidadesGestoras
        Object itemSelecionado = comboUnidadesGestoras.getSelectedItem();

        /*
        Verifica se o codigoUgestora é null ou não é uma instancia de CodigoUG
         */
        if (itemSelecionado != null && itemSelecionado instanceof CodigoUGestora) {
            // The Banco folder is created before the factory, so an embedded database can place
            // its files there.
            CodigoUGestora codigoUGestora = (CodigoUGestora) itemSelecionado;

            // cria o diretório do sistema referente a esta unidade gestora
            File diretorio = new File(codigoUGestora.getCodigoUG());
            criarDiretorioBanco(diretorio);

            // Define a URL de acesso ao banco de dados da UG numa cópia dos
            // parâmetros de configDB, que mantêm {codigoUG} para as outras UGs
            Map<String, String> parametrosUG = new HashMap<String, String>(configDB.getParametrosBancoUG());
            String url = parametrosUG.get(
                    "hibernate.connection.url");

            /* Substitui {codigoUG} PELO código de acesso ao BD da UG escolhida*/
            url = url.replace("{codigoUG}", codigoUGestora.getCodigoUG());

            // Coloca nos parâmetros de acesso ao Banco hibernate.connection.url "seuIP...url de acesso da UG"
            parametrosUG.put("hibernate.connection.url", url);
            // The MainFrame static fields are set before the factory exists, so they keep these
            // values even if creating the factory throws.
            MainFrame.urlUG = url;
            // Guarda em MainFrame o driver definido em configDB 
            MainFrame.driverUG = configDB.getParametrosBancoUG().get(
                    "hibernate.connection.driver_class");

            if (!configDB.isBancoEmbutido()) {
                url = url.replace("{codigoUG}", "SagresFolha_" + codigoUGestora.getCodigoUG());

                // Coloca nos parâmetros de acesso ao Banco hibernate.connection.url "seuIP...url de acesso da UG"
                parametrosUG.put(
                        "hibernate.connection.url", url);

                MainFrame.urlUG = url;

                // The name built here is equal to nomePadraoBanco + "_" + code, the same value
                // stored in MainFrame.nomeBanco below.
                criarBancoSeNaoExistir(
                        "Sagres_Folha" + MainFrame.versao + "_"
                        + codigoUGestora.getCodigoUG(),
                        parametrosUG.get(
                        "hibernate.connection.url"),
                        parametrosUG.get(
                        "hibernate.connection.driver_class"));

            }
            MainFrame.servidorBanco = MainFrame.urlUG;
            MainFrame.nomeBanco = nomePadraoBanco + "_" + codigoUGestora.getCodigoUG();
            /*
            Cria uma variável do objeto EntityManagerFactory tendo como parâmetro
            SagresPU e os dados de acesso ao banco da UG;
             */
            return Persistence.createEntityManagerFactory("SagresPU",
                    parametrosUG);
        }
        return null;
    }

    // Inicializa na base da UG a Unidade Gestora cadastrada no banco principal
    private boolean inicializarUnidadeGestora(CodigoUGestora codigoUGestora,
            EntityManager em) {
        // One transaction covers the unit row, its administrators, the reference tables and the
        // version row, so a failure in any of them rolls back all of them. The initial month and
        // year are copied as both the reference and the initial period.
        try {
            em.getTransaction().begin();

            UnidadeGestora unidadeGestora = new UnidadeGestora();
            unidadeGestora.setCodigoUG(codigoUGestora.getCodigoUG());
            unidadeGestora.setDescricao(codigoUGestora.getDescricao());
            unidadeGestora.setMesReferencia(codigoUGestora.getMesInicial());
            unidadeGestora.setAnoReferencia(codigoUGestora.getAnoInicial());

            // ano e mês iniciais
            unidadeGestora.setAnoInicial(codigoUGestora.getAnoInicial());
            unidadeGestora.setMesInicial(codigoUGestora.getMesInicial());
            em.persist(unidadeGestora);


            /**
             * sincronizarADM
             */
            sincronizarAdministradores(unidadeGestora, em, false);

            carregarTabelasIniciais(em);


            /* carrega versão do banco no banco recém instalado */
            inserirVersaoUG(em);

            // Commit only after every import has succeeded; each import only queued persists on
            // em.
            em.getTransaction().commit();
            return true;
        } catch (HibernateException h) {
            h.printStackTrace();
            JOptionPane
                    .showMessageDialog(
                            this,
                            "Não foi possível carregar as tabelas iniciais do sistema.\n"
                            + "Contate o Departamento de informática do ACME.",
                            "Erro ao inicializar", JOptionPane.ERROR_MESSAGE);
            em.getTransaction().rollback();
            return false;
        } catch (Exception ex) {
            JOptionPane
                    .showMessageDialog(
                            this,
                            "Não foi possível carregar as tabelas iniciais do sistema.\n"
                            + "Contate o Departamento de informática do ACME.",
                            "Erro ao inicializar", JOptionPane.ERROR_MESSAGE);
            em.getTransaction().rollback();
            return false;
        }
    }

    /**
     * Extracts the archive, then imports the files in a fixed order; each import deletes its file.
     * The first failure is printed and rethrown, so inicializarUnidadeGestora rolls back, and
     * files later in the list stay extracted.
     */
    private void carregarTabelasIniciais(EntityManager em) throws Exception {

        // extrai os arquivos do arquivo baseInicial.zip
        String diretorioDoArquivoCompactado = descompactarArquivo(arquivoZipBaseInicial);

        try {

            // importa o arquivo TipoAdministracao
            importarArquivoDat(diretorioDoArquivoCompactado
                    + "TipoAdministracao.dat", em);

            importarArquivoDat(diretorioDoArquivoCompactado
                    + "ControleTabela.dat", em);
            
            importarArquivoDat(diretorioDoArquivoCompactado
                    + "CodigoUF.dat", em);
            
            importarArquivoDat(diretorioDoArquivoCompactado
                    + "TipoVinculo.dat", em);
            
            importarArquivoDat(diretorioDoArquivoCompactado
                    + "TipoEscolaridade.dat", em);

            importarArquivoDat(diretorioDoArquivoCompactado
                    + "TipoRegimeTrabalho.dat", em);
            
            importarArquivoDat(diretorioDoArquivoCompactado
                    + "TipoRegimePrevidenciario.dat", em);
            
            importarArquivoDat(diretorioDoArquivoCompactado
                    + "TipoRelacaoParentesco.dat", em);
            
            importarArquivoDat(diretorioDoArquivoCompactado
                    + "TipoAtoPessoal.dat", em);
            
            importarArquivoDat(diretorioDoArquivoCompactado
                    + "TipoMotivoInativacao.dat", em);
            
            importarArquivoDat(diretorioDoArquivoCompactado
                    + "TipoFolha.dat", em);
            
            importarArquivoDat(diretorioDoArquivoCompactado
                    + "TipoSituacaoFuncional.dat", em);
            
            importarArquivoDat(diretorioDoArquivoCompactado
                    + "TipoFonteRecurso.dat", em);
            
            importarArquivoDat(diretorioDoArquivoCompactado
                    + "ClasseImportacao.dat", em);
            
            importarArquivoDat(diretorioDoArquivoCompactado
                    + "ClasseExportacao.dat", em);

            importarArquivoDat(diretorioDoArquivoCompactado
                    + "CodigoBanco.dat", em);

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    //Ajusta o ID dos objetos recuperados do .dat
    private void ajustarIdPersistencia(Object obj, EntityManager em) {
        // Clears the serialized key so persist inserts a new row. Some types get null and others
        // get 0, following the type of their id setter. Types not listed here keep the key read
        // from the file.
        if (obj instanceof ClasseImportacao) {
            ((ClasseImportacao) obj).setId(null);
        } else if (obj instanceof ClasseExportacao) {
            ((ClasseExportacao) obj).setId(null);

        } else if (obj instanceof TipoAdministracao) {
            ((TipoAdministracao) obj).setIdTipoAdministracao(null);
            ((TipoAdministracao) obj).setCodigoUnidadeGestoraList(null);
        } else if (obj instanceof TipoRegimePrevidenciario) {
            ((TipoRegimePrevidenciario) obj).setId(0);
        } else if (obj instanceof TipoEscolaridade) {
            ((TipoEscolaridade) obj).setId(0);
        } else if (obj instanceof TipoRelacaoParentesco) {
            ((TipoRelacaoParentesco) obj).setId(0);
        } else if (obj instanceof TipoSituacaoFuncional) {
            ((TipoSituacaoFuncional) obj).setId(0);
        } else if (obj instanceof TipoFonteRecurso) {
            ((TipoFonteRecurso) obj).setId(0);
        } else if (obj instanceof TipoVinculo) {
            ((TipoVinculo) obj).setId(0);
        } else if (obj instanceof TipoMotivoInativacao) {
            ((TipoMotivoInativacao) obj).setId(0);
        } else if (obj instanceof TipoAtoPessoal) {
            ((TipoAtoPessoal) obj).setId(0);
        } else if (obj instanceof TipoRegimeTrabalho) {
            ((TipoRegimeTrabalho) obj).setId(0);
        
        }
        else if (obj instanceof CodigoUF) {
                ((CodigoUF) obj).setId(null);              
        }
        else if (obj instanceof CodigoBanco) {
                ((CodigoBanco) obj).setId(null);               
        }
        else if (obj instanceof TipoFolha) {
                ((TipoFolha) obj).setId(null);               
        }else if (obj instanceof ControleTabela) {
                ((ControleTabela) obj).setId(null);                
        }
    }

    /**
     * Reads objects until end of stream, clears each one's key and persists it into the caller's
     * open transaction. The finally block deletes the file whether or not the import succeeded,
     * and each failure is printed and rethrown.
     */
    private void importarArquivoDat(String arquivo, EntityManager em) throws IOException, ClassNotFoundException {
        File arquivoSelecionado = null;

        try {
            arquivoSelecionado = new File(arquivo);

            // cria um fluxo de leitura do arquivo
            FileInputStream fis = new FileInputStream(arquivoSelecionado);

            // cria um objeto para ler o fluxo
            ObjectInputStream ois = new ObjectInputStream(fis);

            // cria um objeto para receber a mensagem lida
            Object obj = null;

            // loop de leitura do arquivo
            // o catch direto do while tem o propósito de finalizar o loop
            // caso a exceção EOFException seja lançada
            while (true) {
                try {
                    obj = ois.readObject();
                    ajustarIdPersistencia(obj, em);

                } catch (EOFException e) {
                    // The break comes before persist, so the last object read is not persisted
                    // twice.
                    break;
                }
                em.persist(obj);
            }
            ois.close();
        } catch (FileNotFoundException f) {
            f.printStackTrace();
            throw f;
        } catch (IOException i) {
            i.printStackTrace();
            throw i;
        } catch (ClassNotFoundException c) {
            c.printStackTrace();
            throw c;
        } finally {
            if (arquivoSelecionado != null) {
                arquivoSelecionado.delete();
            }
        }
    }

    /**
     * Exactly one row is expected; if there is none, a dialog is shown and null is returned. More
     * than one match throws to the caller.
     */
    private UnidadeGestora buscarUnidadeGestora(String codigoUG,
            EntityManager em) {
        UnidadeGestora ug;
        try {
            ug = (UnidadeGestora) em.createQuery(
                    "From UnidadeGestora where codigoUG = '" + codigoUG + "'")
                    .getSingleResult();

        } catch (NoResultException n) {
            n.printStackTrace();
            JOptionPane
                    .showMessageDialog(
                            this,
                            "Não foi encontrada nenhuma Unidade Gestora com o código pesquisado.",
                            "Código não encontrado...",
                            JOptionPane.ERROR_MESSAGE);
            ug = null;
        }

        return ug;
    }

    /**
     * Creates one level at a time with mkdir: the unit folder first, then Banco inside it.
     */
    private void criarDiretorioBanco(File diretorio) {
        /*
         * diretorios do sistema
         */
        if (!diretorio.exists()) {
            diretorio.mkdir();
        }
        File dirBanco = new File(diretorio, "Banco");

        if (!dirBanco.exists()) {
            dirBanco.mkdir();
        }
    }

    /**
     * Gives the new unit database its own timestamp as uuid and copies the principal database's
     * UUID_MAIN as uuidMain. That copy is null when the principal database has zero or several
     * distinct values. It runs inside the transaction of inicializarUnidadeGestora.
     */
    private void inserirVersaoUG(EntityManager em) {

        Date date = new Date();
        uuidInstalacao = new Timestamp(date.getTime()).toString();
        VersaoBanco versaoBanco = new VersaoBanco();
        String dataInstalacaoSagres = consultarUUIDMain(emConexao);
        versaoBanco.setNumero("1.0");
        versaoBanco.setDescricao("Instalação da UG.");
        versaoBanco.setUuidMain(dataInstalacaoSagres);
        versaoBanco.setUuid(uuidInstalacao);
        em.persist(versaoBanco);
    }

    /**
     * Copies each principal administrator of this unit code that the unit database lacks, matching
     * by numeroUGAdm. With principal numbers A and B and A already present, only B is inserted.
     * With transacao true each insert commits alone, and a failed one is rolled back and skipped;
     * with false, inserts join the caller's transaction.
     */
    private void sincronizarAdministradores(UnidadeGestora unidadeGestora,
            EntityManager em, Boolean transacao) throws Exception {

        /*
        Efetua uma consulta em CodigoUgestoraAdm e seleciona os registros
        onde o código da UG selecionada pelo usuário pode ser encontrado. A 
        consulta é feita no banco principal armazenado em emConexao. O resultado 
        é adicionado a lista
         */
        List<CodigoUGestoraAdm> lista = (List<CodigoUGestoraAdm>) emConexao
                .createQuery(
                        "From CodigoUGestoraAdm where codigoUnidadeGestora.codigoUG = '"
                        + unidadeGestora.getCodigoUG() + "'").getResultList();

        List<UnidadeGestoraAdm> listaUg = null;

        /*
        Para cada elemento da lista (de CodigoUGestoraAdm) que ainda não exista
        na base da UG selecionada, cria um unidadeGestoraAdm com base no
        CodigoUGestoraAdm do banco principal e o persiste na tabela correspondente;
         */
        for (CodigoUGestoraAdm c : lista) {

            boolean achou = false;
            // The unit's list is queried again for each principal administrator.
            listaUg = em.createQuery("from UnidadeGestoraAdm u").getResultList();

            for (UnidadeGestoraAdm uG : listaUg) {
                if (uG.getNumeroUGAdm().equals(c.getNumeroUGAdm())) {
                    achou = true;

                }
            }

            if (achou) {
                continue;

            }

            UnidadeGestoraAdm unidadeGestoraAdm = new UnidadeGestoraAdm();
            unidadeGestoraAdm.setDescricao(c.getDescricao());
            unidadeGestoraAdm.setNumeroUGAdm(c.getNumeroUGAdm());
            unidadeGestoraAdm.setStatus(c.getStatus());
            unidadeGestoraAdm.setUnidadeGestora(unidadeGestora);
         
            if (transacao) {
                try {
                    em.getTransaction().begin();
                    em.persist(unidadeGestoraAdm);
                    em.getTransaction().commit();
                } catch (Exception e) {
                    em.getTransaction().rollback();
                }
            } else {
                em.persist(unidadeGestoraAdm);
                listaUg.clear();
            }

        }
    }// fim

    /**
     * Checks the principal database for any user with level "Administrador" in this unit. A query
     * error counts as none, which lets the new-user form open without credentials.
     */
    private boolean possuiAdministrador(CodigoUGestora ug) {
        List lista = null;
        try {
            lista = emConexao.createQuery(
                    "From Usuario where nivel = 'Administrador' "
                    + "and unidadeGestora.codigoUG = '"
                    + ug.getCodigoUG() + "'").getResultList();
        } catch (Exception e) {
            lista = null;
        }
        if (lista == null || lista.size() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Server databases only. The URL is cut just after "databaseName=" (13 characters), master is
     * appended to connect to the server's master database, and sys.databases is checked for the
     * name. If the name is missing, the database is created and a TCE schema is made inside it.
     * Failures are only printed, and the caller then goes on to build its factory.
     */
    private void criarBancoSeNaoExistir(String nomeBase, String url,
            String driver) {
        url = url.substring(0, url.indexOf("databaseName=") + 13);
        String urlTmp = url + nomeBase;

        url += "master";
        DatabaseConnection mBD;
        try {
            mBD = new DatabaseConnection(configDB.getUsuario(), configDB.getSenha(), url, driver);
            mBD.executeQuery("select name from sys.databases where name = '" + nomeBase + "'");
            if (!mBD.getResultSet().next()) {
                mBD.execute("create database [" + nomeBase + "]");
                mBD.close();
                url = urlTmp;
                mBD = new DatabaseConnection(configDB.getUsuario(), configDB.getSenha(), urlTmp, driver);
                mBD.execute("create schema TCE");
                mBD.close();
            } else {
                mBD.close();
            }
        } catch (SQLServerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Início do sistema: abre a janela de login e conecta ao banco principal.
     */
    public static void main(String args[]) {
        // Everything runs on the event thread. The window is shown before conectarBancoPrincipal,
        // and the connection work then holds that thread until it ends.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                LoginFrame login = new LoginFrame();
                login.setVisible(true);
                login.conectarBancoPrincipal();
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton botaoAdicionarUG;
    private javax.swing.JButton botaoNovoUsuario;
    private javax.swing.JButton botaoSair;
    private javax.swing.JButton botaoEntrar;
    private javax.swing.JButton botaoRecuperarSenha;
    /**
     * Raw combo model filled by carregarUnidadesGestoras with CodigoUGestora items. Their toString
     * supplies the unit text in the password-recovery e-mail.
     */
    private javax.swing.JComboBox comboUnidadesGestoras;
    private javax.swing.JLabel lblUsuario;
    private javax.swing.JLabel lblSenha;
    private javax.swing.JLabel lblUnidadeGestora;
    private javax.swing.JLabel lblTitulo;
    private javax.swing.JPasswordField campoSenha;
    private javax.swing.JPanel painelDadosAcesso;
    private javax.swing.JPanel painelAcoes;
    private javax.swing.JPanel painelTitulo;
    private javax.swing.JTextField campoStatus;
    private javax.swing.JTextField campoUsuario;
// End of variables declaration//GEN-END:variables
}
