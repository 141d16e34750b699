package br.gov.pi.tce.sagres.validation;

import br.gov.pi.tce.sagres.entity.ClasseExportacao;
import br.gov.pi.tce.sagres.entity.UnidadeGestora;
import br.gov.pi.tce.sagres.importer.FileColumn;
import br.gov.pi.tce.sagres.importer.KeyField;
import br.gov.pi.tce.sagres.importer.DirectMapping;
import br.gov.pi.tce.sagres.importer.IndirectMapping;
import br.gov.pi.tce.sagres.importer.Sum;
import br.gov.pi.tce.sagres.importer.TableImporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.swing.JProgressBar;

import org.apache.log4j.Logger;

/**
 * Gera em dirExportar um arquivo texto por ClasseExportacao com os registros da competência atual.
 *
 * Layout dos arquivos:
 * arquivo <codigoUG><MM><AAAA><nomeClasse>.txt em ISO-8859-1, uma linha por registro, com o código
 * da UG nas posições 1-6 e os campos nas mesmas posições que o TableImporter lê: @FileColumn (o valor),
 * @DirectMapping (o numero da linha de domínio) e @KeyField (a propriedade da entidade relacionada,
 * guardada no campo @IndirectMapping do tipo alvo; havendo mais de um, na ordem de declaração).
 */
public class Exportador {

    private Logger logger = Logger.getLogger(Exportador.class);

    private EntityManager entityManager;
    private File exportDir;
    private UnidadeGestora unit;
    private JProgressBar progressBar;
    private List<String> nomesRelatorios = new ArrayList<String>();
    private List<ClasseExportacao> exportClasses;

    public Exportador(EntityManager em, File dirExportar, UnidadeGestora unidadeGestora) {
        this.entityManager = em;
        this.exportDir = dirExportar;
        this.unit = unidadeGestora;
        this.exportClasses = em.createQuery("From ClasseExportacao where indicadorExportacao = 'S' order by nomeClasse").getResultList();
    }

    public void exportar() {
        exportDir.mkdirs();
        String competencia = String.format("%02d%d", unit.getMesReferencia(), unit.getAnoReferencia());
        int exportadas = 0;
        for (ClasseExportacao classe : exportClasses) {
            String nomeArquivo = unit.getCodigoUG() + competencia + classe.getNomeClasse() + ".txt";
            try {
                exportTable(classe, new File(exportDir, nomeArquivo));
                classe.setSituacao("OK");
                classe.setInformacoes(nomeArquivo);
                nomesRelatorios.add("Arquivo " + nomeArquivo + " gerado com " + classe.getRegistrosLidos() + " registro(s).");
            } catch (Exception ex) {
                logger.error(getClass().getName() + " - metodo exportar", ex);
                classe.setSituacao("Erro");
                classe.setRegistrosLidos(0);
                classe.setValor("R$ 0,00");
                classe.setInformacoes("Arquivo não gerado.");
                nomesRelatorios.add("Erro ao gerar o arquivo " + nomeArquivo + ": " + ex.getMessage());
            }
            if (progressBar != null) {
                progressBar.setValue(++exportadas * 100 / exportClasses.size());
            }
        }
    }

    private void exportTable(ClasseExportacao classe, File arquivo) throws Exception {
        Class entidade = Class.forName("br.gov.pi.tce.sagres.entity." + classe.getNomeClasse());
        List<Field> camposSoma = new ArrayList<Field>();
        List<Object[]> posicoes = new ArrayList<Object[]>(); // {início, fim, campo, propriedade da entidade relacionada}
        Map<Class, Integer> lookupsPorAlvo = new HashMap<Class, Integer>();
        int tamLinha = 6;
        for (Field campo : entidade.getDeclaredFields()) {
            campo.setAccessible(true);
            if (campo.isAnnotationPresent(Sum.class)) {
                camposSoma.add(campo);
            }
            FileColumn coluna = campo.getAnnotation(FileColumn.class);
            DirectMapping dominio = campo.getAnnotation(DirectMapping.class);
            KeyField chave = campo.getAnnotation(KeyField.class);
            if (coluna != null) {
                posicoes.add(new Object[]{coluna.start(), coluna.end(), campo, null});
            } else if (dominio != null) {
                posicoes.add(new Object[]{dominio.start(), dominio.end(), campo, "numero"});
            } else if (chave != null) {
                Class alvo = chave.targetEntity();
                List<Field> relacionados = new ArrayList<Field>();
                for (Field f : entidade.getDeclaredFields()) {
                    if (f.isAnnotationPresent(IndirectMapping.class) && f.getType().equals(alvo)) {
                        relacionados.add(f);
                    }
                }
                int anteriores = lookupsPorAlvo.merge(alvo, 1, Integer::sum) - 1;
                Field relacionado = relacionados.get(Math.min(anteriores, relacionados.size() - 1));
                relacionado.setAccessible(true);
                posicoes.add(new Object[]{chave.start(), chave.end(), relacionado, chave.key()});
            }
        }
        for (Object[] p : posicoes) {
            tamLinha = Math.max(tamLinha, (Integer) p[1]);
        }
        // as classes exportadas antes deixam proxies (lazy) desta no contexto, sem os valores dos campos
        entityManager.clear();
        List registros = entityManager.createQuery("From " + classe.getNomeClasse()
                + " where anoReferencia = " + unit.getAnoReferencia() + " and mesReferencia = " + unit.getMesReferencia()).getResultList();

        BigDecimal total = BigDecimal.ZERO;
        Writer saida = new OutputStreamWriter(new FileOutputStream(arquivo), "ISO-8859-1");
        try {
            for (Object registro : registros) {
                StringBuilder linha = new StringBuilder(String.format("%-" + tamLinha + "s", unit.getCodigoUG()));
                for (Field campo : camposSoma) {
                    Object valor = campo.get(registro);
                    if (valor instanceof BigDecimal) {
                        total = total.add((BigDecimal) valor);
                    }
                }
                for (Object[] p : posicoes) {
                    Object valor = ((Field) p[2]).get(registro);
                    if (valor != null && p[3] != null) {
                        String propriedade = (String) p[3];
                        valor = valor.getClass().getMethod("get" + propriedade.substring(0, 1).toUpperCase() + propriedade.substring(1)).invoke(valor);
                    }
                    int inicio = (Integer) p[0], fim = (Integer) p[1], largura = fim - inicio + 1;
                    linha.replace(inicio - 1, fim, String.format("%-" + largura + "." + largura + "s", formatValue(valor)));
                }
                saida.write(linha + "\r\n");
            }
        } finally {
            saida.close();
        }
        classe.setRegistrosLidos(registros.size());
        classe.setValor(NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(total));
    }

    // Writes a value the way TableImporter.convertValue reads it back.
    private String formatValue(Object valor) {
        if (valor == null) {
            return "";
        } else if (valor instanceof Date) {
            return new SimpleDateFormat("ddMMyyyy").format((Date) valor);
        } else if (valor instanceof BigDecimal) {
            return new DecimalFormat("0.00", new DecimalFormatSymbols(new Locale("pt", "BR"))).format(valor);
        } else if (valor instanceof Boolean) {
            return ((Boolean) valor) ? "S" : "N";
        }
        return valor.toString();
    }

    public void setProgressBar(JProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public List<String> getNomesRelatorios() {
        return nomesRelatorios;
    }

    public List<ClasseExportacao> getClasses() {
        return exportClasses;
    }
}
