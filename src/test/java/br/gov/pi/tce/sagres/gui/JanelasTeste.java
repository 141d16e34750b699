package br.gov.pi.tce.sagres.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

/**
 * Apoio aos testes das telas: os campos privados das telas (por reflexão), as ações na
 * thread da interface (EDT), a espera pelos diálogos modais e as caixas de mensagem
 * (JOptionPane). Os diálogos são modais: o clique que os abre vai para a fila da EDT.
 */
public final class JanelasTeste {

    private JanelasTeste() {
    }

    /** Uma ação sem resultado, para naEdt. */
    public interface Acao {
        void executar() throws Exception;
    }

    /** Executa a ação na EDT e devolve o seu resultado; a exceção da ação é relançada aqui. */
    public static <T> T naEdt(Callable<T> acao) throws Exception {
        List<T> resultado = new ArrayList<T>();
        List<Exception> erro = new ArrayList<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                resultado.add(acao.call());
            } catch (Exception e) {
                erro.add(e);
            }
        });
        if (!erro.isEmpty()) {
            throw erro.get(0);
        }
        return resultado.get(0);
    }

    public static void naEdt(Acao acao) throws Exception {
        naEdt((Callable<Object>) () -> {
            acao.executar();
            return null;
        });
    }

    /** O campo (privado) declarado na classe do objeto. */
    @SuppressWarnings("unchecked")
    public static <T> T campo(Object objeto, String nome) {
        try {
            Field f = objeto.getClass().getDeclaredField(nome);
            f.setAccessible(true);
            return (T) f.get(objeto);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static JButton botao(Object painel, String nome) {
        return (JButton) campo(painel, nome);
    }

    public static JTable tabela(Object painel, String nome) {
        return (JTable) campo(painel, nome);
    }

    public static JTextComponent texto(Object painel, String nome) {
        return (JTextComponent) campo(painel, nome);
    }

    public static JComboBox combo(Object painel, String nome) {
        return (JComboBox) campo(painel, nome);
    }

    /** Clica no botão (campo privado do painel) na EDT. */
    public static void clicar(Object painel, String nome) throws Exception {
        naEdt(() -> ((AbstractButton) campo(painel, nome)).doClick());
    }

    /** Espera abrir o diálogo cujo conteúdo é do tipo dado e devolve o conteúdo. */
    public static <T> T esperar(Class<T> tipo) throws Exception {
        for (int i = 0; i < 400; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog && tipo.isInstance(((JDialog) w).getContentPane())) {
                    naEdt(() -> null);
                    return tipo.cast(((JDialog) w).getContentPane());
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(tipo.getSimpleName() + " não abriu");
    }

    /** Clica, espera a mensagem (JOptionPane), fecha-a e devolve o seu texto. */
    public static String mensagem(AbstractButton botao) throws Exception {
        Respostas respostas = new Respostas("OK");
        SwingUtilities.invokeLater(botao::doClick);
        String mensagem = respostas.esperar(1);
        respostas.parar();
        return mensagem;
    }

    /**
     * Responde, pelo Timer do Swing, as caixas de mensagem (JOptionPane) que aparecerem,
     * clicando no botão com o texto dado (ou no primeiro), e guarda as mensagens mostradas.
     */
    public static class Respostas {

        public final List<String> mensagens = new CopyOnWriteArrayList<String>();
        private final Timer timer;

        public Respostas(String resposta) {
            timer = new Timer(100, e -> {
                for (Window janela : Window.getWindows()) {
                    JOptionPane pane = janela.isShowing() ? opcao(janela) : null;
                    if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                        List<AbstractButton> botoes = new ArrayList<AbstractButton>();
                        botoes(pane, botoes);
                        AbstractButton escolhido = botoes.get(0);
                        for (AbstractButton b : botoes) {
                            if (resposta.equals(b.getText())) {
                                escolhido = b;
                            }
                        }
                        mensagens.add(String.valueOf(pane.getMessage()));
                        escolhido.doClick();
                    }
                }
            });
            timer.start();
        }

        /** Espera até que n mensagens tenham sido respondidas e devolve a última. */
        public String esperar(int n) throws InterruptedException {
            for (int i = 0; i < 600 && mensagens.size() < n; i++) {
                Thread.sleep(100);
            }
            if (mensagens.size() < n) {
                throw new AssertionError("Mensagens recebidas: " + mensagens);
            }
            return mensagens.get(n - 1);
        }

        /** Espera a EDT terminar o que estava na fila, para de responder e devolve as mensagens. */
        public List<String> parar() throws Exception {
            naEdt(() -> null);
            timer.stop();
            return mensagens;
        }

        private static JOptionPane opcao(Container c) {
            for (Component filho : c.getComponents()) {
                if (filho instanceof JOptionPane) {
                    return (JOptionPane) filho;
                } else if (filho instanceof Container) {
                    JOptionPane p = opcao((Container) filho);
                    if (p != null) {
                        return p;
                    }
                }
            }
            return null;
        }

        private static void botoes(Container c, List<AbstractButton> botoes) {
            for (Component filho : c.getComponents()) {
                if (filho instanceof AbstractButton) {
                    botoes.add((AbstractButton) filho);
                } else if (filho instanceof Container) {
                    botoes((Container) filho, botoes);
                }
            }
        }
    }
}
