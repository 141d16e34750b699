package br.gov.pi.tce.sagres.gui.cadastros;
// ESQUELETO provisório (em construção)
import br.gov.pi.tce.sagres.entity.CodigoUGestora;
import javax.persistence.EntityManager;
import javax.swing.JFrame;
import javax.swing.JPanel;
public class CadastroUsuario extends JPanel {
    public static CadastroUsuario instance;
    public CadastroUsuario(JFrame frame, EntityManager em, CodigoUGestora ug) { }
    public JFrame getFrame() { return null; }
}
