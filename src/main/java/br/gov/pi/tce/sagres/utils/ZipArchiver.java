package br.gov.pi.tce.sagres.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipArchiver {

    /**
     * Compacta os arquivos (pelo nome; um diretório, com o seu conteúdo) no arquivo zip.
     */
    public void compress(File arquivoZip, List<File> arquivos) throws IOException {
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(arquivoZip))) {
            for (File arquivo : arquivos) {
                adicionar(zos, arquivo, arquivo.getName());
            }
        }
    }

    private void adicionar(ZipOutputStream zos, File arquivo, String nome) throws IOException {
        if (arquivo.isDirectory()) {
            for (File filho : arquivo.listFiles()) {
                adicionar(zos, filho, nome + "/" + filho.getName());
            }
            return;
        }
        zos.putNextEntry(new ZipEntry(nome));
        Files.copy(arquivo.toPath(), zos);
        zos.closeEntry();
    }

    /**
     * Descompacta o arquivo zip no diretório informado.
     */
    public void extract(File arquivoZip, String diretorio) throws IOException {
        File destino = new File(diretorio);
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(arquivoZip))) {
            for (ZipEntry entrada = zis.getNextEntry(); entrada != null; entrada = zis.getNextEntry()) {
                File arquivo = new File(destino, entrada.getName());
                // recusa a entrada cujo caminho sai do diretório de destino
                if (!arquivo.getCanonicalFile().toPath().startsWith(destino.getCanonicalFile().toPath())) {
                    throw new IOException("Entrada fora do diretório de destino: " + entrada.getName());
                }
                if (entrada.isDirectory()) {
                    arquivo.mkdirs();
                    continue;
                }
                arquivo.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(arquivo)) {
                    zis.transferTo(out);
                }
            }
        }
    }
}
