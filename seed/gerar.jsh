// Refaz app/UG.zip e app/baseInicial.zip a partir de seed/seed.sql (ver README, "Refazer os arquivos de dados").
// Rodar da raiz do projeto, depois de compilar com as dependências em target/dependency:
//   jshell --class-path "target/classes:target/dependency/*" seed/gerar.jsh
// 1. cria a base Derby target/seed/Sagres com a unidade SagresPU (hbm2ddl create) e carrega seed/seed.sql;
// 2. exporta cada tabela com FileSerializer.exportEntities e compacta com ZipArchiver, como o
//    "Gerar Arquivos" do GeradorDados.

import br.gov.pi.tce.sagres.entity.*;
import br.gov.pi.tce.sagres.utils.FileSerializer;
import br.gov.pi.tce.sagres.utils.ZipArchiver;
import java.io.File;
import java.nio.file.*;
import java.sql.DriverManager;
import java.util.*;
import javax.persistence.*;

void apagar(File f) {
    File[] filhos = f.listFiles();
    if (filhos != null) for (File filho : filhos) apagar(filho);
    f.delete();
}

File pasta = new File("target/seed");
apagar(pasta);
new File(pasta, "dat").mkdirs();
System.setProperty("derby.stream.error.file", "target/seed/derby.log");
String dat = "target/seed/dat/";

Map<String, String> p = new HashMap<>();
p.put("hibernate.connection.driver_class", "org.apache.derby.jdbc.EmbeddedDriver");
p.put("hibernate.connection.url", "jdbc:derby:target/seed/Sagres;create=true");
p.put("hibernate.dialect", "org.hibernate.dialect.DerbyDialect");
p.put("hibernate.hbm2ddl.auto", "create");
p.put("javax.persistence.sql-load-script-source", "seed/seed.sql");
p.put("hibernate.hbm2ddl.import_files_sql_extractor", "org.hibernate.tool.hbm2ddl.MultipleLinesSqlCommandExtractor");
p.put("hibernate.hbm2ddl.charset_name", "UTF-8");
EntityManagerFactory emf = Persistence.createEntityManagerFactory("SagresPU", p);
EntityManager em = emf.createEntityManager();

// Os .dat levam só as entidades, sem coleções nem proxies do Hibernate: as listas
// inversas (OneToMany) ficam nulas, e as unidades gestoras são carregadas antes das
// administrativas, para que CodigoUGestoraAdm.codigoUnidadeGestora (LAZY) aponte para a
// própria entidade já carregada e não para um proxy. As consultas de exportEntities
// devolvem estas mesmas instâncias (mesmo EntityManager, sem transação: nada é gravado).
for (Object o : em.createQuery("From CodigoUGestora").getResultList()) {
    ((CodigoUGestora) o).setUnidadeGestoraAdmList(null);
}
for (Object o : em.createQuery("From TipoAdministracao").getResultList()) {
    ((TipoAdministracao) o).setCodigoUnidadeGestoraList(null);
}
for (Object o : em.createQuery("From TipoDescentralizacao").getResultList()) {
    ((TipoDescentralizacao) o).setCodigoUnidadeGestoraList(null);
}
em.createQuery("From CodigoUGestoraAdm").getResultList();

List<File> exportar(String... classes) throws Exception {
    List<File> arquivos = new ArrayList<>();
    for (String classe : classes) {
        arquivos.add(FileSerializer.exportEntities(classe, dat, em));
    }
    return arquivos;
}

new ZipArchiver().compress(new File("app/UG.zip"), exportar("CodigoUGestora", "CodigoUGestoraAdm"));
new ZipArchiver().compress(new File("app/baseInicial.zip"), exportar(
        "TipoAdministracao", "ControleTabela", "CodigoUF", "TipoVinculo", "TipoEscolaridade",
        "TipoRegimeTrabalho", "TipoRegimePrevidenciario", "TipoRelacaoParentesco", "TipoAtoPessoal",
        "TipoMotivoInativacao", "TipoFolha", "TipoSituacaoFuncional", "TipoFonteRecurso",
        "ClasseImportacao", "ClasseExportacao", "CodigoBanco"));

em.close();
emf.close();
try { DriverManager.getConnection("jdbc:derby:;shutdown=true"); } catch (java.sql.SQLException fim) { }
System.out.println("app/UG.zip e app/baseInicial.zip refeitos.");
/exit
