package br.gov.pi.tce.sagres.gui.cadastros;

import static br.gov.pi.tce.sagres.gui.JanelasTeste.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.dao.DependenteDao;
import br.gov.pi.tce.sagres.dao.ServidorDao;
import br.gov.pi.tce.sagres.entity.Dependente;
import br.gov.pi.tce.sagres.entity.Servidor;
import br.gov.pi.tce.sagres.entity.TipoRelacaoParentesco;
import br.gov.pi.tce.sagres.entity.UnidadeGestora;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseUGTeste;

import java.awt.Frame;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXDatePicker;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * O cadastro de servidores como o menu Informes > Servidor / Pensionista o abre,
 * sobre uma base Derby da UG (competência 03/2014, com Ana, Bruno e Carla), e as
 * regras dos seus DAOs.
 */
public class CadastroServidorMainTest {

    private static EntityManager em;

    @BeforeClass
    public static void iniciar() throws Exception {
        MainFrame.emfPrincipal = BaseUGTeste.abrirSagresPU(BaseUGTeste.criar("CadastroServidorMainTest"));
        em = MainFrame.emfPrincipal.createEntityManager();
        em.getTransaction().begin();
        em.createNativeQuery("INSERT INTO TCE.TIPO_RELACAOPARENTESCO (NU_TIPORELACAOPARENTESCO, DE_TIPORELACAOPARENTESCO) VALUES (1, 'Filho(a)')").executeUpdate();
        em.getTransaction().commit();
        MainFrame.unidadeGestora = (UnidadeGestora) em.createQuery("select u from UnidadeGestora u").getSingleResult();
    }

    @AfterClass
    public static void fechar() {
        MainFrame.emfPrincipal.close();
    }

    @Test(timeout = 120000)
    public void cadastraServidorComHistoricoEDependentes() throws Exception {
        final CadastroServidorMain tela = naEdt(() -> new CadastroServidorMain(new JDialog((Frame) null, "Servidor", true)));
        assertEquals(3, tabela(tela, "table").getRowCount());

        CadServidor cad = abrir(botao(tela, "newButton"), CadServidor.class);
        clicar(cad, "btnNew");
        assertTrue(salvarComErro(cad, "btnSave").contains("O nome do servidor é de preenchimento obrigatório."));
        naEdt(() -> {
            texto(cad, "tfNome").setText("Aaron Teste");
            texto(cad, "ftMatricula").setText("77");
            texto(cad, "ftCpf").setText("52998224725");
            texto(cad, "tfRg").setText("999");
            texto(cad, "tfOrgaoEmissor").setText("SSP");
            combo(cad, "cbSexo").setSelectedIndex(0);
            combo(cad, "cbUf").setSelectedIndex(0);
            combo(cad, "cbSituacao").setSelectedIndex(0);
            data(cad, "dpDataNascimento").setDate(dia("10/10/1980"));
            botao(cad, "btnSave").doClick();
            botao(cad, "btnClose").doClick();
            return null;
        });
        fimDoClique();
        JTable servidores = tabela(tela, "table");
        assertEquals(4, servidores.getRowCount());
        naEdt(() -> {
            servidores.changeSelection(0, 0, false, false);
            return null;
        });
        assertEquals("Aaron Teste", servidores.getValueAt(0, 2));

        HistoricoPessoalDialog historico = abrir(botao(tela, "historicoButton"), HistoricoPessoalDialog.class);
        naEdt(() -> {
            botao(historico, "btnNovo").doClick();
            data(historico, "dpDataAlteracao").setDate(dia("10/01/2014"));
            combo(historico, "cmbEscolaridade").setSelectedIndex(0);
            texto(historico, "txtLogradouro").setText("Rua A");
            texto(historico, "txtNumero").setText("10");
            texto(historico, "txtBairro").setText("Centro");
            texto(historico, "txtMunicipio").setText("Teresina");
            combo(historico, "cmbUf").setSelectedIndex(0);
            texto(historico, "txtCep").setText("64000000");
            botao(historico, "btnSalvar").doClick();
            botao(historico, "btnFechar").doClick();
            return null;
        });
        fimDoClique();
        assertEquals(1, tabela(tela, "historicoTable").getRowCount());

        // dois dependentes seguidos no mesmo diálogo: o segundo "Novo" não sobrescreve o primeiro
        CadastroDependente dependente = abrir(botao(tela, "dependenteButton"), CadastroDependente.class);
        for (final String[] d : new String[][] {{"Bia", "11144477735"}, {"Caio", "39053344705"}}) {
            naEdt(() -> {
                botao(dependente, "btnNovo").doClick();
                texto(dependente, "txtNome").setText(d[0]);
                texto(dependente, "txtCpfDependente").setText(d[1]);
                data(dependente, "dpDataNascimento").setDate(dia("05/05/2010"));
                data(dependente, "dpDataInclusao").setDate(dia("01/02/2014"));
                combo(dependente, "comboParentesco").setSelectedIndex(0);
                botao(dependente, "btnSalvar").doClick();
                return null;
            });
        }
        clicar(dependente, "btnFechar");
        fimDoClique();
        assertEquals(2, tabela(tela, "dependenteTable").getRowCount());

        // reaberta, a tela mostra o servidor novo com o seu histórico e os seus dependentes
        final CadastroServidorMain outra = naEdt(() -> new CadastroServidorMain(new JDialog((Frame) null, "Servidor", true)));
        naEdt(() -> {
            tabela(outra, "table").changeSelection(0, 0, false, false);
            return null;
        });
        assertEquals("Aaron Teste", tabela(outra, "table").getValueAt(0, 2));
        assertEquals(1, tabela(outra, "historicoTable").getRowCount());
        assertEquals(2, tabela(outra, "dependenteTable").getRowCount());

        // Carla tem folha: a exclusão falha e é desfeita; a correção seguinte do CPF é gravada
        naEdt(() -> {
            tabela(outra, "table").changeSelection(3, 0, false, false);
            return null;
        });
        assertEquals("Carla Dias", tabela(outra, "table").getValueAt(3, 2));
        CadServidor carla = abrir(botao(outra, "editButton"), CadServidor.class);
        naEdt(() -> {
            botao(carla, "btnRemove").doClick();
            botao(carla, "btnSave").doClick();
            texto(carla, "ftCpf").setText("39053344705");
            botao(carla, "btnSave").doClick();
            return null;
        });
        assertEquals("Transação concluída com sucesso.", texto(carla, "tfMensagem").getText());
        clicar(carla, "btnClose");
        fimDoClique();
        assertEquals("39053344705", em.createQuery("select s.cpf from Servidor s where s.nome = 'Carla Dias'").getSingleResult());
    }

    @Test
    public void regrasDosDaos() throws Exception {
        ServidorDao servidorDao = new ServidorDao();
        Servidor ana = (Servidor) servidorDao.getEntityManager().createQuery("select s from Servidor s where s.nome = 'Ana Souza'").getSingleResult();
        Servidor copia = new Servidor();
        copia.setMatricula(ana.getMatricula());
        copia.setCpf(ana.getCpf());
        servidorDao.setServidor(copia);
        assertTrue(servidorDao.validate().contains("Atenção! Você não pode cadastrar um servidor com cpf e matrícula repetidas."));

        DependenteDao dependenteDao = new DependenteDao();
        Dependente d = new Dependente();
        d.setServidor(ana);
        d.setNome("Davi");
        d.setCpfDependente("12345678900");
        d.setDataNascimento(dia("01/01/2010"));
        d.setDataInclusao(dia("01/01/2014"));
        d.setRelacaoParentesco(em.find(TipoRelacaoParentesco.class, 1));
        dependenteDao.setDependente(d);
        dependenteDao.applyCurrentCompetencia();
        assertEquals("O CPF informado para o dependente é inválido.\n", dependenteDao.getValidationErrors());
        d.setCpfDependente("11144477735");
        assertNull(dependenteDao.getValidationErrors());
        // nascido em 05/2014, depois da competência 03/2014
        d.setDataNascimento(dia("01/05/2014"));
        assertTrue(dependenteDao.getValidationErrors().contains("O mês da data de nascimento tem que ser menor que o mês referência."));
        d.setDataNascimento(dia("01/01/2010"));
        dependenteDao.getEntityManager().getTransaction().begin();
        dependenteDao.save();

        // cadastrado em 02/2014, não pode ser excluído em 03/2014
        d.setMesReferencia((short) 2);
        dependenteDao.update();
        assertEquals("Atenção! Você não pode excluir um dependente cadastrado na competência anterior.", dependenteDao.getDeletionErrors());
    }

    // --- apoio: os diálogos são modais, por isso o clique que os abre vai para a fila da EDT

    private static <T> T abrir(JButton botao, Class<T> tipo) throws Exception {
        SwingUtilities.invokeLater(botao::doClick);
        return esperar(tipo);
    }

    /** Clica, espera a mensagem de erro, fecha-a e devolve o seu texto. */
    private static String salvarComErro(Object painel, String nome) throws Exception {
        return mensagem(botao(painel, nome));
    }

    /** Espera a EDT terminar o clique que abriu o diálogo (o diálogo já fechou). */
    private static void fimDoClique() throws Exception {
        naEdt(() -> null);
    }

    private static JXDatePicker data(Object painel, String nome) {
        return (JXDatePicker) campo(painel, nome);
    }

    private static Date dia(String data) throws Exception {
        return new SimpleDateFormat("dd/MM/yyyy").parse(data);
    }
}
