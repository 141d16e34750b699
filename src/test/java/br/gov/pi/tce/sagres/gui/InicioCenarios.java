package br.gov.pi.tce.sagres.gui;

import static br.gov.pi.tce.sagres.gui.JanelasTeste.campo;
import static br.gov.pi.tce.sagres.gui.JanelasTeste.naEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.entity.CodigoUF;
import br.gov.pi.tce.sagres.entity.CodigoUGestora;
import br.gov.pi.tce.sagres.entity.ConfigDB;
import br.gov.pi.tce.sagres.entity.Usuario;
import br.gov.pi.tce.sagres.geradordados.GeradorDados;
import br.gov.pi.tce.sagres.gui.JanelasTeste.Respostas;
import br.gov.pi.tce.sagres.gui.cadastros.CadastroCodigoUGestora;
import br.gov.pi.tce.sagres.gui.cadastros.CadastroUsuario;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.persistence.EntityManager;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Os trabalhos do início, na ordem em que um usuário novo os faz, pelo código do
 * próprio programa: LoginFrame.main no primeiro início (UG.zip), liberar uma UG,
 * cadastrar usuários (e a regra do administrador), senha errada, primeiro login
 * (baseInicial.zip), fechar e trocar de usuário na janela principal; no GeradorDados,
 * a exportação das tabelas escolhidas e o configDB.dat. Os diálogos do JOptionPane
 * são respondidos por um Timer. Roda pelo InicioTest, numa JVM cuja pasta corrente é
 * uma cópia de app/; não é um teste por si (o nome não termina em Test).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InicioCenarios {

    private static final String INVALIDO = "Atenção! Usuário e/ou senha inválido.";
    private static final String SO_ADMINISTRADOR = "Para cadastrar um novo usuário, informe o usuário e senha do Administrador.";

    private static LoginFrame login;
    private static MainFrame principal;

    @Test
    public void t01_primeiroInicioImportaUG() throws Exception {
        Respostas respostas = new Respostas("OK");
        LoginFrame.main(new String[0]);
        naEdt(() -> null);
        assertEquals(Collections.emptyList(), respostas.parar());
        login = janela(LoginFrame.class);

        // todas as UGs chegam não liberadas: a lista fica vazia até o usuário liberar a sua
        assertEquals(0, ((JComboBox) campo(login, "comboUnidadesGestoras")).getItemCount());
        assertEquals("Clique no ícone à direita para adicionar a Unidade Gestora.", texto(login, "campoStatus"));
        EntityManager em = LoginFrame.emfPrincipal.createEntityManager();
        assertEquals(Arrays.asList("201001 false", "201002 false", "201003 false"), linhas(em,
                "select c.codigoUG, c.liberada from CodigoUGestora c order by c.codigoUG"));
        assertEquals(Arrays.asList("201001 201101", "201001 201102", "201002 201201", "201003 201301"), linhas(em,
                "select a.codigoUnidadeGestora.codigoUG, a.numeroUGAdm from CodigoUGestoraAdm a order by a.numeroUGAdm"));
        em.close();
        assertFalse(new File("CodigoUGestora.dat").exists());

        // "Entrar" sem UG na lista deixa a janela de login aberta
        naEdt(() -> entrarCom("", "", "botaoEntrar"));
        assertTrue(login.isDisplayable());
    }

    @Test
    public void t02_adicionarUnidade() throws Exception {
        naEdt(() -> clicar(login, "botaoAdicionarUG"));
        CadastroCodigoUGestora cadastro = CadastroCodigoUGestora.instance;
        assertNotNull(cadastro);
        Respostas respostas = new Respostas("OK");
        naEdt(() -> {
            preencher(cadastro, "codigoField", "999999");
            clicar(cadastro, "liberarButton");
            preencher(cadastro, "codigoField", "201001");
            return clicar(cadastro, "liberarButton");
        });
        assertEquals(Arrays.asList("Atenção! Não há Unidade Gestora a liberar com o código 999999.",
                "Unidade Gestora 201001 - Prefeitura Municipal de Exemplo liberada com sucesso."), respostas.parar());
        assertNull(CadastroCodigoUGestora.instance);
        assertFalse(cadastro.getFrame().isDisplayable());

        JComboBox combo = campo(login, "comboUnidadesGestoras");
        assertEquals(1, combo.getItemCount());
        assertEquals("201001", ((CodigoUGestora) combo.getItemAt(0)).getCodigoUG());
        EntityManager em = LoginFrame.emfPrincipal.createEntityManager();
        assertEquals(Arrays.asList("201001"), linhas(em, "select c.codigoUG from CodigoUGestora c where c.liberada = true"));
        em.close();
    }

    @Test
    public void t03_novoUsuario() throws Exception {
        naEdt(() -> clicar(login, "botaoNovoUsuario"));
        CadastroUsuario cadastro = CadastroUsuario.instance;
        assertNotNull(cadastro);
        Respostas respostas = new Respostas("OK");
        naEdt(() -> {
            preencher(cadastro, "nomeField", "admin");
            preencher(cadastro, "senhaField", "123");
            preencher(cadastro, "confirmacaoField", "12");
            clicar(cadastro, "saveButton");
            preencher(cadastro, "confirmacaoField", "123");
            return clicar(cadastro, "saveButton");
        });
        assertEquals(Arrays.asList("A senha digitada e sua confirmação não conferem.\n",
                "Usuário admin cadastrado com sucesso."), respostas.parar());
        assertNull(CadastroUsuario.instance);

        EntityManager em = LoginFrame.emfPrincipal.createEntityManager();
        Usuario usuario = (Usuario) em.createQuery("From Usuario where nome = 'admin'").getSingleResult();
        assertEquals("123", usuario.getSenha());
        assertEquals("Administrador", usuario.getNivel());
        assertEquals("201001", usuario.getUnidadeGestora().getCodigoUG());
        em.close();
    }

    @Test
    public void t04_regraDoAdministrador() throws Exception {
        // a UG já tem administrador: sem o usuário e a senha de um, o cadastro não abre
        Respostas respostas = new Respostas("OK");
        naEdt(() -> entrarCom("", "", "botaoNovoUsuario"));
        assertEquals(Arrays.asList(INVALIDO), respostas.parar());
        assertNull(CadastroUsuario.instance);
        assertEquals(SO_ADMINISTRADOR, texto(login, "campoStatus"));

        // com os de um administrador abre: cadastra um usuário comum
        naEdt(() -> entrarCom("admin", "123", "botaoNovoUsuario"));
        CadastroUsuario cadastro = CadastroUsuario.instance;
        assertNotNull(cadastro);
        respostas = new Respostas("OK");
        naEdt(() -> {
            preencher(cadastro, "nomeField", "jose");
            preencher(cadastro, "senhaField", "456");
            preencher(cadastro, "confirmacaoField", "456");
            ((JComboBox) campo(cadastro, "nivelCombo")).setSelectedItem("Usuário");
            return clicar(cadastro, "saveButton");
        });
        assertEquals(Arrays.asList("Usuário jose cadastrado com sucesso."), respostas.parar());

        // com os de um usuário comum, não abre
        respostas = new Respostas("OK");
        naEdt(() -> entrarCom("jose", "456", "botaoNovoUsuario"));
        assertEquals(Collections.emptyList(), respostas.parar());
        assertNull(CadastroUsuario.instance);
        assertEquals(SO_ADMINISTRADOR, texto(login, "campoStatus"));
    }

    @Test
    public void t05_senhaErradaOuVazia() throws Exception {
        Respostas respostas = new Respostas("OK");
        naEdt(() -> {
            entrarCom("admin", "999", "botaoEntrar");
            return entrarCom("admin", "", "botaoEntrar");
        });
        assertEquals(Arrays.asList(INVALIDO, INVALIDO), respostas.parar());
        assertTrue(login.isDisplayable());
        assertEquals(0, janelas(MainFrame.class).size());
    }

    @Test
    public void t05b_outraUGSemBaseInicial() throws Exception {
        // libera a 201002 e cadastra o seu primeiro usuário
        naEdt(() -> clicar(login, "botaoAdicionarUG"));
        CadastroCodigoUGestora ug = CadastroCodigoUGestora.instance;
        Respostas respostas = new Respostas("OK");
        naEdt(() -> {
            preencher(ug, "codigoField", "201002");
            clicar(ug, "liberarButton");
            selecionarUG("201002");
            return clicar(login, "botaoNovoUsuario");
        });
        CadastroUsuario cadastro = CadastroUsuario.instance;
        naEdt(() -> {
            preencher(cadastro, "nomeField", "maria");
            preencher(cadastro, "senhaField", "789");
            preencher(cadastro, "confirmacaoField", "789");
            return clicar(cadastro, "saveButton");
        });
        assertEquals(Arrays.asList("Unidade Gestora 201002 - Câmara Municipal de Exemplo liberada com sucesso.",
                "Usuário maria cadastrado com sucesso."), respostas.parar());

        // sem o baseInicial.zip o primeiro login da 201002 não abre a janela principal
        File zip = new File("baseInicial.zip");
        File fora = new File("baseInicial.zip.fora");
        Files.move(zip.toPath(), fora.toPath());
        respostas = new Respostas("OK");
        naEdt(() -> entrarCom("maria", "789", "botaoEntrar"));
        Files.move(fora.toPath(), zip.toPath());
        assertEquals(Arrays.asList("Não foi possível carregar as tabelas iniciais do sistema.\n"
                + "Contate o Departamento de informática do ACME."), respostas.parar());
        assertTrue(login.isDisplayable());
        assertEquals(0, janelas(MainFrame.class).size());
        // na mesma janela, o login seguinte (t06) é na 201001
        naEdt(() -> selecionarUG("201001"));
    }

    @Test
    public void t06_primeiroLoginCarregaBaseDaUG() throws Exception {
        Respostas respostas = new Respostas("OK");
        naEdt(() -> entrarCom("admin", "123", "botaoEntrar"));
        assertEquals(Collections.emptyList(), respostas.parar());
        assertFalse(login.isDisplayable());
        principal = janela(MainFrame.class);
        assertEquals("201001", texto(principal, "campoUnidadeGestora"));
        assertEquals("Prefeitura Municipal de Exemplo", texto(principal, "campoDescricaoUG"));
        assertEquals("admin", texto(principal, "campoUsuario"));
        assertEquals("1/2014", texto(principal, "campoCompetencia"));

        EntityManager em = MainFrame.emfPrincipal.createEntityManager();
        assertEquals(Arrays.asList("201001 1 2014"), linhas(em,
                "select u.codigoUG, u.mesReferencia, u.anoReferencia from UnidadeGestora u"));
        assertEquals(Arrays.asList("201101", "201102"), linhas(em, "select a.numeroUGAdm from UnidadeGestoraAdm a order by a.numeroUGAdm"));
        String[][] tabelas = {{"TipoAdministracao", "2"}, {"ControleTabela", "13"}, {"CodigoUF", "27"}, {"TipoVinculo", "5"},
            {"TipoEscolaridade", "5"}, {"TipoRegimeTrabalho", "3"}, {"TipoRegimePrevidenciario", "2"}, {"TipoRelacaoParentesco", "6"},
            {"TipoAtoPessoal", "6"}, {"TipoMotivoInativacao", "4"}, {"TipoFolha", "5"}, {"TipoSituacaoFuncional", "3"},
            {"TipoFonteRecurso", "5"}, {"ClasseImportacao", "6"}, {"ClasseExportacao", "6"}, {"CodigoBanco", "5"}};
        for (String[] tabela : tabelas) {
            assertEquals(tabela[0], tabela[1], String.valueOf(em.createQuery("select count(t) from " + tabela[0] + " t").getSingleResult()));
            assertFalse(new File(tabela[0] + ".dat").exists());
        }
        assertEquals(Arrays.asList("Lotacao LOTACAO.txt", "Cargo CARGO.txt", "Servidor SERVIDOR.txt",
                "HistoricoFuncional HISTORICOFUNCIONAL.txt", "Dependente DEPENDENTE.txt", "FolhaPagamento FOLHAPAGAMENTO.txt"),
                linhas(em, "select c.nome, c.nomeArquivo from ClasseImportacao c order by c.ordemImportacao"));
        em.close();
        for (String pasta : new String[] {"Banco", "Backup", "Importar", "Exportar"}) {
            assertTrue(pasta, new File("201001", pasta).isDirectory());
        }
        // o banco da 201001, não o da UG tentada antes na mesma janela
        assertTrue(new File("201001/Banco/201001").isDirectory());
    }

    @Test
    public void t07_fecharJanelaPrincipalPergunta() throws Exception {
        Respostas respostas = new Respostas(UIManager.getString("OptionPane.noButtonText"));
        naEdt(() -> {
            principal.dispatchEvent(new WindowEvent(principal, WindowEvent.WINDOW_CLOSING));
            return clicar(principal, "botaoSair");
        });
        assertEquals(Arrays.asList("Deseja sair do sistema?", "Deseja sair do sistema?"), respostas.parar());
        assertTrue(principal.isDisplayable() && principal.isVisible());
    }

    @Test
    public void t08_trocarUsuario() throws Exception {
        naEdt(() -> clicar(principal, "botaoTrocarUsuario"));
        assertFalse(principal.isDisplayable());
        login = janela(LoginFrame.class);
        JComboBox combo = campo(login, "comboUnidadesGestoras");
        assertEquals(2, combo.getItemCount());
        assertEquals("Informe seu usuário e senha.", texto(login, "campoStatus"));
        naEdt(() -> selecionarUG("201001"));

        // segundo login na UG: a base já existe
        Respostas respostas = new Respostas("OK");
        naEdt(() -> entrarCom("jose", "456", "botaoEntrar"));
        assertEquals(Collections.emptyList(), respostas.parar());
        principal = janela(MainFrame.class);
        assertEquals("jose", texto(principal, "campoUsuario"));
        assertEquals("1/2014", texto(principal, "campoCompetencia"));
    }

    @Test
    public void t09_geradorExportaTabelasEscolhidas() throws Exception {
        // a pasta de destino ainda não existe: o gerador a cria
        File destino = new File("exportacao").getAbsoluteFile();
        GeradorDados gerador = naEdt(() -> new GeradorDados());
        Respostas respostas = new Respostas("OK");
        naEdt(() -> {
            preencher(gerador, "urlField", new File("201001/Banco/201001").getAbsolutePath());
            preencher(gerador, "addressField", destino.getPath());
            JComboBox tabelas = campo(gerador, "tableComboBox");
            tabelas.setSelectedItem("CodigoUF");
            clicar(gerador, "addButton");
            tabelas.setSelectedItem("TipoEscolaridade");
            clicar(gerador, "addButton");
            return clicar(gerador, "generateFilesButton");
        });
        assertEquals(Arrays.asList("Arquivo gerado com sucesso!"), respostas.parar());
        naEdt(() -> { gerador.dispose(); return null; });

        assertEquals(Arrays.asList("ExportacaoDados.zip"), Arrays.asList(destino.list()));
        List<String> nomes = new ArrayList<String>();
        List<Object> ufs = new ArrayList<Object>();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(destino, "ExportacaoDados.zip")))) {
            for (ZipEntry entrada = zip.getNextEntry(); entrada != null; entrada = zip.getNextEntry()) {
                nomes.add(entrada.getName());
                if (entrada.getName().equals("CodigoUF.dat")) {
                    ObjectInputStream ois = new ObjectInputStream(zip);
                    try {
                        while (true) {
                            ufs.add(ois.readObject());
                        }
                    } catch (EOFException fim) {
                    }
                }
            }
        }
        assertEquals(Arrays.asList("CodigoUF.dat", "TipoEscolaridade.dat"), nomes);
        assertEquals(27, ufs.size());
        assertEquals("AC", ((CodigoUF) ufs.get(0)).getSigla());
    }

    @Test
    public void t10_geradorGravaConfigDB() throws Exception {
        Map<String, String> derbyDistribuido = lerConfigDB().getParametrosBancoPrincipal();
        Files.write(new File("client.properties").toPath(), "ip=10.0.0.5\nport=1433\n".getBytes("ISO-8859-1"));
        GeradorDados gerador = naEdt(() -> new GeradorDados());

        // SQL Server: o LoginFrame completa a URL com o client.properties
        Respostas respostas = new Respostas("OK");
        naEdt(() -> {
            ((JComboBox) campo(gerador, "databaseComboBox")).setSelectedItem("Sql Server");
            return clicar(gerador, "generateButton");
        });
        LoginFrame sqlServer = naEdt(() -> new LoginFrame());
        assertFalse(LoginFrame.configDB.isBancoEmbutido());
        assertEquals("jdbc:sqlserver://10.0.0.5:1433;databaseName=Sagres_Folha2014.1.00",
                LoginFrame.configDB.getParametrosBancoPrincipal().get("hibernate.connection.url"));
        assertEquals("jdbc:sqlserver://10.0.0.5:1433;databaseName=Sagres_Folha2014.1.00_{codigoUG}",
                LoginFrame.configDB.getParametrosBancoUG().get("hibernate.connection.url"));

        // Derby: o mesmo configDB.dat distribuído em app/
        naEdt(() -> {
            ((JComboBox) campo(gerador, "databaseComboBox")).setSelectedItem("Derby");
            return clicar(gerador, "generateButton");
        });
        LoginFrame derby = naEdt(() -> new LoginFrame());

        // numa pasta que ainda não existe o configDB.dat é gravado; onde não se pode gravar, o erro é dito
        String pastaCorrente = System.getProperty("user.dir");
        for (String pasta : new String[] {"novaPasta", "configDB.dat/pasta"}) {
            System.setProperty("user.dir", new File(pastaCorrente, pasta).getPath());
            naEdt(() -> { return clicar(gerador, "generateButton"); });
        }
        System.setProperty("user.dir", pastaCorrente);
        assertTrue(new File("novaPasta/configDB.dat").isFile());
        assertEquals(Arrays.asList("Arquivo gerado com sucesso!", "Arquivo gerado com sucesso!", "Arquivo gerado com sucesso!",
                "Não foi possível gravar o arquivo configDB.dat. Verifique as permissões de acesso a esta pasta."), respostas.parar());
        assertTrue(LoginFrame.configDB.isBancoEmbutido());
        assertEquals(derbyDistribuido, LoginFrame.configDB.getParametrosBancoPrincipal());
        assertEquals("jdbc:derby:{codigoUG}/Banco/{codigoUG};create=true;user=usr_tce_sagres;password=<db-password>",
                LoginFrame.configDB.getParametrosBancoUG().get("hibernate.connection.url"));
        naEdt(() -> {
            sqlServer.dispose();
            derby.dispose();
            gerador.dispose();
            return null;
        });
    }

    // ---------------------------------------------------------------------------------

    private static String texto(Object objeto, String nome) throws Exception {
        return ((JTextComponent) campo(objeto, nome)).getText();
    }

    private static Object preencher(Object objeto, String nome, String valor) throws Exception {
        ((JTextComponent) campo(objeto, nome)).setText(valor);
        return null;
    }

    private static Object clicar(Object objeto, String nome) throws Exception {
        ((AbstractButton) campo(objeto, nome)).doClick();
        return null;
    }

    private static Object selecionarUG(String codigo) {
        JComboBox combo = campo(login, "comboUnidadesGestoras");
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (((CodigoUGestora) combo.getItemAt(i)).getCodigoUG().equals(codigo)) {
                combo.setSelectedIndex(i);
            }
        }
        return null;
    }

    private static Object entrarCom(String usuario, String senha, String botao) throws Exception {
        preencher(login, "campoUsuario", usuario);
        preencher(login, "campoSenha", senha);
        return clicar(login, botao);
    }

    private static <T extends Frame> List<T> janelas(Class<T> classe) {
        List<T> lista = new ArrayList<T>();
        for (Frame frame : Frame.getFrames()) {
            if (classe.isInstance(frame) && frame.isDisplayable() && frame.isVisible()) {
                lista.add(classe.cast(frame));
            }
        }
        return lista;
    }

    private static <T extends Frame> T janela(Class<T> classe) {
        List<T> lista = janelas(classe);
        assertEquals(classe.getSimpleName() + " abertas", 1, lista.size());
        return lista.get(0);
    }

    private static List<String> linhas(EntityManager em, String consulta) {
        List<String> lista = new ArrayList<String>();
        for (Object o : em.createQuery(consulta).getResultList()) {
            StringBuilder linha = new StringBuilder();
            for (Object coluna : o instanceof Object[] ? (Object[]) o : new Object[] {o}) {
                linha.append(linha.length() == 0 ? "" : " ").append(coluna);
            }
            lista.add(linha.toString());
        }
        return lista;
    }

    private static ConfigDB lerConfigDB() throws Exception {
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream("configDB.dat"))) {
            return (ConfigDB) ois.readObject();
        }
    }
}
