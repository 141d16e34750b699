package br.gov.pi.tce.sagres.gui.eventos;

import br.gov.pi.tce.sagres.gui.MainFrame;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Ao fechar a janela principal pergunta se o usuário deseja sair do sistema
 * (MainFrame.confirmarSaida); respondendo "Não", a janela continua aberta.
 */
public class WindowCloseAdapter extends WindowAdapter {

    private MainFrame frame;

    public WindowCloseAdapter(MainFrame frame) {
        this.frame = frame;
    }

    @Override
    public void windowClosing(WindowEvent evt) {
        frame.confirmarSaida();
    }
}
