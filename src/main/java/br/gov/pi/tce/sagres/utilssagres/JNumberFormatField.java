package br.gov.pi.tce.sagres.utilssagres;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JTextField;

/**
 * Every setText parses the text into value and then shows it formatted. Gaining focus shows the
 * unformatted value for editing; losing focus formats it again.
 */
public class JNumberFormatField extends JTextField {

	/**
	 * These formats are static and shared by all fields. Their grouping and decimal symbols come
	 * from the default locale.
	 */
	private static NumberFormat formatoMonetario = new DecimalFormat("#,##0.00");
	private static NumberFormat semFormato = new DecimalFormat("0.00");
	private static NumberFormat formatoInteiro = new DecimalFormat("#0");

	private NumberFormat numberFormat;
	//Guarda o valor decimal inserido
	private BigDecimal value;
	//Inteiro ou decimal ?
	private boolean inteiro = false;

	public JNumberFormatField() {
		this(formatoMonetario);
	}
	public JNumberFormatField(NumberFormat format) {
		//Armazena o formato no atributo correspondente
		numberFormat = format;
		//Alinha o texto à direita
		setHorizontalAlignment(JTextField.RIGHT);

		addFocusListener(new FocusListener() {
			// Chamado ao receber o foco
			@Override
			public void focusGained(FocusEvent e) {
				//Exibe o valor sem formato tirando a mascara
				setTextSemFormato(getText());
				// Selecting everything lets the first keystroke replace the whole value.
				selectAll();
			}
			// Chamado ao perder o foco
			@Override
			public void focusLost(FocusEvent e) {
				//Exibe o valor com formato para melhor visualização
				setText(getText());
			}
		});

		addKeyListener(new KeyAdapter() {

			@Override
			public void keyTyped(KeyEvent e) {
				//guarda o valor digitado sendo um Character
				Character c = e.getKeyChar();
				String permitidos;
				if(isInteiro())
					permitidos = "0123456789";
				else
					permitidos = "0123456789,-";
				//Valida se o caractere está entre os permitidos
				if(permitidos.indexOf(c.toString())==-1) {
					//como não é um caracter válido, não será adicionado
					e.setKeyChar('\0');
				}
				else if(c.equals(',') || c.equals('.')) {
					// Allows only one decimal separator: a typed comma becomes '.' unless the text
					// already has a '.' or ','.
					if(getText().indexOf(".")<0 && getText().indexOf(",")<0) {
						//troca o caractere por ponto
						e.setKeyChar('.');
					} else {
						//não é um caractere válido pois o campo já possui um separador de centavos
						e.setKeyChar('\0');
					}
				}
				else if(c.equals('-')) {
					//retira o hífen da entrada
					e.setKeyChar('\0');
					//guarda o valor digitado até aqui e o multiplica por -1, invertendo o sinal
					setText(getText());
					// '-' is never inserted. Instead the current text is reparsed, the value is
					// negated, and it is shown unformatted.
					setValue(getValue().multiply(new BigDecimal(-1)));
					//altera também o texto visível permitindo ao usuário vê-lo assim que digitar
					setTextSemFormato(getText());
				}
			}

			public void keyPressed(KeyEvent e) {
				//verifica se a tecla pressionada é delete
				if(e.getKeyCode()==KeyEvent.VK_DELETE) {
					// Delete resets the field to zero and selects it so typing replaces it.
					if(isInteiro())
						setText("0");
					else
						setText("0,00");
					//seleciona o texto para ser substituído na digitação
					selectAll();
				}
			}
		});

		// inteiro is still false here, so every new field starts as decimal zero until setInteiro
		// is called.
		if(isInteiro())
			setText("0");
		else
			setText("0,00");
	}

	//Exibe o texto com formato
	@Override
	public void setText(String t) {
		super.setText(getFormato(t));
	}

	//Exibe o texto sem formatação
	public void setTextSemFormato(String t) {
		// Shows the stored value; the argument t is not read.
		if(isInteiro()) {
			BigDecimal d = getValue();
			super.setText(formatoInteiro.format(d));
		} else {
			BigDecimal d = getValue();
			super.setText(semFormato.format(d));
		}
	}

	//Formata o texto
	private String getFormato(String texto) {
		// Null or unparseable text resets value to zero. For example, "12,5" becomes 12.5 and is
		// shown as "12.50" in the monetary format.
		if(isInteiro()) {
			try {
				BigDecimal d = new BigDecimal(texto);
				setValue(d);
				//Aqui ocorre a conversão para o padrão imposto
				return formatoInteiro.format(d);
			} catch (NumberFormatException e) {
				//se ocorrer alguma exceção, logo o valor é zero
				setValue(new BigDecimal(0));
				return "0";
			} catch (NullPointerException e) {
				//se ocorrer alguma exceção, logo o valor é zero
				setValue(new BigDecimal(0));
				return "0";
			}
		} else {
			try {
				//Substitui vírgula por ponto para que a conversão para BigDecimal funcione
				String semVirgula = texto.replace(",", ".");
				BigDecimal d = new BigDecimal(semVirgula);
				setValue(d);
				//Aqui ocorre a conversão para o padrão imposto
				return formatoMonetario.format(d);
			} catch (NumberFormatException e) {
				//se ocorrer alguma exceção, logo o valor é zero
				setValue(new BigDecimal(0));
				return "0.00";
			} catch (NullPointerException e) {
				//se ocorrer alguma exceção, logo o valor é zero
				setValue(new BigDecimal(0));
				return "0.00";
			}
		}
	}

	private void setValue(BigDecimal value) {
		this.value = value;
	}
	public BigDecimal getValue() {
		return value;
	}

	public boolean isInteiro() {
		return inteiro;
	}
	/**
	 * Switching mode resets the field to zero.
	 */
	public void setInteiro(boolean inteiro) {
		this.inteiro = inteiro;
		setText("0");
	}
}
