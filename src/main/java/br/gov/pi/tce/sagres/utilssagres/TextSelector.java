package br.gov.pi.tce.sagres.utilssagres;

import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Seleciona todo o texto de um campo de texto editável quando ele recebe o foco.
 */
public class TextSelector {

    private static boolean instalado = false;

    /**
     * Registra (uma única vez) o ouvinte do foco de todas as janelas.
     */
    public static void install() {
        if (instalado) {
            return;
        }
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(
                "permanentFocusOwner", new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (!(evt.getNewValue() instanceof JTextField)) {
                    return;
                }
                final JTextField text = (JTextField) evt.getNewValue();
                if (!text.isEditable()) {
                    return;			//ignora
                }
                // depois do foco, para que o clique do mouse não desfaça a seleção
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        text.selectAll();
                    }
                });
            }
        });
        instalado = true;
    }
}
