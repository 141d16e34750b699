/*
 * Writes Java-serialized objects to .dat files, creating the target directory first when it is
 * absent. exportEntities loads every entity for a JPQL entity name and writes them one after
 * another into a single stream; saveObject writes one given object. Both replace any existing file
 * and return it.
 */
package br.gov.pi.tce.sagres.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;

import javax.persistence.EntityManager;

public class FileSerializer {

    /**
	 * Exporta entidade(s) em arquivo (.dat)
	 * @return arquivo gerado.
	 */
	public static File exportEntities(String classe, String path, EntityManager entityManager) throws Exception {

		try {
			if(!pathExists(path)){
				createDirectory(path);
			}
		} catch (IOException e) {
			throw e;
		}

		// The path is joined directly to the name, so it needs a trailing separator: path "out/"
		// with classe "Foo" gives out/Foo.dat, whereas "out" gives outFoo.dat.
		File arquivoSelecionado = new File(path+classe+".dat");

        arquivoSelecionado.delete();
        try (FileOutputStream out = new FileOutputStream(arquivoSelecionado);
                ObjectOutputStream oos = new ObjectOutputStream(out)) {

            // No count or terminator is written, so a reader must read objects until the end of
            // the stream; each entity must be Serializable or writeObject throws.
            List lista = entityManager.createQuery("From "+classe).getResultList();

            for(Object obj:lista){
            	oos.writeObject(obj);
            }


            oos.flush();
        }


        return arquivoSelecionado;

	}

    /**
    * Salva um objeto em formato binário no diretório informado
    */
    public static Object saveObject(String path, String nomeArquivo, Object obj) throws FileNotFoundException, IOException {

		try {
			if(!pathExists(path)){
				createDirectory(path);
			}
		} catch (IOException e) {
			throw e;
		}

		File arquivoSelecionado = new File(path+nomeArquivo+".dat");

        arquivoSelecionado.delete();
        try (FileOutputStream out = new FileOutputStream(arquivoSelecionado);
                ObjectOutputStream oos = new ObjectOutputStream(out)) {

            oos.writeObject(obj);

            oos.flush();
        }

        return arquivoSelecionado;
    }

    private static void createDirectory(String path) throws IOException {
		File diretorio = new File(path);
		diretorio.mkdirs();
	}

	private static boolean pathExists(String path) {
		File diretorio = new File(path);
		return diretorio.exists();
	}
}
