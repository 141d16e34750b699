/*
 * Base Swing panel for screens tied to a reference month and year, which are held as shorts and
 * used by createListQuery to filter JPQL list queries. A pending flag tracks an unfinished
 * operation. setPending switches the owning frame or dialog between ignoring the close button and
 * disposing on close, and confirmCancel asks the user before that operation is dropped. The owning
 * window must be set first through setParentFrame, setParentDialog or bindDialog; otherwise
 * setPending, closeParent and ignoreClosing affect no window. When both are set, the frame takes
 * precedence.
 */
package br.gov.pi.tce.sagres.utils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public abstract class BaseReportPanel extends JPanel {
	
    /**
     * Fixed runs of spaces named by their width; INDENT_8_B holds the same eight spaces as
     * INDENT_8.
     */
    public final static String INDENT_2 = new String("  ");
    public final static String INDENT_8 = new String("        ");
    public final static String INDENT_4 = new String("    ");
    public final static String INDENT_14 = new String("              ");
    public final static String INDENT_11 = new String("           ");
    public final static String INDENT_8_B = new String("        ");

    /**
     * Narrowed from int by the constructor, so values outside the short range would wrap.
     */
    protected short month;
    protected short year;
    private boolean pending = false;
    private JFrame parentFrame;
    private JDialog parentDialog;

    public BaseReportPanel(int mesAtual, int anoAtual) {
        month = (short)mesAtual;
        year = (short)anoAtual;
    }

    public boolean getPending() {
        return pending;
    }

    /**
     * Stores the flag. While it is true, the window's close button does nothing, so the operation
     * cannot be abandoned by closing the window; false restores dispose on close.
     */
    protected void setPending(boolean valor) {
        pending = valor;
        if (getParentFrame() != null) {
            if (valor) {
                getParentFrame().setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
            } else {
                getParentFrame().setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
            }
        } else if (getParentDialog() != null) {
            if (valor) {
                getParentDialog().setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            } else {
                getParentDialog().setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            }
        }
    }

    protected JFrame getParentFrame() {
        return parentFrame;
    }

    protected void setParentFrame(JFrame jFramePai) {
        parentFrame = jFramePai;
    }

    public JDialog getParentDialog() {
        return parentDialog;
    }

    public void setParentDialog(JDialog jDialogPai) {
        parentDialog = jDialogPai;
    }

    /**
     * Besides storing the dialog, registers a listener that rolls back the controller's current
     * transaction once the dialog has been disposed, so edits left uncommitted are discarded.
     */
    public void bindDialog(JDialog jDialogPai, final BaseDao controller) {
        parentDialog = jDialogPai;
        getParentDialog().addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                
                // Any failure here, such as having no active transaction, is swallowed, so closing
                // the dialog raises no error.
                try {
    				controller.getEntityManager().getTransaction().rollback();
    			}catch (RollbackException r) {
    			}catch (Exception e) {
    			}
            }
        });
    }

    protected boolean confirmCancel() {
        if (getPending()) {
            String[] opcoes = {"Sim", "Não"};
            int resp = JOptionPane.showOptionDialog(this,
                    "Atenção! Você ainda possui uma operação pendente.\nDeseja cancelar esta operação e prosseguir?",
                    "Cancelar operação...", JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null, opcoes, "Não");
            // Option index 0 (Sim) equals YES_OPTION; choosing Não, or closing the prompt (which
            // returns -1), gives false.
            return resp == javax.swing.JOptionPane.YES_OPTION;
        } else {
            return true;
        }
    }

    /**
     * With consultarTodos true, selects every row of the entity named in entity, with join
     * appended verbatim after the alias; otherwise it keeps only rows for the panel's year and
     * month.
     */
    protected Query createListQuery(BaseDao controller, String entity, String join, boolean consultarTodos){

        if (consultarTodos) {
			return controller.getEntityManager().createQuery(
						    "SELECT entity " +
						    "FROM "+ entity + " entity "+join);
        }
        else
        {
            // Year and month are concatenated as plain numbers; for example, month 3 gives
            // entity.mesReferencia = 3.
            return controller.getEntityManager().createQuery(
						    "SELECT entity " +
						    "FROM "+ entity + " entity "+join+
						    " where entity.anoReferencia = " + this.year +
                                            " and entity.mesReferencia = " + this.month );
        }

    }

    public void closeParent() {
        if (getParentFrame() != null){
            getParentFrame().dispose();
        }else if (getParentDialog() != null){
            getParentDialog().dispose();
        }
    }

    /**
     * Adds a windowClosing listener with an empty body to the frame, or to the dialog when no
     * frame is set.
     */
    public void ignoreClosing() {
        if (getParentFrame() != null){
            getParentFrame().addWindowListener (new WindowAdapter () {
                public void windowClosing (WindowEvent evt) {
                }
            });
        }else if (getParentDialog() != null){
            getParentDialog().addWindowListener (new WindowAdapter () {
                public void windowClosing (WindowEvent evt) {
                }
            });
        }
    }

}
