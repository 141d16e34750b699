package br.gov.pi.tce.sagres.utils;

import java.awt.Component;
import java.util.Objects;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Deixa em branco a célula que repete o valor da linha de cima quando as colunas
 * à sua esquerda também se repetem, dando a aparência de células mescladas.
 */
public class MergedCellRenderer extends DefaultTableCellRenderer {

    public MergedCellRenderer() {
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        boolean repetido = row > 0;
        for (int c = 0; repetido && c <= column; c++) {
            repetido = Objects.equals(table.getValueAt(row, c), table.getValueAt(row - 1, c));
        }
        if (repetido) {
            setText("");
        }
        return this;
    }
}
