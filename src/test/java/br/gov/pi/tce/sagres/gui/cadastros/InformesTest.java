package br.gov.pi.tce.sagres.gui.cadastros;

import static br.gov.pi.tce.sagres.gui.JanelasTeste.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.dao.CargoDao;
import br.gov.pi.tce.sagres.dao.FolhaPagamentoDao;
import br.gov.pi.tce.sagres.dao.LotacaoDao;
import br.gov.pi.tce.sagres.entity.Cargo;
import br.gov.pi.tce.sagres.entity.FolhaPagamento;
import br.gov.pi.tce.sagres.entity.Lotacao;
import br.gov.pi.tce.sagres.entity.Servidor;
import br.gov.pi.tce.sagres.entity.TipoEscolaridade;
import br.gov.pi.tce.sagres.entity.TipoFolha;
import br.gov.pi.tce.sagres.entity.UnidadeGestora;
import br.gov.pi.tce.sagres.entity.UnidadeGestoraAdm;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.gui.competencia.CopiarFolhasForm;
import br.gov.pi.tce.sagres.utils.BaseUGTeste;
import br.gov.pi.tce.sagres.utilssagres.JNumberFormatField;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.function.Function;

import javax.persistence.EntityManager;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Informes > Unidade Gestora, Lotação, Cargo e Folha de Pagamento, abertas como o
 * MainFrame as abre (diálogo modal via exibirDialog), sobre uma base Derby da UG
 * na competência 03/2014, e as regras dos seus DAOs.
 */
public class InformesTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        MainFrame.emfPrincipal = BaseUGTeste.abrirSagresPU(BaseUGTeste.criar("InformesTest"));
        EntityManager em = MainFrame.emfPrincipal.createEntityManager();
        MainFrame.unidadeGestora = (UnidadeGestora) em.createQuery("select u from UnidadeGestora u").getSingleResult();
        em.getTransaction().begin();
        for (String[] adm : new String[][] {{"201002", "Secretaria de Saúde"}, {"201003", "Secretaria de Educação"}}) {
            UnidadeGestoraAdm u = new UnidadeGestoraAdm();
            u.setNumeroUGAdm(adm[0]);
            u.setDescricao(adm[1]);
            u.setStatus(true);
            u.setUnidadeGestora(MainFrame.unidadeGestora);
            em.persist(u);
        }
        // CPFs válidos para os servidores da base; as folhas de Ana e Bruno passam a 02/2014, de onde serão copiadas
        em.createNativeQuery("UPDATE TCE.SERVIDOR_PENSIONISTA SET NU_CPF = CASE NU_MATRICULA WHEN '1' THEN '52998224725' WHEN '2' THEN '11144477735' ELSE '39053344705' END").executeUpdate();
        em.createNativeQuery("UPDATE TCE.FOLHA_PAGAMENTO SET DT_MESREFERENCIA = 2, DT_MESFOLHA = 2 WHERE DT_MESREFERENCIA = 3").executeUpdate();
        em.getTransaction().commit();
        em.close();
    }

    @AfterClass
    public static void fechar() {
        MainFrame.emfPrincipal.close();
    }

    @Test(timeout = 120000)
    public void unidadeGestoraSalvaCnpjValidoERecusaInvalido() throws Exception {
        UnidadeGestoraPanel tela = abrir(UnidadeGestoraPanel::new, UnidadeGestoraPanel.class);
        naEdt(() -> texto(tela, "cnpjField").setText("11222333000182"));
        assertEquals("O CNPJ informado é inválido.\n", mensagem(botao(tela, "saveButton")));
        naEdt(() -> {
            texto(tela, "cnpjField").setText("11222333000181");
            botao(tela, "saveButton").doClick();
        });
        assertEquals("Transação concluída com sucesso.", texto(tela, "messageField").getText());
        fecharTela(tela, "closeButton");

        UnidadeGestoraPanel reaberta = abrir(UnidadeGestoraPanel::new, UnidadeGestoraPanel.class);
        assertEquals("11222333000181", texto(reaberta, "cnpjField").getText());
        fecharTela(reaberta, "closeButton");
    }

    @Test(timeout = 120000)
    public void lotacaoIncluiAlteraEExclui() throws Exception {
        LotacaoForm tela = abrir(LotacaoForm::new, LotacaoForm.class);
        JTable tabela = tabela(tela, "table");
        assertEquals(0, tabela.getRowCount());
        naEdt(() -> botao(tela, "newButton").doClick());
        assertTrue(mensagem(botao(tela, "saveButton")).contains("O Código de identificação da lotação é de preenchimento obrigatório."));
        naEdt(() -> {
            texto(tela, "codigoField").setText("L1");
            texto(tela, "nomeclaturaField").setText("Gabinete");
            combo(tela, "unidadeAdmCombo").setSelectedIndex(0);
            botao(tela, "saveButton").doClick();
            botao(tela, "newButton").doClick();
            texto(tela, "codigoField").setText("L2");
            texto(tela, "nomeclaturaField").setText("Almoxarifado");
            combo(tela, "unidadeAdmCombo").setSelectedIndex(1);
            botao(tela, "saveButton").doClick();
            selecionar(tabela, 0, "L1");
            texto(tela, "nomeclaturaField").setText("Gabinete do Prefeito");
            botao(tela, "saveButton").doClick();
            selecionar(tabela, 0, "L2");
            botao(tela, "removeButton").doClick();
            botao(tela, "saveButton").doClick();
        });
        fecharTela(tela, "closeButton");

        LotacaoForm reaberta = abrir(LotacaoForm::new, LotacaoForm.class);
        JTable lista = tabela(reaberta, "table");
        assertEquals(1, lista.getRowCount());
        assertEquals("Gabinete do Prefeito", lista.getValueAt(0, 1));
        assertEquals("201002 - Secretaria de Saúde", String.valueOf(lista.getValueAt(0, 2)));
        fecharTela(reaberta, "closeButton");
    }

    @Test(timeout = 120000)
    public void cargoIncluiAlteraEExcluiAteOUltimoDaLista() throws Exception {
        CargoPanel tela = abrir(CargoPanel::new, CargoPanel.class);
        JTable tabela = tabela(tela, "table");
        assertEquals(1, tabela.getRowCount());
        // a linha nova, ainda sem escolaridade, aceita o clique
        naEdt(() -> {
            botao(tela, "newButton").doClick();
            clicarNaLinha(tabela);
        });
        assertTrue(mensagem(botao(tela, "saveButton")).contains("O código do cargo é um campo de preenchimento obrigatório."));
        naEdt(() -> {
            preencherCargo(tela, "2", "Vigia");
            botao(tela, "newButton").doClick();
            preencherCargo(tela, "3", "Motorista");
            selecionar(tabela, 0, "2");
            texto(tela, "nomeField").setText("Vigia Noturno");
            botao(tela, "saveButton").doClick();
            selecionar(tabela, 0, "3");
            botao(tela, "removeButton").doClick();
            botao(tela, "saveButton").doClick();
        });
        fecharTela(tela, "closeButton");

        CargoPanel reaberta = abrir(CargoPanel::new, CargoPanel.class);
        JTable lista = tabela(reaberta, "table");
        assertEquals(2, lista.getRowCount());
        assertEquals("Vigia Noturno", lista.getValueAt(selecionar(lista, 0, "2"), 1));
        // buscado, o Vigia é a única linha da lista: removê-lo e salvar esvazia a lista
        naEdt(() -> {
            JTextComponent busca = texto(reaberta, "searchField");
            busca.setText("2");
            busca.dispatchEvent(new KeyEvent(busca, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_2, '2'));
            lista.setRowSelectionInterval(0, 0);
            botao(reaberta, "removeButton").doClick();
            botao(reaberta, "saveButton").doClick();
        });
        assertEquals("Transação concluída com sucesso.", texto(reaberta, "messageField").getText());
        fecharTela(reaberta, "closeButton");

        CargoPanel terceira = abrir(CargoPanel::new, CargoPanel.class);
        assertEquals(1, tabela(terceira, "table").getRowCount());
        assertEquals("Professor", tabela(terceira, "table").getValueAt(0, 1));
        fecharTela(terceira, "closeButton");
    }

    @Test(timeout = 120000)
    public void folhaCopiaDoMesAnteriorIncluiAlteraEExclui() throws Exception {
        FolhaPagamentoForm tela = abrir(FolhaPagamentoForm::new, FolhaPagamentoForm.class);
        JTable tabela = tabela(tela, "folhaTable");
        assertEquals(0, tabela.getRowCount());

        SwingUtilities.invokeLater(botao(tela, "copiarButton")::doClick);
        CopiarFolhasForm copia = esperar(CopiarFolhasForm.class);
        naEdt(() -> combo(copia, "cmbCompetencia").setSelectedItem("02/2014"));
        assertEquals("2 folha(s) de pagamento copiada(s) para a competência atual.", mensagem(botao(copia, "btnCopiar")));
        for (int i = 0; i < 100 && naEdt(() -> tabela.getRowCount()) == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(!copia.isShowing());
        assertEquals(2, tabela.getRowCount());

        // com a lista ordenada pelo nome, "Novo" seleciona a linha nova, que aceita o clique
        naEdt(() -> {
            tabela.getRowSorter().toggleSortOrder(0);
            botao(tela, "novoButton").doClick();
            clicarNaLinha(tabela);
        });
        assertEquals(null, tabela.getValueAt(tabela.getSelectedRow(), 0));
        assertTrue(mensagem(botao(tela, "salvarButton")).contains("O servidor é de preenchimento obrigatório."));
        naEdt(() -> {
            preencherFolha(tela, "3");
            botao(tela, "novoButton").doClick();
            preencherFolha(tela, "2");
            tabela.setRowSelectionInterval(selecionar(tabela, 0, "Ana Souza"), selecionar(tabela, 0, "Ana Souza"));
            texto(tela, "cargaHorariaField").setText("30");
            // digitar 12.5 e o sinal de menos antes de sair do campo dá -12.5
            JNumberFormatField imposto = campo(tela, "impostoField");
            imposto.selectAll();
            imposto.replaceSelection("12.5");
            imposto.dispatchEvent(new KeyEvent(imposto, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '-'));
            assertEquals(new BigDecimal("-12.5"), imposto.getValue());
            botao(tela, "salvarButton").doClick();
            tabela.setRowSelectionInterval(selecionar(tabela, 0, "Bruno Lima"), selecionar(tabela, 0, "Bruno Lima"));
            botao(tela, "removerButton").doClick();
            botao(tela, "salvarButton").doClick();
        });
        fecharTela(tela, "sairButton");

        FolhaPagamentoForm reaberta = abrir(FolhaPagamentoForm::new, FolhaPagamentoForm.class);
        EntityManager em = MainFrame.emfPrincipal.createEntityManager();
        assertEquals(3, tabela(reaberta, "folhaTable").getRowCount());
        assertEquals(Integer.valueOf(30), em.createQuery("select f.cargaHoraria from FolhaPagamento f where f.servidor.nome = 'Ana Souza' and f.mesReferencia = 3").getSingleResult());
        assertEquals(2L, em.createQuery("select count(f) from FolhaPagamento f where f.servidor.nome = 'Carla Dias' and f.mesReferencia = 3").getSingleResult());
        assertEquals(0L, em.createQuery("select count(f) from FolhaPagamento f where f.servidor.nome = 'Bruno Lima' and f.mesReferencia = 3").getSingleResult());
        em.close();
        fecharTela(reaberta, "sairButton");
    }

    @Test
    public void regrasDosDaos() throws Exception {
        CargoDao cargoDao = new CargoDao();
        cargoDao.getEntityManager().getTransaction().begin();
        Cargo repetido = new Cargo();
        cargoDao.setCargo(repetido);
        cargoDao.applyCurrentCompetencia();
        repetido.setNumero("1");
        assertTrue(cargoDao.getValidationErrors().startsWith("Atenção! Você não pode repetir o código do Cargo."));
        Cargo antigo = new Cargo();
        cargoDao.setCargo(antigo);
        cargoDao.applyCurrentCompetencia();
        antigo.setMesReferencia((short) 2);
        antigo.setNumero("9");
        antigo.setNome("Cargo de fevereiro");
        antigo.setCargaHoraria(20);
        antigo.setTipoEscolaridade(cargoDao.getEntityManager().find(TipoEscolaridade.class, 1));
        cargoDao.save();
        assertEquals("Atenção! Você não pode excluir um cargo cadastrado na competência anterior.", cargoDao.getDeletionErrors());

        LotacaoDao lotacaoDao = new LotacaoDao();
        lotacaoDao.getEntityManager().getTransaction().begin();
        Lotacao lotacao = new Lotacao();
        lotacaoDao.setLotacao(lotacao);
        lotacaoDao.applyCompetencia();
        lotacao.setMesReferencia((short) 2);
        lotacao.setCodigo("F1");
        lotacao.setNomeclatura("Lotação de fevereiro");
        lotacao.setUnidadeGestoraAdm((UnidadeGestoraAdm) lotacaoDao.getEntityManager().createQuery("select u from UnidadeGestoraAdm u where u.numeroUGAdm = '201003'").getSingleResult());
        assertEquals(null, lotacaoDao.validate());
        lotacaoDao.save();
        assertEquals("Atenção! Você não pode excluir uma lotação cadastrada na competência anterior.\n", lotacaoDao.validateDeletion());
        Lotacao repetida = new Lotacao();
        lotacaoDao.setLotacao(repetida);
        lotacaoDao.applyCompetencia();
        repetida.setCodigo("F1");
        assertTrue(lotacaoDao.validate().startsWith("Atenção! Você não pode repetir o código desta lotação."));

        // Carla já tem folha normal de 04/2014
        FolhaPagamentoDao folhaDao = new FolhaPagamentoDao();
        EntityManager em = folhaDao.getEntityManager();
        FolhaPagamento folha = new FolhaPagamento();
        folhaDao.setFolhaPagamento(folha);
        folhaDao.applyCurrentCompetencia();
        folha.setServidor((Servidor) em.createQuery("select s from Servidor s where s.nome = 'Carla Dias'").getSingleResult());
        folha.setTipoFolha(em.find(TipoFolha.class, 1));
        folha.setMesFolha(4);
        folha.setAnoFolha(2014);
        assertTrue(folhaDao.getValidationErrors().startsWith("Atenção! Não é permitido incluir mais de um registro com o mesmo servidor, tipo e mês/ano de referência."));
    }

    // --- apoio: as telas são diálogos modais; o que as abre ou mostra uma mensagem vai para a fila da EDT

    private static void preencherCargo(CargoPanel tela, String numero, String nome) {
        texto(tela, "numeroField").setText(numero);
        texto(tela, "nomeField").setText(nome);
        combo(tela, "escolaridadeCombo").setSelectedIndex(0);
        texto(tela, "cargaHorariaField").setText("40");
        botao(tela, "saveButton").doClick();
    }

    private static void preencherFolha(FolhaPagamentoForm tela, String mesFolha) {
        JComboBox servidores = combo(tela, "servidorCombo");
        for (int i = 0; i < servidores.getItemCount(); i++) {
            if (((Servidor) servidores.getItemAt(i)).getNome().equals("Carla Dias")) {
                servidores.setSelectedIndex(i);
            }
        }
        combo(tela, "cargoCombo").setSelectedIndex(0);
        combo(tela, "tipoFolhaCombo").setSelectedIndex(0);
        combo(tela, "fonteRecursoCombo").setSelectedIndex(0);
        texto(tela, "mesField").setText(mesFolha);
        texto(tela, "anoField").setText("2014");
        texto(tela, "cargaHorariaField").setText("40");
        botao(tela, "salvarButton").doClick();
    }

    /** Abre a tela como o MainFrame: um JDialog modal passado a exibirDialog. */
    private static <T extends JPanel> T abrir(final Function<JDialog, T> tela, Class<T> tipo) throws Exception {
        SwingUtilities.invokeLater(() -> {
            JDialog dialog = new JDialog((Frame) null, tipo.getSimpleName(), true);
            MainFrame.exibirDialog(tela.apply(dialog), dialog, InformesTest.class);
        });
        return esperar(tipo);
    }

    /** Fecha a tela pelo seu botão Fechar e espera o diálogo sumir. */
    private static void fecharTela(JPanel tela, String botao) throws Exception {
        naEdt(() -> botao(tela, botao).doClick());
        naEdt(() -> null);
        assertTrue(!tela.isShowing());
    }

    /** Clica com o mouse na linha selecionada. */
    private static void clicarNaLinha(JTable tabela) {
        Rectangle linha = tabela.getCellRect(tabela.getSelectedRow(), 0, true);
        tabela.dispatchEvent(new MouseEvent(tabela, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, linha.x + 1, linha.y + 1, 1, false));
    }

    /** Seleciona a linha cuja coluna tem o valor dado e devolve o seu índice. */
    private static int selecionar(JTable tabela, int coluna, String valor) {
        for (int i = 0; i < tabela.getRowCount(); i++) {
            if (valor.equals(String.valueOf(tabela.getValueAt(i, coluna)))) {
                tabela.setRowSelectionInterval(i, i);
                return i;
            }
        }
        throw new AssertionError(valor + " não está na lista");
    }
}
