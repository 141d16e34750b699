package br.gov.pi.tce.sagres.utilssagres;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Exibe valores monetários (BigDecimal) numa célula de tabela como moeda
 * (R$ #.##0,00), alinhados à direita. Valor nulo é exibido em branco.
 */
public class MoedaCellRender extends CashCellRenderer {

    public MoedaCellRender() {
        formato = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
    }
}
