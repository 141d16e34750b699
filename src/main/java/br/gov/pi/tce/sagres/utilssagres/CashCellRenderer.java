package br.gov.pi.tce.sagres.utilssagres;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Exibe valores monetários (BigDecimal) numa célula de tabela, no formato
 * #,##0.00, alinhados à direita. Valor nulo é exibido em branco.
 */
public class CashCellRenderer extends DefaultTableCellRenderer {

    protected NumberFormat formato = new DecimalFormat("#,##0.00");

    public CashCellRenderer() {
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    protected void setValue(Object value) {
        setText(value == null ? "" : formato.format(value));
    }
}
