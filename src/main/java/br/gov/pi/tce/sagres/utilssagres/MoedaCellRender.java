package br.gov.pi.tce.sagres.utilssagres;

import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Exibe valores monetários (BigDecimal) numa célula de tabela como moeda
 * (R$ #.##0,00), alinhados à direita. Valor nulo é exibido em branco.
 */
public class MoedaCellRender extends DefaultTableCellRenderer {

    private NumberFormat formato = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

    public MoedaCellRender() {
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    protected void setValue(Object value) {
        setText(value == null ? "" : formato.format(value));
    }
}
