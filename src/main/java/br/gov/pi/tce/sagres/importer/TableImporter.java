/*
 * Imports fixed-width text files into JPA entities, one file per configured import class, and
 * records progress and problems in two lists. process walks the import classes in their configured
 * order, skips annual ones outside the first month of the period, collects the target entity's
 * annotated fields by reflection and hands each class to importTable. importTable turns each
 * non-blank line into a fresh entity: column values, code lookups in the preloaded tableMaps,
 * queried references, unit and period, then validation and persist, with a flush and clear of the
 * EntityManager every 1000 lines. The current class, row, entity and line number live in fields
 * that every step reads, and in pause mode a dialog lets the user abort or ignore all later
 * errors.
 */
package br.gov.pi.tce.sagres.importer;

import br.gov.pi.tce.sagres.entity.ClasseImportacao;
import br.gov.pi.tce.sagres.entity.Servidor;
import br.gov.pi.tce.sagres.entity.UnidadeGestora;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.awt.Component;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.EntityExistsException;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.swing.JOptionPane;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;

public class TableImporter {

    private Logger logger = Logger.getLogger(TableImporter.class);

    private EntityManager entityManager;
    private File importDir;
    /**
     * Progress messages returned by getLog; process never clears this list or errors, so a second
     * run on the same importer appends to what the first left.
     */
    private List<String> log;
    private List<String> errors;
    /**
     * When true, errors open the Prosseguir/Abortar dialog through confirmProceed, until the user
     * picks Prosseguir once.
     */
    private boolean importWithPause;
    private List<ClasseImportacao> importClasses;
    private UnidadeGestora unit;
    
    /**
     * Running sum of every BigDecimal value read into a field annotated with Sum for the current
     * file. It is reset when a file opens and is stored, formatted as currency, in the import
     * class.
     */
    private BigDecimal total = BigDecimal.ZERO;
    private Component parentComponent;
    private boolean aborted;
    /**
     * Set by confirmProceed when the user picks Prosseguir. Once true, every guarded error path
     * skips the dialog for the rest of the run. process resets it to false at the start.
     */
    private boolean proceedChosen = false;
    /**
     * Raw lines already seen in the current file, filled and checked only when ignoreDuplicates is
     * set; cleared each time a file opens.
     */
    private List<String> processedRows;
    
    /**
     * The four field lists below are rebuilt per entity class by collectAnnotatedFields, and each
     * field lands in at most one of them.
     */
    private ArrayList<Field> columnFields;
    private ArrayList<Field> relationFields;
    private ArrayList<Field> indirectFields;
    private ArrayList<Field> keyFields;
    
    private ValidatorFactory validatorFactory = Validation.buildDefaultValidatorFactory();
    /**
     * Per lookup entity class, a map from Integer code to entity instance, read by setLookupValue;
     * the constructor replaces this empty map with the caller's.
     */
    private Map<Class, Map<Object, Object>> tableMaps = new HashMap<Class, Map<Object, Object>>();

    private ClasseImportacao currentClass;
    private String currentRow;
    private Object currentEntity;
    /**
     * Reader line number of the row being handled; 0 between files, and describeRecord shows 0 as
     * 1.
     */
    private int lineNumber;
    /**
     * Enables both skipping of repeated identical lines in importTable and the count query before
     * persist in persistEntity.
     */
    private boolean ignoreDuplicates;

    public TableImporter(boolean importarComPausa, EntityManager em, File dirImportacao, UnidadeGestora unidadeGestora, Component component, Map<Class,Map<Object,Object>>matriz,boolean ignorarDuplicidade) {
        this.entityManager = em;
        this.importDir = dirImportacao;
        this.log = new ArrayList<String>();
        this.errors = new ArrayList<String>();
        this.importWithPause = importarComPausa;
        // Runs a query at construction time, so entityManager must be assigned first, as it is
        // above; the class list is then fixed for this importer's life.
        this.importClasses = loadImportClasses();
        this.unit = unidadeGestora;
        this.parentComponent = component;
        this.tableMaps = matriz;
        this.ignoreDuplicates = ignorarDuplicidade;
        this.processedRows = new ArrayList<String>();
    }

    /**
     * Runs every due import class in order and stops after the class during which abort was set.
     * Both catch paths roll back entityManager's transaction, so the caller must have begun one
     * before calling.
     */
    public void process() throws Exception {
        try {
            lineNumber = 0;
            proceedChosen = false;
            setAborted(false);
            
            for (ClasseImportacao importClass : getClasses()) {
                currentClass = importClass;

                addLog("#################################################");
                addLog("Iniciando processo com a classe " + currentClass.getNome());

                // The entity class is resolved from the import class name in the entity package;
                // an unknown name jumps to the ClassNotFoundException handler and ends the whole
                // run.
                Class classe = Class.forName("br.gov.pi.tce.sagres.entity." + currentClass.getNome());
                System.out.println("\n inicio processo da classe " + classe.getSimpleName() + " " + new Date());
                // The mensal and anual/mensal periods import every month. The anual period imports
                // only when the reference month and year equal the unit's initial ones or the
                // reference month is 1: with initial 03/2020, reference 03/2020 imports, 05/2020
                // skips, 01/2021 imports. A skipped class still gets its log lines, but its
                // situacao is left unchanged.
                if (currentClass.getPeriodo().equals("anual/mensal")
                        || currentClass.getPeriodo().equals("mensal")
                        || (currentClass.getPeriodo().equals("anual")
                        && ((this.unit.getMesReferencia().equals(this.unit.getMesInicial()) && this.unit.getAnoReferencia().equals(this.unit.getAnoInicial())) || this.unit.getMesReferencia() == (short) 1))) {
                    
                    // Must run before importTable, because every setter step iterates the lists
                    // built here for this class.
                    collectAnnotatedFields(classe);

                    importTable();

                }

                System.out.println("\n fim processo da classe " + classe.getSimpleName() + " " + new Date());

                addLog("#################################################");

                // Abort also stops importTable's row loop, so breaking here skips every remaining
                // class.
                if (isAborted()){
                    break;
                }

            }

        } catch (ClassNotFoundException ex) {
            // A missing entity class is absorbed: the error is recorded, the transaction rolled
            // back, and process returns normally.
            addLog("Erro ao encontrar classe.");
            errors.add("Erro ao encontrar a classe " + currentClass.getNome() + ".");
            logger.error(getClass().getName() + " - metodo processar", ex);
            entityManager.getTransaction().rollback();
        } catch (Exception ex) {
             // Any other failure rolls back and propagates to the caller after the trace is
             // printed.
             entityManager.getTransaction().rollback();
             ex.printStackTrace();
             throw  ex;
        }

    }

    /**
     * Opens importDir/codigoUG + two-digit month + year + nomeArquivo. For example, unit 123,
     * month 4, year 2021 and nomeArquivo abc.txt give 123042021abc.txt. It then imports each row
     * of that file into the current entity class.
     */
    private void importTable() throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {

         boolean ultimaLinha = true;
         String mesTmp="";
         // Pads the month to two digits: 4 becomes "04", 11 stays "11".
         if(this.unit.getMesReferencia()> 9)
             mesTmp = String.valueOf(this.unit.getMesReferencia());
         else {
             mesTmp = ("0") + String.valueOf(this.unit.getMesReferencia());
         }

        String caminhoDiretorio = importDir+MainFrame.separadorArquivo;
        // Runs before the file is opened, so a file delivered with an upper- or mixed-case
        // extension is found by a name configured with a lower-case one.
        normalizeExtensions(caminhoDiretorio);
        TextFileReader arqTexto;
        Class classe;
        try {
            // A missing file raises FileNotFoundException from the reader's constructor, which the
            // handler below turns into an Erro status for this class.
            arqTexto = new TextFileReader(new File(importDir+MainFrame.separadorArquivo+this.unit.getCodigoUG()+mesTmp+this.unit.getAnoReferencia()+currentClass.getNomeArquivo()), "ISO8859-1");
            classe = Class.forName("br.gov.pi.tce.sagres.entity." + currentClass.getNome());
            // Per-file state is reset only once the file has opened.
            total = BigDecimal.ZERO;
            processedRows.clear();
            currentEntity = null;
            addLog("Abrindo arquivo " + currentClass.getNomeArquivo());
        } catch (FileNotFoundException fnf) {
            // The missing file marks the class as Erro with zero rows and zero value. In pause
            // mode the user decides whether to abort, and either way process moves on unless
            // aborted.
            addLog("Arquivo " + this.unit.getCodigoUG()+mesTmp+this.unit.getAnoReferencia()+currentClass.getNomeArquivo() + " não encontrado.");
            errors.add("Arquivo " + this.unit.getCodigoUG()+mesTmp+this.unit.getAnoReferencia()+currentClass.getNomeArquivo() + " não encontrado.");
            logger.error(getClass().getName() + " - metodo importaTabela", fnf);
            currentClass.setRegistrosLidos(0);
            currentClass.setSituacao("Erro");
            currentClass.setValor("R$ 0,00");
            if (importWithPause && !proceedChosen) {
                setAborted(!confirmProceed("Arquivo " + currentClass.getNomeArquivo() + " não encontrado."));
            }
            return;
        }


        // Primes the first row; each pass of the loop reads the next row at its end, and null
        // marks end of file.
        if (arqTexto.hasNext()) {
            currentRow = arqTexto.readLine();
        } else {
            currentRow = null;
        }

        // Abort is checked before each row; the setter steps also check it per field.
        while (currentRow != null && !isAborted()) {

            // Blank or whitespace-only lines are skipped without updating lineNumber or
            // processedRows.
            if (currentRow.trim().equals("")) {
                if (arqTexto.hasNext())
                    currentRow = arqTexto.readLine();
                else
                    currentRow = null;
                
                continue;
            }

            // An exact repeat of an earlier line in this file is skipped. contains is a linear
            // scan, so the check slows as the file grows.
            if (ignoreDuplicates && processedRows.contains(currentRow)) {
                if (arqTexto.hasNext())
                    currentRow = arqTexto.readLine();
                else
                    currentRow = null;
                
                continue;
            } else if (ignoreDuplicates) {

                processedRows.add(currentRow);
            }
            lineNumber = arqTexto.getLineNumber();

            // One new entity per row, created through the class's public no-argument constructor.
            currentEntity = classe.newInstance();

            // Column errors are recorded per field and the row goes on, and the indirect step also
            // catches its own errors. A direct-mapping or unit/period failure throws, so the row
            // reaches the handlers below without being persisted.
            try {
                setColumnValues(classe);
                setDirectMappedValues(classe);
                setIndirectMappedValues(classe);
                setUnitAndPeriod(classe);
                persistEntity(currentEntity, classe);

            } catch (EntityExistsException ex) {
                    // EntityExistsException is a subclass of PersistenceException, so this clause
                    // must stay before the next one to report the duplicate message.
                    ex.printStackTrace();
                    registerError("MSG 2: Há um registro duplicado."
                            + describeRecord(currentEntity, currentRow) ,ex,"MSG 2: Há um registro duplicado."
                            + describeRecord(currentEntity, currentRow)," - metodo importaTabela");

            } catch (PersistenceException pe) {
                    pe.printStackTrace();
                    // Only a direct cause of exactly Hibernate's ConstraintViolationException
                    // class counts as a duplicate; any other cause is reported as a data
                    // inconsistency.
                    if (pe.getCause() != null && pe.getCause().getClass().equals(ConstraintViolationException.class)) {

                        registerError("MSG 2: Há um registro duplicado."
                            + describeRecord(currentEntity, currentRow) ,pe,"MSG 2: Há um registro duplicado."
                            + describeRecord(currentEntity, currentRow)," - metodo importaTabela");

                    }else{
                        registerError("MSG 3: Há uma inconsistência nos dados do registro identificado a frente. "+ describeRecord(currentEntity, currentRow) ,pe,
                            "MSG 3: Há uma inconsistência nos dados do registro identificado a frente. \n"+ describeRecord(currentEntity, currentRow)," - metodo importaTabela");
                    }
            } catch (Exception ex) {
                    ex.printStackTrace();
                    registerError("MSG 3: Há uma inconsistência nos dados do registro identificado a frente. "+ describeRecord(currentEntity, currentRow) ,ex,"MSG 3: Há uma inconsistência nos dados do registro identificado a frente. "+ describeRecord(currentEntity, currentRow)," - metodo importaTabela");
            }

            // The next row is read before the flush check, but lineNumber still holds the row just
            // handled.
            if (arqTexto.hasNext()) {
                currentRow = arqTexto.readLine();
            } else {
                currentRow = null;
            }

            // The check sees only rows that were processed, so when the thousandth line is blank
            // or a skipped duplicate, that block gets no flush until the next multiple of 1000.
            if ((lineNumber % 1000) == 0) {
                flushSession(currentClass);
            }
        }



        // Writes whatever was persisted since the last periodic flush.
        flushSession(currentClass);

        // registrosLidos takes the reader's line count, which includes blank and skipped lines.
        // situacao becomes OK whenever the loop ends, also after abort or row errors.
        currentClass.setRegistrosLidos(arqTexto.getLineNumber());
        currentClass.setSituacao("OK");
        lineNumber = 0;

        // Formats the sum as Brazilian real, in the form R$ 1.234,50.
        currentClass.setValor(NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(total));

        arqTexto.close();
    }

    /**
     * Adds the first message to errors and logs it with the method tag. The second message is
     * shown in the dialog, which appears only in pause mode before any Prosseguir choice and while
     * not aborted.
     */
    private void registerError(String mensagemInconsistencia,Exception ex,String mensagemProsseguir,String metodoErro) {
        errors.add(mensagemInconsistencia);
        logger.error(getClass().getName() + ""+ metodoErro, ex);
        if (!proceedChosen && importWithPause && !isAborted()) {
            setAborted(!confirmProceed(mensagemProsseguir));
        }
    }

    // Lower-cases the extension of every file in the given directory.
    public void normalizeExtensions(String diretorio){

        // diretorio must end with the separator, since new names are built by plain concatenation.
        // Names without a dot are left alone, the result of renameTo is not checked, and any
        // exception is printed and swallowed, including the one thrown when listFiles returns null
        // for a path that is not a directory.
        try{
            File dir = new File(diretorio);
            File[] listFiles = dir.listFiles();

            for(File file: listFiles){

                if (file.getName().lastIndexOf(".") < 0) {
                    continue;
                }
                // For example, 123.DAT gives extension "dat" and base "123.", so the file is
                // renamed to 123.dat; an already lower-case name is renamed to itself.
                String extensao = file.getName().substring(file.getName().lastIndexOf(".")+1);
                extensao = extensao.toLowerCase();
                String novoNomeArquivo = file.getName().substring(0, file.getName().lastIndexOf(".")+1);
                file.renameTo(new File(diretorio+novoNomeArquivo+extensao));
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

    }
    /**
     * Flushes pending inserts and then clears the context, detaching everything persisted so far
     * so memory stays bounded on large files. Nothing is flushed once aborted.
     */
    private void flushSession(ClasseImportacao classeImportacao) {
        try {
            if (!isAborted()) {
                entityManager.flush();
                entityManager.clear();
            }

        } catch (Exception ex) {
            ex.printStackTrace();

            // A failed flush may stem from any entity since the last flush, which is why the
            // message points to earlier errors.
            if (!proceedChosen && importWithPause && !isAborted()) {
                setAborted(!confirmProceed("MSG 3: Não foi possível gravar " + classeImportacao.getNome() + ". Este erro pode ter sido provocado por erros ocorridos anteriormente."));
            }
            try {
                // Clearing detaches the entities that failed to flush, so the next flush does not
                // meet them again.
                if (entityManager.getTransaction().isActive()) {
                    entityManager.clear();
                }
            } catch (Exception clearEx) {
                clearEx.printStackTrace();
            }
        }
    }

    /**
     * getDeclaredFields covers only fields declared on this class, not inherited ones, and the JVM
     * does not promise their order. The Servidor branch of setIndirectMappedValues pairs
     * indirectFields with keyFields by position.
     */
    private void collectAnnotatedFields(Class classe) {
        columnFields = new ArrayList<Field>();
        relationFields = new ArrayList<Field>();
        indirectFields = new ArrayList<Field>();
        keyFields = new ArrayList<Field>();

        addLog("Obtendo campos de " + classe.getSimpleName());

        for (Field campo : classe.getDeclaredFields()) {
            if (campo.isAnnotationPresent(FileColumn.class)) {
                columnFields.add(campo);
            } else if (campo.isAnnotationPresent(DirectMapping.class)) {
                relationFields.add(campo);
            } else if (campo.isAnnotationPresent(IndirectMapping.class)) {
                indirectFields.add(campo);
            } else if (campo.isAnnotationPresent(KeyField.class)) {
                keyFields.add(campo);
            }
        }
    }

    /**
     * Each FileColumn field reads positions start to end, 1-based and inclusive: start 5 and end 8
     * give substring(4, 8), four characters. A failing field is reported and the remaining fields
     * still run.
     */
    private void setColumnValues(Class classe) {
        String valorTexto;
        Object valor;
        FileColumn anotacaoCampo = null;

        for (Field campo : columnFields) {

            if (isAborted()) {
                break;
            }

            try {
                anotacaoCampo = campo.getAnnotation(FileColumn.class);

                // A row shorter than end throws StringIndexOutOfBoundsException, caught as
                // IndexOutOfBoundsException below.
                valorTexto = currentRow.substring(anotacaoCampo.start() - 1, anotacaoCampo.end());

                valor = convertValue(valorTexto, campo.getType(), campo.getName());

                // Field.toString includes modifiers, type, declaring class and name, and the match
                // is case-sensitive. An invalid CPF only adds an error; the value is still set.
                if (campo.toString().contains("cpf") && !valorTexto.trim().equals("")) {
                    if (!isValidCpf(valorTexto.trim())) {
                        errors.add("MSG 99: CPF inválido "
                                + anotacaoCampo.description() + " nas posições (" + (anotacaoCampo.start() - 1) + "," + anotacaoCampo.end() + ")." + describeRecord(currentEntity, currentRow));

                        logger.error(new StringBuilder().append(getClass().getName()).
                                append(" - metodo setaCamposSemMapeamento.").
                                append("Erro ao acessar o campo ").
                                append(anotacaoCampo.description()).
                                append(" nas posições (").append(anotacaoCampo.start() - 1).append(",").
                                append(anotacaoCampo.end()).append(") ").append(".").
                                append(describeRecord(currentEntity, currentRow)).toString());
                    }
                }

                // Blank columns convert to null, and the setter is still called with that null.
                setFieldValue(currentEntity, campo, valor, classe);

                try{
                
                    // Sum values are added before the row is validated or persisted, so rows that
                    // later fail still count in the total.
                    if((campo.getAnnotation(Sum.class) != null) && (valor instanceof java.math.BigDecimal))
                        total = total.add((BigDecimal)valor);
                }catch(Exception ex){}

            } catch (IndexOutOfBoundsException ex) {
                // The message shows start minus 1 and end, the zero-based slice bounds, not the
                // 1-based ones from the annotation.
                errors.add("MSG 11: Erro ao acessar o campo "
                        + anotacaoCampo.description() + " nas posições (" + (anotacaoCampo.start() - 1) + "," + anotacaoCampo.end() + ")." + describeRecord(currentEntity, currentRow));

                logger.error(new StringBuilder().append(getClass().getName()).
                        append(" - metodo setaCamposSemMapeamento.").
                        append("Erro ao acessar o campo ").
                        append(anotacaoCampo.description()).
                        append(" nas posições (").append(anotacaoCampo.start() - 1).append(",").
                        append(anotacaoCampo.end()).append(") ").append(".").
                        append(describeRecord(currentEntity, currentRow)).toString(), ex);

                if (!proceedChosen && importWithPause && !isAborted()) {
                    setAborted(!confirmProceed("MSG 12: Erro ao acessar o campo "
                            + anotacaoCampo.description() + " nas posições (" + (anotacaoCampo.start() - 1) + "," + anotacaoCampo.end() + ") " + describeRecord(currentEntity, currentRow)));
                }
            } catch (Exception ex) {
                // Other failures, such as a missing setter or convertValue's exception for an
                // unhandled type, go only to log, not to errors.
                addLog("MSG 13: Erro ao tentar inserir o campo " + anotacaoCampo.description() + "." + describeRecord(currentEntity, currentRow));
                logger.error(getClass().getName() + " - metodo setaCamposSemMapeamento", ex);

                if (!proceedChosen && importWithPause && !isAborted()) {
                    setAborted(!confirmProceed("MSG 13: Erro ao tentar inserir o campo " + anotacaoCampo.description() + "." + describeRecord(currentEntity, currentRow)));
                }
            }
        }
    }

    /**
     * Any failing DirectMapping field is rethrown as a generic Exception after the optional
     * dialog, so importTable skips persisting this row.
     */
    private void setDirectMappedValues(Class classe) throws ParseException, Exception {
        DirectMapping anotacaoCampo;
        String valorTexto;
        Class targetEntity;

        for (Field campo : relationFields) {

            if (isAborted()) {
                break;
            }

            try {
                anotacaoCampo = campo.getAnnotation(DirectMapping.class);

                valorTexto = currentRow.substring(anotacaoCampo.start() - 1, anotacaoCampo.end());

                targetEntity = anotacaoCampo.targetEntity();

                addLog("Pesquisando " + targetEntity.getSimpleName() + " para " + classe.getSimpleName());

                setLookupValue(targetEntity, anotacaoCampo, valorTexto, campo, classe);
            } catch (Exception ex) {
                addLog("Erro ao tentar inserir o campo " + campo.getName() + "." + describeRecord(currentEntity, currentRow));
                logger.error(getClass().getName() + " - metodo setaCamposComMapDireto", ex);

                if (!proceedChosen && importWithPause && !isAborted()) {
                    setAborted(!confirmProceed("Erro ao tentar inserir o campo " + campo.getName() + "." + describeRecord(currentEntity, currentRow)));
                }

                throw new Exception("Erro ao setar valor no objeto " + classe.getName() + "." + describeRecord(currentEntity, currentRow));
            }
        }
    }

    /**
     * Finds a code in the preloaded map for targetEntity and sets the matching entity. Keys are
     * Integers, so the converted value goes through toString and Integer.valueOf: a String "007"
     * looks up key 7. A non-numeric code throws NumberFormatException to the caller.
     */
    private void setLookupValue(Class targetEntity, DirectMapping anotacaoCampo, String valorTexto, Field campo, Class classe) throws Exception {

        Object valor = null;
        Map<Object, Object> resultado = tableMaps.get(targetEntity);

        // A target class absent from tableMaps fails every row that uses it.
        if (resultado == null) {
            throw new IllegalArgumentException("Não foi possível encontrar a lista das tabelas de "
                    + targetEntity.getSimpleName());
        }

        Object valorProcurado = convertValue(valorTexto, anotacaoCampo.valueType(), campo.getName());

        if (valorProcurado != null) {
            valor = resultado.get(Integer.valueOf(valorProcurado.toString()));
        }

        // A code with no entry leaves the field unset, with an error only when the annotation
        // marks it required.
        if (valor != null) {
            setFieldValue(currentEntity, campo, valor, classe);
        } else if (anotacaoCampo.required()) {

            errors.add("MSG 14: Não foi possível encontrar o campo " + campo.getName() + " cujo valor é ["
                    + valorTexto + "]." + describeRecord(currentEntity, currentRow));
        }
    }

    /**
     * Each IndirectMapping field is resolved by an HQL query built from the KeyField annotations
     * whose targetEntity equals the field's type. Errors are recorded per field and never stop the
     * row.
     */
    private void setIndirectMappedValues(Class classe) {

        IndirectMapping anotacao;


        for (Field campo : indirectFields) {

            if (isAborted()) {
                break;
            }

            anotacao = campo.getAnnotation(IndirectMapping.class);

            try {
                Class targetEntity = campo.getType();

                List<String> listaCamposValores;

                // For Servidor, all key conditions for the target type are built and only the one
                // at this field's position in indirectFields is kept. With two indirect fields of
                // one type, the first uses the first condition and the second uses the second.
                if (currentEntity instanceof Servidor) {
                    listaCamposValores = buildKeyConditions(targetEntity);
                    String ufAtual = listaCamposValores.get(indirectFields.indexOf(campo));
                    listaCamposValores.clear();

                    listaCamposValores.add(ufAtual);
                } else {
                    listaCamposValores = buildKeyConditions(targetEntity);
                }

                addLog("Pesquisando " + targetEntity.getSimpleName() + " para " + classe.getSimpleName());

                Object valor = findEntity(targetEntity, listaCamposValores);

                // The string "-1" from findEntity marks several matches, so in that case the field
                // stays unset.
                if (valor != null && !valor.equals("-1")) {
                    setFieldValue(currentEntity, campo, valor, classe);
                }

                // Neither a missing nor an ambiguous match is recorded unless the annotation marks
                // the field required.
                if (valor == null && anotacao.required()) {
                    errors.add("Não foi possível encontrar o campo " + campo.getName() + "." + describeRecord(currentEntity, currentRow));

                } else if (valor != null && valor.equals("-1") && anotacao.required()) {
                    errors.add("Já existe uma instancia de " + campo.getName() + " cadastrada no banco de dados."
                            + describeRecord(currentEntity, currentRow));
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                String mensagem = "Erro ao inserir valor de campo com mapeamento indireto da classe " + classe.getSimpleName() + "." + describeRecord(currentEntity, currentRow);
                errors.add(mensagem);
                // The error is always recorded; logging and the dialog happen only until the user
                // has chosen Prosseguir.
                if (!proceedChosen) {
                    addLog(mensagem);
                    logger.error(getClass().getName() + " - metodo setaCamposComMapIndireto", ex);

                    if (!proceedChosen && importWithPause && !isAborted()) {
                        setAborted(!confirmProceed("Erro ao inserir valor." + describeRecord(currentEntity, currentRow)));
                    }
                }
            }
        }
    }

    /**
     * Calls the setter named set plus the capitalized field name, with the field's exact type as
     * parameter: field valorEmpenho maps to setValorEmpenho(BigDecimal). Every reflection failure
     * is logged and rethrown as a generic Exception naming only the class.
     */
    private void setFieldValue(Object objeto, Field campo, Object valor, Class classe) throws Exception {
        String nomeDoMetodo = "set" + campo.getName().substring(0, 1).toUpperCase() + campo.getName().substring(1);
        try {
            addLog("Inserindo valor de campo " + campo.getName() + " na classe " + classe.getSimpleName());

            classe.getMethod(nomeDoMetodo, new Class[]{campo.getType()}).invoke(objeto, valor);
        } catch (java.lang.IllegalAccessException ex) {
            logger.error(getClass().getName() + " - metodo set", ex);
            throw new Exception("Erro ao setar valor no objeto " + classe.getName());
        } catch (java.lang.IllegalArgumentException ex) {
            logger.error(getClass().getName() + " - metodo set", ex);
            throw new Exception("Erro ao setar valor no objeto " + classe.getName());
        } catch (java.lang.reflect.InvocationTargetException ex) {
            logger.error(getClass().getName() + " - metodo set", ex);
            throw new Exception("Erro ao setar valor no objeto " + classe.getName());
        } catch (java.lang.NoSuchMethodException ex) {
            logger.error(getClass().getName() + " - metodo set", ex);
            throw new Exception("Erro ao setar valor no objeto " + classe.getName());
        } catch (java.lang.SecurityException ex) {
            logger.error(getClass().getName() + " - metodo set", ex);
            throw new Exception("Erro ao setar valor no objeto " + classe.getName());
        }
    }

    /**
     * Trims the text and returns null for empty input of any type, then dispatches on the exact
     * field class. A parse failure records a MSG 15 or MSG 16 error and returns null, so the field
     * is set to null and the row continues.
     */
    private Object convertValue(String valor, Class classeCampo, String nomeCampo) {

        valor = valor.trim();

        if (valor.equals("")) {
            return null;
        }

        if (classeCampo.equals(String.class)) {
            return valor;
        } else if (classeCampo.equals(Integer.class)) {
            try {
                // parseInt accepts leading zeros and a sign: "0042" gives 42.
                return new Integer(Integer.parseInt(valor));
            } catch (NumberFormatException nfe) {
                errors.add("MSG 15: Erro ao converter valor de campo "
                        + nomeCampo + " para o formato numerico. " + describeRecord(currentEntity, currentRow));
                logger.error(getClass().getName() + " - metodo converteValor", nfe);
                return null;
            }
        } else if (classeCampo.equals(Long.class)) {
            try {
                return new Long(Long.parseLong(valor));
            } catch (NumberFormatException nfe) {
                errors.add("MSG 15: Erro ao converter valor de campo "
                        + nomeCampo + " para o formato numerico. " + describeRecord(currentEntity, currentRow));
                logger.error(getClass().getName() + " - metodo converteValor", nfe);
                return null;
            }
        } else if (classeCampo.equals(BigDecimal.class)) {
            // pt-BR format: dot groups thousands and comma separates decimals, so "1.234,56" gives
            // 1234.56, while "123456" with no comma gives 123456.00. DecimalFormat.parse stops at
            // the first character it cannot use, so "12,5x" gives 12.5.
            DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance(new Locale("pt", "BR"));

            df.setMinimumFractionDigits(2);

            Number number = null;

            try {
                number = df.parse(valor);
            } catch (ParseException pe) {
                errors.add("MSG 15: Erro ao converter valor de campo "
                        + nomeCampo + " para o formato numerico." + describeRecord(currentEntity, currentRow));
                logger.error(getClass().getName() + " - metodo converteValor", pe);
                return null;
            }

            // Goes through double before scaling to 2 places HALF_DOWN, so rounding works on the
            // binary value: "10,005" gives 10.00.
            return new BigDecimal(number.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_DOWN);
        } else if (classeCampo.equals(Date.class)) {
            // The regex check rejects malformed text first. The non-lenient parse then rejects
            // impossible dates the regex allows: "31022020" passes the regex and fails here with
            // MSG 16.
            SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy");
            formatter.setLenient(false);
            try {
                if (isValidDate(valor)) {
                    return formatter.parse(valor);
                } else {
                    errors.add("MSG 16: Erro ao converter valor de campo "
                            + nomeCampo + " para o formato de data." + describeRecord(currentEntity, currentRow));
                    logger.error(getClass().getName() + " - metodo converteValor");
                    return null;
                }
            } catch (ParseException pe) {
                errors.add("MSG 16: Erro ao converter valor de campo "
                        + nomeCampo + " para o formato de data." + describeRecord(currentEntity, currentRow));
                logger.error(getClass().getName() + " - metodo converteValor", pe);
                return null;
            }
        }
        else if (classeCampo.equals(Short.class)) {
            try {
                return new Short(Short.parseShort(valor));
            } catch (NumberFormatException nfe) {
                errors.add("MSG 15: Erro ao converter valor de campo "
                        + nomeCampo + " para o formato numérico." + describeRecord(currentEntity, currentRow));
                logger.error(getClass().getName() + " - metodo converteValor", nfe);
                return null;
            }
        } else if (classeCampo.equals(Boolean.class)) {

            // Only the upper-case S or 1 and N or 0 are accepted; any other text, such as "s",
            // falls through to the unknown-type error below.
            if (valor.equals("S") || valor.equals("1")) {
                return Boolean.TRUE;
            } else if (valor.equals("N") || valor.equals("0")) {
                return Boolean.FALSE;
            }

        }

        // Reached by unhandled field types and by unmatched Boolean text. The exception surfaces
        // in the generic catch of setColumnValues or setDirectMappedValues.
        errors.add("MSG 16: Erro causado por tipo de dado desconhecido pela aplicação. Tipo encontrado: "
                + classeCampo.getSimpleName() + describeRecord(currentEntity, currentRow));
        throw new IllegalArgumentException("O Tipo de dado do campo " + nomeCampo + " não foi tratado.");
    }

    // Accepts dates in ddMMyyyy form.
    private boolean isValidDate(String valor) {
        // The regex limits the day to 01–31, the month to 01–12 and the year to 1000–2999. It does
        // not match the day against the month, so "29022021" passes here and is left to the
        // non-lenient parse.
        if (valor == null || valor.equals("")) {
            return false;
        }
        Pattern pattern;
        Matcher mat;
        pattern = Pattern.compile("^(0[1-9]|[12][0-9]|3[01])(0[1-9]|1[012])[12][0-9]{3}$");
        mat = pattern.matcher(valor);
        return mat.matches();
    }

    // Returns the single match, null when none is found, or "-1" when more than one matches.
    private Object findEntity(Class targetEntity, List<String> listaCamposValores) {

        // The simple class name is used as the HQL entity name. An empty condition list queries
        // every row and only yields a result when exactly one exists. Query syntax errors are not
        // caught here and reach setIndirectMappedValues.
        try {
            String consulta = "";

            for (String campoValor : listaCamposValores) {
                // Each condition already ends in a space, giving for example "where k1 = 1 and k2
                // = 'a' ".
                consulta += (consulta.equals("") ? "where " : "and ");
                consulta += campoValor;
            }

            Query query = entityManager.createQuery("From " + targetEntity.getSimpleName() + " " + consulta);

            if (query == null) {
                return null;
            }

            return query.getSingleResult();
        } catch (NoResultException ex) {
            return null;
        } catch (NonUniqueResultException ex) {
            return "-1";
        }
    }

    /**
     * Only classes flagged 'S' are loaded, sorted by ordemImportacao, which sets the order process
     * follows.
     */
    private List<ClasseImportacao> loadImportClasses() {
        addLog("Obtendo arquivos a importar.");
        List<ClasseImportacao> lista = entityManager.createQuery("From ClasseImportacao where indicadorImportacao = 'S' order by ordemImportacao asc").getResultList();
        return lista;
    }

    // Turns a raw column value into a query literal for the given field type.
    private String formatValue(Class classe, String coluna) {
        // Strings are quoted, with embedded quotes doubled and padding kept: O'Brien gives
        // 'O''Brien'. For other types one leading zero is dropped when the length is above 1,
        // otherwise the text is trimmed, and anything that is not then a plain decimal number is
        // quoted: "007" gives 07 and "0A1" gives 'A1'.
        if (classe.equals(String.class)) {
            coluna = "'" + coluna.replace("'", "''") + "'";
        } else {
            if (coluna.substring(0, 1).equals("0") && coluna.length() > 1) {
                coluna = coluna.substring(1);
            } else {
                coluna = coluna.trim();
            }
            if (!coluna.trim().matches("-?[0-9]+(\\.[0-9]+)?")) {
                coluna = "'" + coluna.replace("'", "''") + "'";
            }
        }
        return coluna;
    }

    /**
     * Each KeyField aimed at classeAlvo yields "key = literal ", with the literal taken from the
     * same 1-based inclusive positions as FileColumn. A row too short for a key adds an error and
     * drops that condition, so the query runs with fewer conditions.
     */
    private List<String> buildKeyConditions(Class classeAlvo) {
        KeyField atributoChave = null;
        List<String> listaCondicoes = new ArrayList<String>();

        for (Field field : keyFields) {
            try {
                atributoChave = field.getAnnotation(KeyField.class);

                if (!atributoChave.targetEntity().equals(classeAlvo)) {
                    continue;
                }

                String valor = String.valueOf(MainFrame.unidadeGestora.getMesReferencia());

                valor = currentRow.substring(atributoChave.start() - 1, atributoChave.end());

                String chave = atributoChave.key();

                valor = formatValue(field.getType(), valor);

                listaCondicoes.add(chave + " = " + valor + " ");

            } catch (java.lang.IndexOutOfBoundsException ex) {
                errors.add("Erro ao acessar os caracteres nas posições ("
                        + (atributoChave.start() - 1) + ","
                        + atributoChave.end() + ")." + describeRecord(currentEntity, currentRow));

                logger.error(getClass().getName() + " - metodo geraListaCamposChave", ex);
            }
        }

        return listaCondicoes;
    }

    private void persistEntity(Object objeto, Class classe) {
        // Any Bean Validation message blocks the persist, and each message is recorded with the
        // file line.
        List<String> erros = this.validateEntity(objeto);

        if (erros != null && !erros.isEmpty()) {
            for (String erro : erros) {
                errors.add("Inconsistência no arquivo " + objeto.getClass().getSimpleName() + " " + erro + " na linha " + lineNumber);
            }
        } else {
            // The entity is expected to offer an instance method getNamedQuery(Object,
            // EntityManager) that returns a count query; it is invoked with the entity as both
            // receiver and first argument. A count above 0 skips the row without any message.
            if (ignoreDuplicates) {
                Query query = null;
                try {
                    Method getNamedQuery = classe.getMethod("getNamedQuery", Object.class, EntityManager.class);
                    query = (Query) getNamedQuery.invoke(objeto, objeto, entityManager);

                } catch (IllegalAccessException ex) {
                    ex.printStackTrace();

                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                } catch (InvocationTargetException ex) {
                    ex.printStackTrace();
                } catch (NoSuchMethodException ex) {
                    ex.printStackTrace();
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                }

                // Any reflection or query failure leaves the count at 0, so the entity is
                // persisted.
                Long count = new Long(0);
                try {
                    if (query != null) {
                        count = (Long) query.getSingleResult();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    count = new Long(0);
                }

                if (count.intValue() > 0) {
                    return;
                }
            }

            // persist may defer the insert until the next flush, so some constraint failures
            // surface in flushSession instead of the handlers in importTable.
            entityManager.persist(objeto);
        }

    }

    /**
     * Returns the live list, not a copy, so callers see entries added by later runs.
     */
    public List<String> getLog() {
        return log;
    }

    public List<String> getErrors() {
        return errors;
    }

    public List<ClasseImportacao> getClasses() {
        return importClasses;
    }

    /**
     * setUnidadeGestora is optional and skipped when absent. setAnoReferencia and setMesReferencia
     * with Short parameters are required: a missing one throws NoSuchMethodException, and
     * importTable reports the row as MSG 3 without persisting it.
     */
    private void setUnitAndPeriod(Class classe) throws Exception {

        Method setUnidadeGestora = null;
        try {
            setUnidadeGestora = classe.getMethod("setUnidadeGestora", new Class[]{br.gov.pi.tce.sagres.entity.UnidadeGestora.class});
        } catch (NoSuchMethodException ex) {
        }
        Method setAnoReferencia = classe.getMethod("setAnoReferencia", new Class[]{Short.class});
        Method setMesReferencia = classe.getMethod("setMesReferencia", new Class[]{Short.class});
        try {
            addLog("Inserindo valor de campo unidadeGestora  na classe " + classe.getSimpleName() + " lendo linha " + lineNumber);

            if (setUnidadeGestora != null) {
                setUnidadeGestora.invoke(currentEntity, new Object[]{unit});
            }
            setAnoReferencia.invoke(currentEntity, new Object[]{unit.getAnoReferencia()});
            setMesReferencia.invoke(currentEntity, new Object[]{unit.getMesReferencia()});

        } catch (java.lang.IllegalAccessException ex) {
            logger.error(getClass().getName() + " - metodo set", ex);
            throw new Exception("Erro ao setar valor no objeto " + classe.getName() + describeRecord(currentEntity, currentRow));
        } catch (java.lang.IllegalArgumentException ex) {
            logger.error(getClass().getName() + " - metodo set", ex);
            throw new Exception("Erro ao setar valor no objeto " + classe.getName() + describeRecord(currentEntity, currentRow));
        } catch (java.lang.reflect.InvocationTargetException ex) {
            logger.error(getClass().getName() + " - metodo set", ex);
            throw new Exception("Erro ao setar valor no objeto " + classe.getName() + describeRecord(currentEntity, currentRow));
        }

    }

    private void addLog(String log) {
        this.log.add(log);
    }

    /**
     * Returns only the violation messages, without property paths, and returns null rather than an
     * empty list when there are no violations; persistEntity accepts both.
     */
    protected List<String> validateEntity(Object entidade) {

        List<String> erros = new ArrayList<String>();

        Validator validator = this.validatorFactory.getValidator();

        Set<ConstraintViolation<Object>> constraintViolations = validator.validate(entidade);

        Iterator it = constraintViolations.iterator();

        while (it.hasNext()) {
            erros.add(((ConstraintViolation) it.next()).getMessage());
        }

        return erros.size() == 0 ? null : erros;
    }

    /**
     * Returns true without a dialog when already aborted. Option index 0 is Prosseguir; Abortar,
     * the default button, and closing the dialog (which returns -1) both count as abort.
     */
    private boolean confirmProceed(String mensagem) {
        String[] opcoes = {"Prosseguir", "Abortar"};
        if (aborted) {
            return true;
        }

        int resp = JOptionPane.showOptionDialog(parentComponent,
                mensagem + "\nDeseja ignorar este erro e prosseguir?",
                "Prosseguir processando...",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null, opcoes, "Abortar");

        proceedChosen = resp == 0;
        return resp == 0;
    }

    public boolean isAborted() {
        return aborted;
    }

    /**
     * Also called by every error path with the negated dialog answer.
     */
    public void setAborted(boolean abortar) {
        this.aborted = abortar;
    }

    /**
     * Builds " Linha: n do arquivo: name " and appends the entity's
     * montaIdentificadorRegistro(String) result for the raw row. When the entity lacks that
     * method, the invoke on null fails inside the final catch, so only line and file are returned.
     */
    private String describeRecord(Object objeto, String row) {

        Class targetClass = objeto.getClass();
        Method method = null;
        // Changes the shared lineNumber field, not a local copy.
        if (lineNumber == 0) {
            lineNumber = 1;
        }
        String linhaEArquivo = " Linha: " + lineNumber + " do arquivo: " + currentClass.getNomeArquivo() + " ";

        try {
            method = targetClass.getMethod("montaIdentificadorRegistro", new Class[]{String.class});
        } catch (java.lang.NoSuchMethodException ex) {
            System.out.println("NoSuchMethodException");
        } catch (java.lang.SecurityException ex) {
            System.out.println("SecurityException");
        }

        try {
            linhaEArquivo += (String) method.invoke(objeto, row);
        } catch (java.lang.IllegalAccessException ex) {
            logger.error("Erro ", ex);
            System.out.println("IllegalAccessException");
        } catch (java.lang.IllegalArgumentException ex) {
            logger.error("Erro ", ex);
            System.out.println("IllegalArgumentException");
        } catch (java.lang.reflect.InvocationTargetException ex) {
            logger.error("Erro ", ex);
            System.out.println("InvocationTargetException");
        } catch (Exception ex) {
            logger.error("Erro ", ex);
            System.out.println("Exception");
        }

        return linhaEArquivo;
    }

    /**
     * Boxes the result of UtilsSagres.isCPFValido as a Boolean; callers pass the trimmed column
     * text.
     */
    Boolean isValidCpf(String valorCPFCNPJ) {

        Boolean retorno = true;
        if (!UtilsSagres.isCPFValido(valorCPFCNPJ)) {
            retorno = false;
        }
        return retorno;

    }
}
